/*
 * Implements CommonTextDao against the t_common_text table of a RoomDatabase. The constructor
 * builds one insertion adapter and three reusable update and delete statements, and each public
 * method runs one SQL statement. Each write (insert, incrementUseCount, deleteById, clearAll)
 * opens a transaction, marks it successful only after the statement returns, and ends it in
 * finally, so an exception rolls the write back. The two reads select every column ordered by
 * use_count, then last_used_at, both descending, and copy each cursor row into a new
 * CommonTextEntity. Every method first calls assertNotSuspendingTransaction, and each acquired
 * statement or query is released in a finally block.
 */
package com.melteto.deeptrans.data.local;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.melteto.deeptrans.model.entity.CommonTextEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * {@link CommonTextDao} 的 Room 实现。
 *
 * <p>负责真正与数据库交互：</p>
 * <ul>
 *     <li>把一个 {@link CommonTextEntity} 绑定为 {@link SupportSQLiteStatement} 的参数后执行插入；</li>
 *     <li>把各条 SQL 字符串编译为预编译语句；</li>
 *     <li>把查询结果的每一行逐列“搬运”回 {@link CommonTextEntity} 列表。</li>
 * </ul>
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CommonTextDao_Impl implements CommonTextDao {
  // Database shared by the adapter and all statements; every transaction in this class is begun
  // and ended on it.
  private final RoomDatabase __db;

  // Insert helper built in the constructor; insert() uses it to write one entity and get back its
  // row id.
  private final EntityInsertionAdapter<CommonTextEntity> __insertionAdapterOfCommonTextEntity;

  // Reusable UPDATE with two parameters: position 1 is the new last_used_at and position 2 is the
  // row id.
  private final SharedSQLiteStatement __preparedStmtOfIncrementUseCount;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Parameterless statement that removes every row of the table.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public CommonTextDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommonTextEntity = new EntityInsertionAdapter<CommonTextEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the row id, while a nonzero id
        // is inserted as given; OR ABORT makes a constraint conflict fail this insert.
        return "INSERT OR ABORT INTO `t_common_text` (`id`,`content`,`category`,`use_count`,`last_used_at`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final CommonTextEntity entity) {
        // The id is always bound, even when it is 0, because the nullif in the SQL maps 0 to NULL.
        statement.bindLong(1, entity.getId());
        // A null string is bound as SQL NULL; positions follow the column list, with 2 for content
        // and 3 for category.
        if (entity.getContent() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getContent());
        }
        if (entity.getCategory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCategory());
        }
        // Positions 4 (use_count) and 5 (last_used_at) come from primitive getters and are bound
        // directly as longs.
        statement.bindLong(4, entity.getUseCount());
        statement.bindLong(5, entity.getLastUsedAt());
      }
    };
    this.__preparedStmtOfIncrementUseCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The increment happens inside SQL, so no read is needed first; for example, use_count 4
        // becomes 5 and last_used_at becomes the caller's now.
        final String _query = "UPDATE t_common_text SET use_count = use_count + 1, last_used_at = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_common_text WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_common_text";
        return _query;
      }
    };
  }

  // Returns an empty list because no type converters are needed: every column maps to a long, int
  // or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final CommonTextEntity entity) {
    // Room rejects this blocking call when it is made inside a suspending transaction.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Returns the row id SQLite used. If this throws, setTransactionSuccessful is skipped and
      // endTransaction rolls the insert back.
      final long _result = this.__insertionAdapterOfCommonTextEntity.insertAndReturnId(entity);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public int incrementUseCount(final long id, final long now) {
    this.__db.assertNotSuspendingTransaction();
    // acquire hands back the shared statement, so its parameters are rebound on every call; the
    // release in the outer finally returns it even when the update throws.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfIncrementUseCount.acquire();
    int _argIndex = 1;
    // Binding order follows the SQL: now fills last_used_at at position 1, and id fills the WHERE
    // clause at position 2.
    _stmt.bindLong(_argIndex, now);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    try {
      this.__db.beginTransaction();
      try {
        // Number of rows changed, which is 0 when no row has this id.
        final int _result = _stmt.executeUpdateDelete();
        this.__db.setTransactionSuccessful();
        return _result;
      } finally {
        this.__db.endTransaction();
      }
    } finally {
      this.__preparedStmtOfIncrementUseCount.release(_stmt);
    }
  }

  @Override
  public int deleteById(final long id) {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      this.__db.beginTransaction();
      try {
        // Number of rows deleted, which is 0 when no row has this id.
        final int _result = _stmt.executeUpdateDelete();
        this.__db.setTransactionSuccessful();
        return _result;
      } finally {
        this.__db.endTransaction();
      }
    } finally {
      this.__preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public int clearAll() {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfClearAll.acquire();
    try {
      this.__db.beginTransaction();
      try {
        // Number of rows deleted, which is 0 on an empty table.
        final int _result = _stmt.executeUpdateDelete();
        this.__db.setTransactionSuccessful();
        return _result;
      } finally {
        this.__db.endTransaction();
      }
    } finally {
      this.__preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public List<CommonTextEntity> queryAll() {
    // Ties on use_count go to the more recent last_used_at; for example, rows (3, 100) and (3,
    // 200) come out with 200 first.
    final String _sql = "SELECT * FROM t_common_text ORDER BY use_count DESC, last_used_at DESC";
    // The second argument is the count of bind placeholders, 0 here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop, so each row is then read by
      // index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "use_count");
      final int _cursorIndexOfLastUsedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used_at");
      // The list is presized to the cursor's row count.
      final List<CommonTextEntity> _result = new ArrayList<CommonTextEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CommonTextEntity _item;
        _item = new CommonTextEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpContent;
        // Nullable text columns are checked with isNull first, so a NULL cell becomes a null field
        // on the entity.
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        _item.setCategory(_tmpCategory);
        final int _tmpUseCount;
        _tmpUseCount = _cursor.getInt(_cursorIndexOfUseCount);
        _item.setUseCount(_tmpUseCount);
        final long _tmpLastUsedAt;
        _tmpLastUsedAt = _cursor.getLong(_cursorIndexOfLastUsedAt);
        _item.setLastUsedAt(_tmpLastUsedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled query even when a column lookup or row mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CommonTextEntity> queryTop(final int limit) {
    // Uses the same ordering as queryAll, cut to the first limit rows; for example, limit 5 gives
    // the five most used. In SQLite, LIMIT 0 returns no rows and a negative LIMIT returns all
    // rows.
    final String _sql = "SELECT * FROM t_common_text ORDER BY use_count DESC, last_used_at DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // limit fills the only placeholder, at position 1.
    _statement.bindLong(_argIndex, limit);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // The row mapping is identical to queryAll, so a column change must be made in both methods.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfUseCount = CursorUtil.getColumnIndexOrThrow(_cursor, "use_count");
      final int _cursorIndexOfLastUsedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used_at");
      final List<CommonTextEntity> _result = new ArrayList<CommonTextEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CommonTextEntity _item;
        _item = new CommonTextEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        _item.setCategory(_tmpCategory);
        final int _tmpUseCount;
        _tmpUseCount = _cursor.getInt(_cursorIndexOfUseCount);
        _item.setUseCount(_tmpUseCount);
        final long _tmpLastUsedAt;
        _tmpLastUsedAt = _cursor.getLong(_cursorIndexOfLastUsedAt);
        _item.setLastUsedAt(_tmpLastUsedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

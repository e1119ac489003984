/*
 * Implements FavoriteDao against the t_favorite table of a RoomDatabase. The constructor builds
 * the insertion adapter and two reusable delete statements. insert and both deletes each run in
 * their own transaction, which is marked successful only after the statement returns, so an
 * exception rolls the write back. queryAll maps every row, newest created_at first, into
 * FavoriteEntity objects, while count and countBySource read a single COUNT(*) value. Every method
 * calls assertNotSuspendingTransaction first and releases its pooled statement or query in a
 * finally block.
 */
package com.melteto.deeptrans.data.local;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.melteto.deeptrans.model.entity.FavoriteEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * {@link FavoriteDao} 的 Room 实现。
 *
 * <p>负责真正与数据库交互：</p>
 * <ul>
 *     <li>把一个 {@link FavoriteEntity} 绑定为 {@link SupportSQLiteStatement} 的参数后执行插入；</li>
 *     <li>把各条 SQL 字符串编译为预编译语句；</li>
 *     <li>把查询结果的每一行逐列“搬运”回 {@link FavoriteEntity} 列表。</li>
 * </ul>
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FavoriteDao_Impl implements FavoriteDao {
  private final RoomDatabase __db;

  // Insert helper built in the constructor; insert() uses it to write one favorite and return its
  // row id.
  private final EntityInsertionAdapter<FavoriteEntity> __insertionAdapterOfFavoriteEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public FavoriteDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteEntity = new EntityInsertionAdapter<FavoriteEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL for an id of 0, letting SQLite assign the row id, while a
        // nonzero id is inserted as given; OR ABORT fails the insert on a constraint conflict.
        return "INSERT OR ABORT INTO `t_favorite` (`id`,`source_text`,`result_text`,`mode`,`direction`,`note`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final FavoriteEntity entity) {
        // Positions follow the column list: 1 id, 2 source_text, 3 result_text, 4 mode, 5
        // direction, 6 note and 7 created_at.
        statement.bindLong(1, entity.getId());
        // Each of the five string fields is bound as SQL NULL when it is null, so a missing note
        // or direction is stored as NULL.
        if (entity.getSourceText() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSourceText());
        }
        if (entity.getResultText() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getResultText());
        }
        if (entity.getMode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMode());
        }
        if (entity.getDirection() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDirection());
        }
        if (entity.getNote() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getNote());
        }
        // created_at is a primitive long bound directly, and it is also the sort key of queryAll.
        statement.bindLong(7, entity.getCreatedAt());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_favorite WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_favorite";
        return _query;
      }
    };
  }

  // No type converters are needed because every column is a long or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public long insert(final FavoriteEntity entity) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Returns the new row id. If this throws, setTransactionSuccessful is skipped and
      // endTransaction rolls the insert back.
      final long _result = this.__insertionAdapterOfFavoriteEntity.insertAndReturnId(entity);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public int deleteById(final long id) {
    this.__db.assertNotSuspendingTransaction();
    // The shared statement needs its id rebound on every call; the release in the outer finally
    // makes it reusable even when the delete throws.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      this.__db.beginTransaction();
      try {
        // Number of rows removed, which is 0 when no favorite has this id.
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
        // Number of favorites removed, which is 0 when the table was already empty.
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
  public List<FavoriteEntity> queryAll() {
    // Newest first by created_at; rows with equal created_at come back in an order the SQL does
    // not fix.
    final String _sql = "SELECT * FROM t_favorite ORDER BY created_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSourceText = CursorUtil.getColumnIndexOrThrow(_cursor, "source_text");
      final int _cursorIndexOfResultText = CursorUtil.getColumnIndexOrThrow(_cursor, "result_text");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      // The list is presized with the cursor's row count.
      final List<FavoriteEntity> _result = new ArrayList<FavoriteEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FavoriteEntity _item;
        _item = new FavoriteEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpSourceText;
        // Each text column is checked with isNull, so a NULL cell becomes a null field on the
        // entity.
        if (_cursor.isNull(_cursorIndexOfSourceText)) {
          _tmpSourceText = null;
        } else {
          _tmpSourceText = _cursor.getString(_cursorIndexOfSourceText);
        }
        _item.setSourceText(_tmpSourceText);
        final String _tmpResultText;
        if (_cursor.isNull(_cursorIndexOfResultText)) {
          _tmpResultText = null;
        } else {
          _tmpResultText = _cursor.getString(_cursorIndexOfResultText);
        }
        _item.setResultText(_tmpResultText);
        final String _tmpMode;
        if (_cursor.isNull(_cursorIndexOfMode)) {
          _tmpMode = null;
        } else {
          _tmpMode = _cursor.getString(_cursorIndexOfMode);
        }
        _item.setMode(_tmpMode);
        final String _tmpDirection;
        if (_cursor.isNull(_cursorIndexOfDirection)) {
          _tmpDirection = null;
        } else {
          _tmpDirection = _cursor.getString(_cursorIndexOfDirection);
        }
        _item.setDirection(_tmpDirection);
        final String _tmpNote;
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = _cursor.getString(_cursorIndexOfNote);
        }
        _item.setNote(_tmpNote);
        final long _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.setCreatedAt(_tmpCreatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and pooled query are freed in finally, including when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM t_favorite";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) without GROUP BY yields one row; the fallback of 0 covers a cursor that has none.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countBySource(final String sourceText, final String mode) {
    // Counts rows whose source_text and mode both equal the arguments.
    final String _sql = "SELECT COUNT(*) FROM t_favorite WHERE source_text = ? AND mode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, and because NULL = NULL is not true in SQL, a null
    // sourceText or mode yields 0.
    if (sourceText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sourceText);
    }
    _argIndex = 2;
    if (mode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mode);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

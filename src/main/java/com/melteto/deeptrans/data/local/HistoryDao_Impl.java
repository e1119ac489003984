/*
 * Implements HistoryDao against the t_history table of a RoomDatabase, in the style of the other
 * DAO implementations: one insertion adapter and reusable update and delete statements built in
 * the constructor, each write inside a transaction, each read copying cursor rows into new
 * HistoryEntity objects, newest first. Every value is bound as a parameter.
 */
package com.melteto.deeptrans.data.local;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melteto.deeptrans.model.entity.HistoryEntity;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryDao_Impl implements HistoryDao {
  private final RoomDatabase __db;
  // The adapter and the three shared statements are built once here and reused by every call; each
  // shared statement is acquired before binding and is released in runUpdate.
  private final EntityInsertionAdapter<HistoryEntity> __insertionAdapterOfHistoryEntity;
  private final SharedSQLiteStatement __preparedStmtOfUpdateFavorite;
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public HistoryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryEntity = new EntityInsertionAdapter<HistoryEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL. A new entity with id 0 therefore gets the next
        // AUTOINCREMENT id, while a nonzero id is inserted as given, and with OR ABORT a duplicate
        // id fails the statement.
        return "INSERT OR ABORT INTO `t_history` (`id`,`created_at`,`request_id`,`mode`,`direction`,`input_text`,`result_text`,`explanation_json`,`is_favorite`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final HistoryEntity entity) {
        // Bind indexes 1 to 9 follow the column order in createQuery; the text columns go through
        // bindText so that null fields become SQL NULL.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getCreatedAt());
        bindText(statement, 3, entity.getRequestId());
        bindText(statement, 4, entity.getMode());
        bindText(statement, 5, entity.getDirection());
        bindText(statement, 6, entity.getInputText());
        bindText(statement, 7, entity.getResultText());
        bindText(statement, 8, entity.getExplanationJson());
        // The boolean is stored as 1 or 0, matching readRows, which treats any nonzero value as
        // true.
        statement.bindLong(9, entity.isFavorite() ? 1 : 0);
      }
    };
    this.__preparedStmtOfUpdateFavorite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE t_history SET is_favorite = ? WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM t_history WHERE id = ?";
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM t_history";
      }
    };
  }

  // Null is never passed to bindString; a null value is bound as SQL NULL instead.
  private static void bindText(SupportSQLiteStatement statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public long insert(final HistoryEntity entity) {
    // Throws when a suspending transaction is open on this thread. Otherwise the insert runs in
    // its own transaction and returns the new row id; if insertAndReturnId throws, endTransaction
    // runs without setTransactionSuccessful and the insert is rolled back.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      final long _result = this.__insertionAdapterOfHistoryEntity.insertAndReturnId(entity);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public int updateFavorite(final long id, final boolean isFav) {
    // Binds the flag as 1 or 0 and then the id. The returned count is the number of rows changed,
    // for example 0 when no row has that id.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateFavorite.acquire();
    _stmt.bindLong(1, isFav ? 1 : 0);
    _stmt.bindLong(2, id);
    return runUpdate(this.__preparedStmtOfUpdateFavorite, _stmt);
  }

  @Override
  public int deleteById(final long id) {
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
    _stmt.bindLong(1, id);
    return runUpdate(this.__preparedStmtOfDeleteById, _stmt);
  }

  @Override
  public int clearAll() {
    // The statement has no parameters, so the acquired statement goes straight to runUpdate, which
    // returns the number of rows deleted.
    return runUpdate(this.__preparedStmtOfClearAll, this.__preparedStmtOfClearAll.acquire());
  }

  // The outer finally releases the shared statement even when beginTransaction or the update
  // throws, so a later acquire can reuse it. setTransactionSuccessful is reached only after
  // executeUpdateDelete returns, so a failed update is rolled back.
  private int runUpdate(final SharedSQLiteStatement shared, final SupportSQLiteStatement _stmt) {
    this.__db.assertNotSuspendingTransaction();
    try {
      this.__db.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        this.__db.setTransactionSuccessful();
        return _result;
      } finally {
        this.__db.endTransaction();
      }
    } finally {
      shared.release(_stmt);
    }
  }

  @Override
  public HistoryEntity queryById(final long id) {
    // id is the primary key, so at most one row comes back; when no row matches, the empty list
    // gives null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_history WHERE id = ?", 1);
    _statement.bindLong(1, id);
    final List<HistoryEntity> _rows = readRows(_statement);
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public List<HistoryEntity> queryRecent(final int limit) {
    // Rows come newest first by created_at, and the limit is bound as a parameter: 20 gives at
    // most the 20 latest rows, and in SQLite a negative limit means no limit at all.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM t_history ORDER BY created_at DESC LIMIT ?", 1);
    _statement.bindLong(1, limit);
    return readRows(_statement);
  }

  @Override
  public int count() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM t_history", 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // COUNT(*) yields one row even for an empty table, giving 0; the fallback to 0 covers a
      // cursor with no first row.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      // The cursor is closed and the pooled query released on every path, including when reading
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  private List<HistoryEntity> readRows(final RoomSQLiteQuery _statement) {
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once per query rather than once per row;
      // getColumnIndexOrThrow throws if a column is missing from the result.
      final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _createdAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
      final int _requestId = CursorUtil.getColumnIndexOrThrow(_cursor, "request_id");
      final int _mode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _direction = CursorUtil.getColumnIndexOrThrow(_cursor, "direction");
      final int _inputText = CursorUtil.getColumnIndexOrThrow(_cursor, "input_text");
      final int _resultText = CursorUtil.getColumnIndexOrThrow(_cursor, "result_text");
      final int _explanationJson = CursorUtil.getColumnIndexOrThrow(_cursor, "explanation_json");
      final int _isFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favorite");
      // The list is sized to the cursor's row count, so it does not grow while rows are copied
      // into it.
      final List<HistoryEntity> _result = new ArrayList<HistoryEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HistoryEntity _item = new HistoryEntity();
        _item.setId(_cursor.getLong(_id));
        _item.setCreatedAt(_cursor.getLong(_createdAt));
        // Each text column is checked with isNull first, so a SQL NULL comes back as a Java null
        // rather than going through getString.
        _item.setRequestId(_cursor.isNull(_requestId) ? null : _cursor.getString(_requestId));
        _item.setMode(_cursor.isNull(_mode) ? null : _cursor.getString(_mode));
        _item.setDirection(_cursor.isNull(_direction) ? null : _cursor.getString(_direction));
        _item.setInputText(_cursor.isNull(_inputText) ? null : _cursor.getString(_inputText));
        _item.setResultText(_cursor.isNull(_resultText) ? null : _cursor.getString(_resultText));
        _item.setExplanationJson(_cursor.isNull(_explanationJson) ? null : _cursor.getString(_explanationJson));
        // Any nonzero stored value reads as favorite; for example 1 gives true and 0 gives false.
        _item.setFavorite(_cursor.getInt(_isFavorite) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

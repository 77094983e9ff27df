/*
 * Implements ParityKeysDao on Room against the parity_config table, whose primary key is user_id.
 * insert writes one row with INSERT OR REPLACE, so saving for a user who already has a row
 * replaces that row. deleteAllKeys empties the table, and getParityString returns the row for a
 * user or null. getNextIndexInReceivedEvents returns one past the largest stored indexInResponse.
 * The constructor builds the insert adapter and the delete statement once for reuse.
 */
package com.tortanix.android.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tortanix.android.entity.ParityKeys;

@SuppressWarnings("unchecked")
public final class ParityKeysDao_Impl implements ParityKeysDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfParityKeys;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllKeys;

  public ParityKeysDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfParityKeys = new EntityInsertionAdapter<ParityKeys>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `parity_config`(`indexInResponse`,`parity_string`,`user_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ParityKeys value) {
        // Bind order matches the column list: indexInResponse, then parity_string, then user_id.
        // The table declares both text columns NOT NULL with no default, so binding a null makes
        // SQLite abort the insert.
        stmt.bindLong(1, value.getIndexInResponse());
        if (value.getParityString() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getParityString());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
      }
    };
    this.__preparedStmtOfDeleteAllKeys = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM parity_config";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ParityKeys response) {
    __db.assertNotSuspendingTransaction();
    // The single insert still runs in a transaction; without setTransactionSuccessful the row is
    // rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfParityKeys.insert(response);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllKeys() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllKeys.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after endTransaction, so no other caller gets this statement while it is
      // still running.
      __preparedStmtOfDeleteAllKeys.release(_stmt);
    }
  }

  @Override
  public ParityKeys getParityString(String userId) {
    final String _sql = "SELECT * FROM parity_config where user_id = ?";
    // One bind argument. A null userId binds NULL, and user_id = NULL matches no row, so the
    // method returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Columns are found by name because SELECT * gives no fixed order.
      final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "indexInResponse");
      final int _cursorIndexOfParityString = CursorUtil.getColumnIndexOrThrow(_cursor, "parity_string");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final ParityKeys _result;
      if(_cursor.moveToFirst()) {
        final String _tmpParityString;
        _tmpParityString = _cursor.getString(_cursorIndexOfParityString);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        // Only the first row is read, and the user_id key allows at most one. The index is not a
        // constructor argument, so it is set on the next line.
        _result = new ParityKeys(_tmpParityString,_tmpUserId);
        _result.setIndexInResponse(_cursor.getInt(_cursorIndexOfIndexInResponse));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getNextIndexInReceivedEvents() {
    // With stored indexes 3 and 7 the result is 8. On an empty table MAX is NULL, so the single
    // result row holds NULL rather than a number.
    final String _sql = "SELECT MAX(indexInResponse) + 1 FROM parity_config";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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

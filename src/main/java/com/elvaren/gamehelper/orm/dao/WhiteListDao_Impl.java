/*
 * Implements WhiteListDao against the white_list table with Room's runtime helpers. Writes go
 * through two statement adapters that are built once in the constructor, and each write runs in
 * its own transaction. Reads acquire a pooled RoomSQLiteQuery, run it through DBUtil.query and
 * copy each row into a WhiteListEntity by column index. The selected flag is stored as an integer
 * 1 or 0 and converted in both directions, which is what the selected == 1 filter in readWhiteList
 * depends on. Every method first calls assertNotSuspendingTransaction, so these are blocking
 * calls.
 */
package com.elvaren.gamehelper.orm.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvaren.gamehelper.orm.entity.WhiteListEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class WhiteListDao_Impl implements WhiteListDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WhiteListEntity> __insertionAdapterOfWhiteListEntity;

  private final EntityDeletionOrUpdateAdapter<WhiteListEntity> __updateAdapterOfWhiteListEntity;

  public WhiteListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWhiteListEntity = new EntityInsertionAdapter<WhiteListEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL so SQLite assigns a fresh rowid; any other uid
        // is kept, and OR REPLACE then overwrites an existing row with that key. For example, uid
        // 0 inserts a new row, while uid 5 replaces row 5 if it exists.
        return "INSERT OR REPLACE INTO `white_list` (`uid`,`name`,`pkg`,`launchCnt`,`selected`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WhiteListEntity value) {
        // The uid is bound as is; the nullif in the SQL decides whether it becomes a new id.
        stmt.bindLong(1, value.uid);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.pkg == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.pkg);
        }
        stmt.bindLong(4, value.launchCnt);
        final int _tmp;
        // A boolean becomes 1 or 0, the same encoding readWhiteList filters on and converts back.
        _tmp = value.selected ? 1 : 0;
        stmt.bindLong(5, _tmp);
      }
    };
    this.__updateAdapterOfWhiteListEntity = new EntityDeletionOrUpdateAdapter<WhiteListEntity>(__db) {
      @Override
      public String createQuery() {
        // The sixth parameter is the key in the WHERE clause. Because both it and the new uid are
        // bound from value.uid, this statement never moves a row to a different key.
        return "UPDATE OR REPLACE `white_list` SET `uid` = ?,`name` = ?,`pkg` = ?,`launchCnt` = ?,`selected` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WhiteListEntity value) {
        stmt.bindLong(1, value.uid);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.pkg == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.pkg);
        }
        stmt.bindLong(4, value.launchCnt);
        final int _tmp;
        _tmp = value.selected ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // The WHERE key uses the same uid as the SET clause, so an entity whose uid is not in the
        // table updates nothing.
        stmt.bindLong(6, value.uid);
      }
    };
  }

  @Override
  public long insert(final WhiteListEntity whiteListEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid that SQLite reports for the written row, which is the generated uid when
      // the entity's uid was 0.
      final long _result = __insertionAdapterOfWhiteListEntity.insertAndReturnId(whiteListEntity);
      // Marking the transaction successful before endTransaction commits it; if the insert throws,
      // this line is skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final WhiteListEntity whiteListEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows changed, so the result is 1 when the uid matched and 0
      // when it did not.
      _total += __updateAdapterOfWhiteListEntity.handle(whiteListEntity);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<WhiteListEntity> readWhiteList() {
    // SQLite table names are case-insensitive, so WHITE_LIST resolves to the white_list table.
    final String _sql = "SELECT * FROM WHITE_LIST WHERE selected == 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not wrapped for cancellation, and no cancellation signal is
    // passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the result set lacks the column, so a schema mismatch fails here and not while
      // the rows are read.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
      final int _cursorIndexOfLaunchCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "launchCnt");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      // The list is sized from the row count; when no row matches, an empty list is returned, not
      // null.
      final List<WhiteListEntity> _result = new ArrayList<WhiteListEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WhiteListEntity _item;
        _item = new WhiteListEntity();
        _item.uid = _cursor.getLong(_cursorIndexOfUid);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.pkg = _cursor.getString(_cursorIndexOfPkg);
        _item.launchCnt = _cursor.getInt(_cursorIndexOfLaunchCnt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        _item.selected = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement is released to Room's pool in every case, so
      // neither may be used after return.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public WhiteListEntity readByName(final String name, final String pkg) {
    // In SQL, comparing with NULL is never true, so a null name or pkg matches no row and the
    // method returns null. No unique index covers name and pkg, and without ORDER BY, LIMIT 1
    // returns whichever matching row SQLite yields first.
    final String _sql = "SELECT * FROM WHITE_LIST WHERE name == ? AND pkg = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (pkg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkg);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPkg = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg");
      final int _cursorIndexOfLaunchCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "launchCnt");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final WhiteListEntity _result;
      // moveToFirst is false on an empty result, which yields null and not an empty entity.
      if (_cursor.moveToFirst()) {
        _result = new WhiteListEntity();
        _result.uid = _cursor.getLong(_cursorIndexOfUid);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.pkg = _cursor.getString(_cursorIndexOfPkg);
        _result.launchCnt = _cursor.getInt(_cursorIndexOfLaunchCnt);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        _result.selected = _tmp != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

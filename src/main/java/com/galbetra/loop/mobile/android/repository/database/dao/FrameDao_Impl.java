/*
 * Stores and reads frame rows in the frames table of a Room database, mapping each row to a
 * FrameDbEntity. The constructor builds one INSERT OR REPLACE adapter that insert uses inside a
 * transaction. getAll reads the table once through an Rx Single, sorted by name. observeAll
 * returns an Rx Flowable that re-reads the whole table whenever frames changes. Both readers map
 * the same six columns field by field.
 */
package com.galbetra.loop.mobile.android.repository.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galbetra.loop.mobile.android.repository.model.database.FrameDbEntity;

import io.reactivex.Single;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class FrameDao_Impl implements FrameDao {
  /**
   * Database used by the adapter, the transaction in insert and both queries.
   */
  private final RoomDatabase __db;

  /**
   * Reused for every insert; it compiles the statement from createQuery and binds one entity per
   * execution.
   */
  private final EntityInsertionAdapter<FrameDbEntity> __insertionAdapterOfFrameDbEntity;

  public FrameDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFrameDbEntity = new EntityInsertionAdapter<FrameDbEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The six placeholders follow the column list. A row that clashes with an existing key is
        // replaced rather than rejected.
        return "INSERT OR REPLACE INTO `frames` (`serial`,`name`,`updated_at`,`created_at`,`last_used_user_code`,`hardware_variant`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final FrameDbEntity entity) {
        // The serial is a string and may be null. In that case NULL is bound instead of calling
        // bindString.
        if (entity.getSerial() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getSerial());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        // The entity's last-updated value goes into the updated_at column at index 3, and the
        // creation time goes to index 4.
        statement.bindLong(3, entity.getLastUpdated());
        statement.bindLong(4, entity.getCreatedAt());
        if (entity.getLastUsedUserCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLastUsedUserCode());
        }
        if (entity.getHardwareVariant() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getHardwareVariant());
        }
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // All fields are strings or longs, so no type converters are needed.
    return Collections.emptyList();
  }

  @Override
  public void insert(final List<FrameDbEntity> entity) {
    // Fails early if called from inside a suspending transaction, since a blocking one follows.
    __db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction. If one insert throws, the
    // setTransactionSuccessful call is skipped and endTransaction rolls back every row.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFrameDbEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<FrameDbEntity>> getAll() {
    // Sorted by name ascending. In SQLite, NULL names sort before all others.
    final String _sql = "SELECT `frames`.`serial` AS `serial`, `frames`.`name` AS `name`, `frames`.`updated_at` AS `updated_at`, `frames`.`created_at` AS `created_at`, `frames`.`last_used_user_code` AS `last_used_user_code`, `frames`.`hardware_variant` AS `hardware_variant` FROM frames  ORDER BY name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs at each subscription and emits the mapped list, which is empty when the table
    // has no rows.
    return RxRoom.createSingle(new Callable<List<FrameDbEntity>>() {
      @Override
      @NonNull
      public List<FrameDbEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          // The updated_at column is read back into the entity's last-updated field, mirroring the
          // bind above.
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfLastUsedUserCode = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used_user_code");
          final int _cursorIndexOfHardwareVariant = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware_variant");
          // The list is presized to the row count, so it does not grow while mapping.
          final List<FrameDbEntity> _result = new ArrayList<FrameDbEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FrameDbEntity _item;
            final String _tmpSerial;
            // Nullable string columns are checked with isNull first, so SQL NULL becomes a Java
            // null.
            if (_cursor.isNull(_cursorIndexOfSerial)) {
              _tmpSerial = null;
            } else {
              _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpLastUpdated;
            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpLastUsedUserCode;
            if (_cursor.isNull(_cursorIndexOfLastUsedUserCode)) {
              _tmpLastUsedUserCode = null;
            } else {
              _tmpLastUsedUserCode = _cursor.getString(_cursorIndexOfLastUsedUserCode);
            }
            final String _tmpHardwareVariant;
            if (_cursor.isNull(_cursorIndexOfHardwareVariant)) {
              _tmpHardwareVariant = null;
            } else {
              _tmpHardwareVariant = _cursor.getString(_cursorIndexOfHardwareVariant);
            }
            _item = new FrameDbEntity(_tmpSerial,_tmpName,_tmpLastUpdated,_tmpCreatedAt,_tmpLastUsedUserCode,_tmpHardwareVariant);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even if the mapping throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned only when the callable is garbage collected, so
        // repeated subscriptions can reuse it.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<FrameDbEntity>> observeAll() {
    // Same columns as getAll but without ORDER BY, so SQL does not fix the row order.
    final String _sql = "SELECT `frames`.`serial` AS `serial`, `frames`.`name` AS `name`, `frames`.`updated_at` AS `updated_at`, `frames`.`created_at` AS `created_at`, `frames`.`last_used_user_code` AS `last_used_user_code`, `frames`.`hardware_variant` AS `hardware_variant` FROM frames";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the frames table; each change to it, including inserts through this DAO, reruns the
    // query and emits a fresh full list.
    return RxRoom.createFlowable(__db, false, new String[] {"frames"}, new Callable<List<FrameDbEntity>>() {
      @Override
      @NonNull
      public List<FrameDbEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfLastUsedUserCode = CursorUtil.getColumnIndexOrThrow(_cursor, "last_used_user_code");
          final int _cursorIndexOfHardwareVariant = CursorUtil.getColumnIndexOrThrow(_cursor, "hardware_variant");
          final List<FrameDbEntity> _result = new ArrayList<FrameDbEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FrameDbEntity _item;
            final String _tmpSerial;
            if (_cursor.isNull(_cursorIndexOfSerial)) {
              _tmpSerial = null;
            } else {
              _tmpSerial = _cursor.getString(_cursorIndexOfSerial);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpLastUpdated;
            _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final String _tmpLastUsedUserCode;
            if (_cursor.isNull(_cursorIndexOfLastUsedUserCode)) {
              _tmpLastUsedUserCode = null;
            } else {
              _tmpLastUsedUserCode = _cursor.getString(_cursorIndexOfLastUsedUserCode);
            }
            final String _tmpHardwareVariant;
            if (_cursor.isNull(_cursorIndexOfHardwareVariant)) {
              _tmpHardwareVariant = null;
            } else {
              _tmpHardwareVariant = _cursor.getString(_cursorIndexOfHardwareVariant);
            }
            _item = new FrameDbEntity(_tmpSerial,_tmpName,_tmpLastUpdated,_tmpCreatedAt,_tmpLastUsedUserCode,_tmpHardwareVariant);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}

/*
 * Stores and reads media file rows in SQLite through Room, mapping each media_files row onto a
 * MediaFileDbEntity and folding its four image columns into a nested ImageDbEntity. Writes use an
 * insertion adapter, a deletion adapter and two reusable update statements, each inside a
 * transaction that commits only when the statement completes. Reads bind their arguments when the
 * method is called but run the query later: a Single runs it on each subscription, and a Flowable
 * also reruns it whenever Room reports a change to a table it lists. Every read skips rows whose
 * hidden column is nonzero.
 */
package com.galbetra.loop.mobile.android.repository.database.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galbetra.loop.mobile.android.repository.model.database.ImageDbEntity;
import com.galbetra.loop.mobile.android.repository.model.database.MediaFileDbEntity;

import io.reactivex.Single;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All fields are final and set once in the constructor. The two SharedSQLiteStatement objects are
 * the only reused statement holders: each write that uses one takes it with acquire and hands it
 * back with release. The read methods instead take a fresh RoomSQLiteQuery from Room's pool on
 * every call.
 */
@SuppressWarnings("unchecked")
public final class MediaFileDao_Impl implements MediaFileDao {
  /**
   * The single database every adapter, statement and query below runs against. It supplies the
   * transactions for the writes, and its table invalidation tracking is what makes the Flowable
   * reads re-emit after a change.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE. In SQLite, a row whose id already exists is
   * removed and the new row is written in its place, so inserting an entity with a known id
   * replaces every column of that row, including the image columns.
   */
  private final EntityInsertionAdapter<MediaFileDbEntity> __insertionAdapterOfMediaFileDbEntity;

  /**
   * Removes rows by primary key only. Fields other than id on the entities passed in play no part
   * in which row is deleted.
   */
  private final EntityDeletionOrUpdateAdapter<MediaFileDbEntity> __deletionAdapterOfMediaFileDbEntity;

  /**
   * Holds the single-parameter delete by id used by deleteFile. The prepared statement is reused
   * across calls, so its one argument must be rebound on every use, as deleteFile does before
   * executing.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteFile;

  /**
   * Holds the three-parameter UPDATE used by update. Parameter 1 is the deleted column, parameter
   * 2 the hidden column and parameter 3 the row id.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  /**
   * Builds every adapter and shared statement up front from the same database. Each one's
   * createQuery supplies the SQL it prepares, so changing a column here means changing both the
   * SQL text and the matching bind positions.
   */
  public MediaFileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMediaFileDbEntity = new EntityInsertionAdapter<MediaFileDbEntity>(__db) {
      @Override
      public String createQuery() {
        // The fourteen column names and the fourteen placeholders are positional. Bind index n in
        // bind below fills the nth listed column, so columns 11 to 14 receive the image url,
        // content type, width and height in that order.
        return "INSERT OR REPLACE INTO `media_files` (`id`,`file_type`,`caption`,`ratio`,`created_at`,`updated_at`,`video_url`,`owner_uid`,`deleted`,`hidden`,`image_url`,`image_content_type`,`image_width`,`image_height`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaFileDbEntity value) {
        // id is a primitive long, so it is always bound and never NULL.
        stmt.bindLong(1, value.getId());
        // Each nullable String field is tested before binding. A null value is written as SQL NULL
        // through bindNull, and bindString is only ever handed a non-null value.
        if (value.getFileType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFileType());
        }
        if (value.getCaption() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCaption());
        }
        // ratio is a boxed Double. A null ratio is stored as NULL rather than 0.0, and the read
        // side keeps that distinction by checking isNull before getDouble.
        if (value.getRatio() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getRatio());
        }
        // Both timestamps are primitive longs and are always written; the reads also use them as
        // the sort keys for the ORDER BY clauses.
        stmt.bindLong(5, value.getCreatedAt());
        stmt.bindLong(6, value.getUpdatedAt());
        if (value.getVideoUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVideoUrl());
        }
        if (value.getOwnerUid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOwnerUid());
        }
        // Booleans are stored as integers: true becomes 1 and false becomes 0. The read side
        // treats any nonzero value as true, so a stored 2 would also read back as true.
        stmt.bindLong(9, value.getDeleted() ? 1 : 0);
        stmt.bindLong(10, value.getHidden() ? 1 : 0);
        // The image is flattened into columns 11 to 14 instead of a separate table. Whether it
        // reads back as an object or null depends only on whether all four of these columns are
        // NULL.
        final ImageDbEntity _tmpImage = value.getImage();
        if (_tmpImage != null) {
          if (_tmpImage.getUrl() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpImage.getUrl());
          }
          if (_tmpImage.getContentType() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpImage.getContentType());
          }
          // Width and height are boxed Integers widened to long for binding; a null dimension
          // stays NULL in its column.
          if (_tmpImage.getWidth() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindLong(13, _tmpImage.getWidth());
          }
          if (_tmpImage.getHeight() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindLong(14, _tmpImage.getHeight());
          }
        } else {
          // A missing image writes NULL into all four image columns. On read, four NULLs make the
          // image null again, so a null image round-trips as null. An image whose four fields are
          // all null also comes back as null rather than as an empty ImageDbEntity.
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
      }
    };
    // The update half of EntityDeletionOrUpdateAdapter is used here only for deletion; its SQL
    // matches rows by the id column alone.
    this.__deletionAdapterOfMediaFileDbEntity = new EntityDeletionOrUpdateAdapter<MediaFileDbEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `media_files` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MediaFileDbEntity value) {
        // Only the primary key is bound; a row whose id is not in the table leaves the table
        // unchanged.
        stmt.bindLong(1, value.getId());
      }
    };
    // This statement deletes from media_files_home, a different table name from the media_files
    // table written by insert and read by the query methods, so it removes nothing from
    // media_files.
    this.__preparedStmtOfDeleteFile = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM media_files_home WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind positions in update: index 1 sets deleted, index 2
        // sets hidden and index 3 selects the row by id.
        final String _query = "UPDATE media_files SET deleted = ?, hidden = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(MediaFileDbEntity media) {
    __db.assertNotSuspendingTransaction();
    // The insert runs inside a transaction. setTransactionSuccessful is reached only if the
    // adapter returns normally, so endTransaction in the finally block commits on success and
    // rolls back if insert throws.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMediaFileDbEntity.insert(media);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<MediaFileDbEntity> mediaFile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the shared DELETE once per entity, matching each by its id.
      __deletionAdapterOfMediaFileDbEntity.handleMultiple(mediaFile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFile(long id) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared prepared statement. It must be paired with the release in the
    // finally block, which runs even when the delete throws, so the statement is always returned
    // for the next caller.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFile.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows affected, but that count is discarded, so
      // deleting an id that does not exist is silent.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // release comes after endTransaction, so the statement is handed back only once the
      // transaction has been committed or rolled back.
      __preparedStmtOfDeleteFile.release(_stmt);
    }
  }

  @Override
  public void update(boolean deleted, long fileId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, deleted ? 1 : 0);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, deleted ? 1 : 0);
    _argIndex = 3;
    // fileId selects the row. An id that matches no row changes nothing and raises no error,
    // because the affected row count is not checked.
    _stmt.bindLong(_argIndex, fileId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public Single<List<MediaFileDbEntity>> getChannelMediaFiles(long channelId, boolean deleted) {
    final String _sql = "SELECT * FROM media_files INNER JOIN channels_media_files ON media_files.id = channels_media_files.media_file_id WHERE channels_media_files.channel_id = ? AND deleted = ? AND hidden = 0 ORDER BY created_at DESC";
    // Takes a pooled query sized for exactly two arguments. The number of placeholders in _sql and
    // the bind calls below must stay equal to this count.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    // The boolean is bound as 1 or 0 to match how insert stored it; a stored value other than 0 or
    // 1 never matches either choice.
    _statement.bindLong(_argIndex, deleted ? 1 : 0);
    // createSingle wraps the callable so the query runs on subscription, not here. A query with no
    // matching rows yields an empty list rather than an error, because the callable always returns
    // the list it built.
    return RxRoom.createSingle(new Callable<List<MediaFileDbEntity>>() {
      @Override
      public List<MediaFileDbEntity> call() throws Exception {
        // The two trailing arguments mean the cursor is not copied into memory and no cancellation
        // signal is attached.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, not once per row.
          // getColumnIndexOrThrow fails the whole read if the result set lacks a column, so
          // renaming a column in the schema surfaces here at query time.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          // The list is presized to the cursor's row count, so adding rows does not grow it.
          final List<MediaFileDbEntity> _result = new ArrayList<MediaFileDbEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaFileDbEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            // Each nullable column is tested with isNull before it is read, so a NULL in the table
            // becomes null in the entity.
            if (_cursor.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            // isNull matters most for ratio: getDouble on a NULL column would give a number, while
            // this branch keeps null. A stored NULL therefore reads as null, not 0.0.
            if (_cursor.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              _tmpRatio = _cursor.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            // Timestamps are read straight into primitive longs without a null check, matching the
            // primitive fields that insert always writes.
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            // Any nonzero integer reads as true; for example a stored 1 gives true and a stored 0
            // gives false.
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            // An ImageDbEntity is built when at least one of the four image columns holds a value.
            // For example, a row with image_url set and the other three NULL yields an image with
            // that url and null content type, width and height. Four NULLs yield a null image.
            if (! (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              // Only the columns that were present are filled; absent ones stay null inside the
              // image rather than taking default values.
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // The constructor order differs from the column order: the image comes before deleted
            // and hidden. Reordering the entity's constructor parameters must be matched here.
            _item = new MediaFileDbEntity(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally, so it is freed even when a column lookup throws. The
          // query is not released here, because the same callable and its bound query can run
          // again on a later subscription.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to Room's pool only when the callable itself is finalized,
        // since the callable may run the query more than once.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<MediaFileDbEntity>> getMediaFilesForMediaFilesId(List<Long> id,
      boolean deleted) {
    // The SQL is built at call time because the number of IN placeholders depends on the list
    // size. For id=[5, 9] the text reads IN(?,?) AND deleted = ? AND hidden = 0.
    StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM media_files INNER JOIN channels_media_files ON media_files.id = channels_media_files.media_file_id WHERE channels_media_files.media_file_id IN(");
    // size is called on the list directly, so the id list must not be null. An empty list appends
    // no placeholders, leaving the text as IN().
    final int _inputSize = id.size();
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND deleted = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND hidden = 0 ");
    final String _sql = _stringBuilder.toString();
    // One argument per list element plus one for the deleted flag. For two ids, that gives three
    // arguments.
    final int _argCount = _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : id) {
      // A null element is bound as SQL NULL. In SQL an IN test never matches NULL, so a null
      // element selects no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The deleted flag always sits just after the list arguments. For id=[5, 9], 5 and 9 are bound
    // at 1 and 2 and the flag at 3.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, deleted ? 1 : 0);
    return RxRoom.createSingle(new Callable<List<MediaFileDbEntity>>() {
      @Override
      public List<MediaFileDbEntity> call() throws Exception {
        // Runs on subscription against the arguments bound above. The mapping that follows builds
        // the same MediaFileDbEntity shape as getChannelMediaFiles, so a schema change must be
        // reflected in every copy of this loop.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          // With duplicate channel links counted, the presized capacity equals the joined row
          // count, which can exceed the number of distinct ids.
          final List<MediaFileDbEntity> _result = new ArrayList<MediaFileDbEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaFileDbEntity _item_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (_cursor.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            if (_cursor.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              _tmpRatio = _cursor.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            // The image test here follows the same rule as every other read, so this method and
            // the channel reads return identical image objects for the same row.
            if (! (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // _item_1 is used because _item already names the loop variable of the id list in the
            // enclosing method.
            _item_1 = new MediaFileDbEntity(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // The cursor is closed after each run, while the bound query stays alive for any further
          // subscription.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<MediaFileDbEntity>> observeChannelMediaFiles(long channelId, boolean deleted) {
    final String _sql = "SELECT * FROM media_files INNER JOIN channels_media_files ON media_files.id = channels_media_files.media_file_id WHERE channels_media_files.channel_id = ? AND deleted = ? AND hidden = 0 ORDER BY created_at DESC";
    // The bound values are fixed at call time, so observing a different channel or deleted flag
    // needs a new call and a new Flowable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, deleted ? 1 : 0);
    // The table array decides which writes trigger a rerun. It names both tables the SQL reads, so
    // inserting a link row in channels_media_files re-emits even when media_files is untouched. A
    // table read by the query but left out of this array would not trigger updates. The false
    // argument means the query is not run inside a transaction.
    return RxRoom.createFlowable(__db, false, new String[] {"media_files","channels_media_files"}, new Callable<List<MediaFileDbEntity>>() {
      @Override
      public List<MediaFileDbEntity> call() throws Exception {
        // Each rerun reuses the same bound query object, which is why it is released only on
        // finalize and not after a run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          // A channel with no visible matching rows emits an empty list rather than ending the
          // stream.
          final List<MediaFileDbEntity> _result = new ArrayList<MediaFileDbEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaFileDbEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (_cursor.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            if (_cursor.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              _tmpRatio = _cursor.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            if (! (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // Each emission builds new entity objects, so a consumer comparing two emissions must
            // compare by value, not by reference.
            _item = new MediaFileDbEntity(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing per run keeps only one open cursor per active rerun, however long the Flowable
          // stays subscribed.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<MediaFileDbEntity>> observeChannelMediaFilesTwo(long channelId,
      boolean deleted) {
    // LIMIT 2 is applied after the join, filter and sort, so the two rows are the newest among
    // visible rows with the requested deleted flag, not among all rows.
    final String _sql = "SELECT * FROM media_files INNER JOIN channels_media_files ON media_files.id = channels_media_files.media_file_id WHERE channels_media_files.channel_id = ? AND deleted = ? AND hidden = 0 ORDER BY created_at DESC LIMIT 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, deleted ? 1 : 0);
    // Any insert into media_files reruns the query, even for a file in another channel, because
    // invalidation is tracked per table and not per row.
    return RxRoom.createFlowable(__db, false, new String[] {"media_files","channels_media_files"}, new Callable<List<MediaFileDbEntity>>() {
      @Override
      public List<MediaFileDbEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          // The list never holds more than two elements, and holds fewer when the channel has
          // fewer visible rows.
          final List<MediaFileDbEntity> _result = new ArrayList<MediaFileDbEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaFileDbEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (_cursor.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            if (_cursor.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              _tmpRatio = _cursor.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            if (! (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // Mapping is identical to the unlimited channel stream, so a row here equals the head
            // of that stream's list for the same channel and flag, except when rows tie on
            // created_at.
            _item = new MediaFileDbEntity(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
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

  @Override
  public Flowable<List<MediaFileDbEntity>> observeMediaFiles(boolean deleted) {
    // Ordering by updated_at rather than created_at means a rewrite through insert, which carries
    // a new updated_at, can move a row to the front.
    final String _sql = "SELECT * FROM media_files WHERE deleted = ? AND hidden = 0 ORDER BY updated_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deleted ? 1 : 0);
    // Only media_files is tracked because only media_files is read; changes to
    // channels_media_files do not rerun this query.
    return RxRoom.createFlowable(__db, false, new String[] {"media_files"}, new Callable<List<MediaFileDbEntity>>() {
      @Override
      public List<MediaFileDbEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          // A database with no visible rows for the flag emits an empty list.
          final List<MediaFileDbEntity> _result = new ArrayList<MediaFileDbEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaFileDbEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (_cursor.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            if (_cursor.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              _tmpRatio = _cursor.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            // Here too the image is null only when all four image columns are NULL in the stored
            // row.
            if (! (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // The same eleven-argument constructor call as the other reads; each field is taken
            // straight from its column.
            _item = new MediaFileDbEntity(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is released at the end of each run, and the bound query stays with the
          // callable.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<MediaFileDbEntity>> observeNewestCreatedMediaFile(long channelId,
      boolean deleted) {
    // The doubled space after media_files.id is inside the SQL text and has no effect on how
    // SQLite parses it.
    final String _sql = "SELECT * FROM media_files INNER JOIN channels_media_files ON media_files.id  = channels_media_files.media_file_id WHERE channels_media_files.channel_id = ? AND deleted = ? AND hidden = 0 ORDER BY created_at DESC LIMIT 1";
    // Two arguments: the channel id at index 1 and the deleted flag at index 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, deleted ? 1 : 0);
    // Both tables are tracked, so moving a file into or out of the channel by editing
    // channels_media_files re-emits the newest row.
    return RxRoom.createFlowable(__db, false, new String[] {"media_files","channels_media_files"}, new Callable<List<MediaFileDbEntity>>() {
      @Override
      public List<MediaFileDbEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          // The capacity is at most one, because LIMIT 1 caps the cursor.
          final List<MediaFileDbEntity> _result = new ArrayList<MediaFileDbEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaFileDbEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (_cursor.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            if (_cursor.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              _tmpRatio = _cursor.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            // The image rule is unchanged for single-row reads, so the newest row's image is null
            // exactly when its four image columns are NULL.
            if (! (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // The entity built here is the only element the list can hold.
            _item = new MediaFileDbEntity(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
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

  @Override
  public Flowable<List<MediaFileDbEntity>> observeNewestCreatedMediaFile(boolean deleted) {
    // When several rows share the greatest created_at, SQL does not fix which one LIMIT 1 returns.
    final String _sql = "SELECT * FROM media_files WHERE deleted = ? AND hidden = 0 ORDER BY created_at DESC LIMIT 1";
    // One argument only, the deleted flag at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deleted ? 1 : 0);
    // Only media_files is listed, matching the single table the query reads.
    return RxRoom.createFlowable(__db, false, new String[] {"media_files"}, new Callable<List<MediaFileDbEntity>>() {
      @Override
      public List<MediaFileDbEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          final List<MediaFileDbEntity> _result = new ArrayList<MediaFileDbEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaFileDbEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (_cursor.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            if (_cursor.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              _tmpRatio = _cursor.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            if (! (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // The list has at most one entry, built the same way as in every other read.
            _item = new MediaFileDbEntity(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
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

  @Override
  public Flowable<List<MediaFileDbEntity>> observeNewestUpdatedMediaFile(long channelId,
      boolean deleted) {
    // Sorting by updated_at DESC with LIMIT 1 keeps just the largest updated_at; rows that tie on
    // that value have no defined order.
    final String _sql = "SELECT * FROM media_files INNER JOIN channels_media_files ON media_files.id  = channels_media_files.media_file_id WHERE channels_media_files.channel_id = ? AND deleted = ? AND hidden = 0 ORDER BY updated_at DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, deleted ? 1 : 0);
    // Tracking both tables means a change to a file's channel links also reruns this query.
    return RxRoom.createFlowable(__db, false, new String[] {"media_files","channels_media_files"}, new Callable<List<MediaFileDbEntity>>() {
      @Override
      public List<MediaFileDbEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          final List<MediaFileDbEntity> _result = new ArrayList<MediaFileDbEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaFileDbEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (_cursor.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            if (_cursor.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              _tmpRatio = _cursor.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            if (! (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // The mapping matches the other channel reads field for field.
            _item = new MediaFileDbEntity(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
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

  @Override
  public Flowable<List<MediaFileDbEntity>> observeNewestUpdatedMediaFile(boolean deleted) {
    // Without a channel join, the hidden and deleted filters are the only conditions on the row.
    final String _sql = "SELECT * FROM media_files WHERE deleted = ? AND hidden = 0 ORDER BY updated_at DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deleted ? 1 : 0);
    // Rewriting any row through insert touches media_files and reruns this query.
    return RxRoom.createFlowable(__db, false, new String[] {"media_files"}, new Callable<List<MediaFileDbEntity>>() {
      @Override
      public List<MediaFileDbEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          final List<MediaFileDbEntity> _result = new ArrayList<MediaFileDbEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaFileDbEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (_cursor.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            if (_cursor.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              _tmpRatio = _cursor.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            if (! (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // At most one entity per emission.
            _item = new MediaFileDbEntity(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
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

  @Override
  public Flowable<List<MediaFileDbEntity>> observeOldestUpdatedMediaFile(long channelId,
      boolean deleted) {
    // This SQL is the channel newest-updated query with the sort direction reversed; the filters
    // and join are the same.
    final String _sql = "SELECT * FROM media_files INNER JOIN channels_media_files ON media_files.id  = channels_media_files.media_file_id WHERE channels_media_files.channel_id = ? AND deleted = ? AND hidden = 0 ORDER BY updated_at LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, deleted ? 1 : 0);
    // Both tables are tracked, as in the other joined streams.
    return RxRoom.createFlowable(__db, false, new String[] {"media_files","channels_media_files"}, new Callable<List<MediaFileDbEntity>>() {
      @Override
      public List<MediaFileDbEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          final List<MediaFileDbEntity> _result = new ArrayList<MediaFileDbEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaFileDbEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (_cursor.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            if (_cursor.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              _tmpRatio = _cursor.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            if (! (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // The mapping is the same as in the other reads, so only the ordering sets this stream
            // apart.
            _item = new MediaFileDbEntity(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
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

  @Override
  public Flowable<List<MediaFileDbEntity>> observeOldestUpdatedMediaFile(boolean deleted) {
    // An ascending sort with LIMIT 1 picks the smallest updated_at; ties have no fixed winner.
    final String _sql = "SELECT * FROM media_files WHERE deleted = ? AND hidden = 0 ORDER BY updated_at LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deleted ? 1 : 0);
    // Only media_files is read and tracked.
    return RxRoom.createFlowable(__db, false, new String[] {"media_files"}, new Callable<List<MediaFileDbEntity>>() {
      @Override
      public List<MediaFileDbEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(_cursor, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
          final List<MediaFileDbEntity> _result = new ArrayList<MediaFileDbEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaFileDbEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (_cursor.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = _cursor.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (_cursor.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            if (_cursor.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              _tmpRatio = _cursor.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (_cursor.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (_cursor.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = _cursor.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            if (! (_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (_cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (_cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // The single possible element, built the same way as every other read.
            _item = new MediaFileDbEntity(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each run; the bound query is kept for reruns and released
          // on finalize.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list because every column maps directly to a SQLite type: longs, doubles,
   * Strings, boxed numbers and booleans stored as integers. No type converter classes are required
   * for this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

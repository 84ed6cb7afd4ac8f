/*
 * Stores and reads media file rows in the media_files_home table through Room, with some reads
 * joined to channels_media_files_home to limit results to one channel or to a set of file ids.
 * Writes go through an insertion adapter, a deletion adapter or one of two shared prepared
 * statements, and each runs inside its own transaction on the calling thread. Reads build and bind
 * a RoomSQLiteQuery when the method is called, but run it only when the returned Single or
 * Flowable is subscribed. Flowables re-run their query whenever Room reports a change to the
 * tables they name. Every read maps cursor rows to MediaFileDbEntityHome the same way, rebuilding
 * the embedded ImageDbEntity from four image_ columns.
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
import com.galbetra.loop.mobile.android.repository.model.database.MediaFileDbEntityHome;

import io.reactivex.Single;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All five fields are set once in the constructor and then shared by every call. The two
 * SharedSQLiteStatement instances hand out one reusable compiled statement, so each use must be
 * paired with a release.
 */
@SuppressWarnings("unchecked")
public final class MediaFileHomeDao_Impl implements MediaFileHomeDao {
  /**
   * Used by every method: to open and close transactions, to run read queries, and as the source
   * of table-change notifications for the Flowable results.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole entity, all fourteen columns, with INSERT OR REPLACE; insert() is its only
   * caller here.
   */
  private final EntityInsertionAdapter<MediaFileDbEntityHome> __insertionAdapterOfMediaFileDbEntityHome;

  /**
   * Deletes entities by id alone, so every other field of a passed entity is ignored; delete() is
   * its only caller here.
   */
  private final EntityDeletionOrUpdateAdapter<MediaFileDbEntityHome> __deletionAdapterOfMediaFileDbEntityHome;

  /**
   * Reusable DELETE-by-id statement for deleteFile(). Each call acquires it, binds the id, runs it
   * and releases it, so callers never hold it between calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteFile;

  /**
   * Reusable statement for update(). Like the delete statement, it is acquired and released within
   * a single call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  /**
   * Only stores the database and builds the adapters and shared statements. No SQL runs here, so
   * it is cheap and has no effect on the database.
   */
  public MediaFileHomeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMediaFileDbEntityHome = new EntityInsertionAdapter<MediaFileDbEntityHome>(__db) {
      @Override()
      public String createQuery() {
        // The column list fixes the bind positions used below: id is 1, and the four image columns
        // are 11 to 14. A change to this list must move the matching bind index. With OR REPLACE,
        // a row that breaks a uniqueness constraint, such as one with an existing id, is removed
        // and the new row is written in its place, so insert() also overwrites.
        return "INSERT OR REPLACE INTO `media_files_home` (`id`,`file_type`,`caption`,`ratio`,`created_at`,`updated_at`,`video_url`,`owner_uid`,`deleted`,`hidden`,`image_url`,`image_content_type`,`image_width`,`image_height`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override()
      public void bind(SupportSQLiteStatement stmt, MediaFileDbEntityHome value) {
        // getId() returns a primitive long and is never null, so it is bound with no check.
        stmt.bindLong(1, value.getId());
        // Each nullable object field gets the same check: a null value becomes SQL NULL through
        // bindNull, and any other value goes through the typed bind. Reading applies the matching
        // isNull check, so null survives a round trip.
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
        // The null check must come before bindDouble. Unboxing a null Double would throw a
        // NullPointerException and abort the whole insert.
        if (value.getRatio() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getRatio());
        }
        // Both timestamps are primitive longs, so they are bound directly and can never be stored
        // as NULL by this adapter.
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
        final int _tmp;
        // Booleans are stored as integers: true becomes 1 and false becomes 0. The read methods
        // treat any nonzero value as true, so a stored 1 reads back as true.
        _tmp = value.getDeleted() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getHidden() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        // The image is not a separate table. Its four fields are flattened into the image_ columns
        // of the same row.
        final ImageDbEntity _tmpImageDbEntity = value.getImage();
        if (_tmpImageDbEntity != null) {
          if (_tmpImageDbEntity.getUrl() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpImageDbEntity.getUrl());
          }
          if (_tmpImageDbEntity.getContentType() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpImageDbEntity.getContentType());
          }
          if (_tmpImageDbEntity.getWidth() == null) {
            stmt.bindNull(13);
          } else {
            // Width and height are nullable Integers. They are widened to long for bindLong only
            // after the null check, so the unboxing cannot fail.
            stmt.bindLong(13, _tmpImageDbEntity.getWidth());
          }
          if (_tmpImageDbEntity.getHeight() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindLong(14, _tmpImageDbEntity.getHeight());
          }
        } else {
          // A null image writes NULL into all four image columns. Reading turns an all-NULL group
          // back into a null image. An ImageDbEntity whose four fields are all null therefore also
          // reads back as null, not as an empty object.
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
      }
    };
    // The delete statement matches on id alone. A row that is no longer in the table is just not
    // matched, and no error is raised.
    this.__deletionAdapterOfMediaFileDbEntityHome = new EntityDeletionOrUpdateAdapter<MediaFileDbEntityHome>(__db) {
      @Override()
      public String createQuery() {
        return "DELETE FROM `media_files_home` WHERE `id` = ?";
      }

      @Override()
      public void bind(SupportSQLiteStatement stmt, MediaFileDbEntityHome value) {
        // Binding only the id means two entities with the same id but different contents delete
        // the same row.
        stmt.bindLong(1, value.getId());
      }
    };
    // Uses the same WHERE clause as the deletion adapter, but takes a bare id, so callers need no
    // entity object.
    this.__preparedStmtOfDeleteFile = new SharedSQLiteStatement(__db) {
      @Override()
      public String createQuery() {
        final String _query = "DELETE FROM media_files_home WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override()
      public String createQuery() {
        // The three placeholders are filled in order: position 1 is the deleted value, 2 is the
        // hidden value and 3 is the row id. update() binds them in that order.
        final String _query = "UPDATE media_files_home SET deleted = ?, hidden = ? WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Returns no converter classes, because every column maps to a long, double or string, with
   * booleans stored as integers.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override()
  public void insert(final MediaFileDbEntityHome mediaFile) {
    // The assert rejects calls made from inside a Room coroutine transaction. The begin,
    // setTransactionSuccessful, end sequence makes the write commit only when insert returns
    // normally. If the adapter throws, setTransactionSuccessful is skipped and endTransaction
    // rolls the write back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single insert. Because of OR REPLACE, inserting an entity whose id already exists
      // replaces that row rather than failing.
      __insertionAdapterOfMediaFileDbEntityHome.insert(mediaFile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override()
  public void delete(final List<MediaFileDbEntityHome> mediaFiles) {
    // The whole list is deleted inside one transaction, so a failure partway through rolls back
    // every deletion made in this call.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the id-only DELETE once for each element. An empty list runs nothing, and the empty
      // transaction still commits. The count of deleted rows is not returned to the caller.
      __deletionAdapterOfMediaFileDbEntityHome.handleMultiple(mediaFiles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override()
  public void deleteFile(final long fileId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction opens. The finally block ends the
    // transaction first and only then releases the statement, so the shared statement goes back
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFile.acquire();
    int _argIndex = 1;
    // Position 1 is the only placeholder, so the id fully decides which row goes. For example,
    // fileId 42 runs DELETE ... WHERE id = 42.
    _stmt.bindLong(_argIndex, fileId);
    __db.beginTransaction();
    try {
      // The affected-row count is discarded. An id with no matching row succeeds silently, the
      // same as one that deleted a row.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release must follow every acquire. Otherwise the shared statement stays marked in use,
      // and later callers would have to compile a fresh one each time.
      __preparedStmtOfDeleteFile.release(_stmt);
    }
  }

  @Override()
  public void update(final boolean deleted, final long mediaFileId) {
    // Follows the same acquire, bind, transaction and release order as deleteFile(). The statement
    // is bound fully before beginTransaction, and it is released in finally after endTransaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = deleted ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    final int _tmp_1;
    _tmp_1 = deleted ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_1);
    _argIndex = 3;
    // The row id fills the third placeholder, the WHERE clause, so only the row with this id is
    // changed.
    _stmt.bindLong(_argIndex, mediaFileId);
    __db.beginTransaction();
    try {
      // As with deleteFile, the number of updated rows is ignored. A missing id changes nothing
      // and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returning the statement here keeps the shared instance available for the next update()
      // call, whether or not the update threw.
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  /**
   * Returns a Single that emits one list when subscribed. The list holds every matching file of
   * one channel, newest updated_at first. When nothing matches, the Single emits an empty list
   * rather than an error.
   */
  @Override()
  public Single<List<MediaFileDbEntityHome>> getChannelMediaFiles(final long channelId,
      final boolean hide) {
    // The inner join keeps only files linked to the given channel, and it produces one output row
    // per matching link row. The hide flag fills the deleted = ? placeholder, while hidden is
    // fixed at 0 in the SQL text, so hidden rows are never returned by this query.
    final String _sql = "SELECT * FROM media_files_home INNER JOIN channels_media_files_home ON media_files_home.id = channels_media_files_home.media_file_id WHERE channels_media_files_home.channel_id = ? AND deleted = ? AND hidden = 0 ORDER BY updated_at DESC";
    // The argument count of 2 must equal the number of ? placeholders in the SQL: the channel id
    // and the deleted value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    final int _tmp;
    // Converts the flag the same way the insert adapter stores booleans. With hide true, only rows
    // whose deleted column equals 1 match. A row holding some other nonzero value, such as 2,
    // would read back as deleted but would not match.
    _tmp = hide ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // The query is bound now but runs only when the Single is subscribed. Each subscription calls
    // call() again with the same bound statement, so arguments fixed here cannot change later.
    return RxRoom.createSingle(new Callable<List<MediaFileDbEntityHome>>() {
      @Override()
      public List<MediaFileDbEntityHome> call() throws Exception {
        // Runs the bound query and returns a cursor that this method owns. The finally block below
        // is the only place it is closed.
        final Cursor __prepared = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the row loop.
          // getColumnIndexOrThrow fails the whole query if a column is missing from the result,
          // for example if the table lost image_height.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(__prepared, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(__prepared, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(__prepared, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(__prepared, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(__prepared, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(__prepared, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(__prepared, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(__prepared, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(__prepared, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(__prepared, "image_height");
          // The list is sized from the cursor row count, so it needs no regrowth while the loop
          // appends one entity per row.
          final List<MediaFileDbEntityHome> _result = new ArrayList<MediaFileDbEntityHome>(__prepared.getCount());
          while (__prepared.moveToNext()) {
            final MediaFileDbEntityHome _item;
            final long _tmpId;
            // The id and the two timestamps are read as primitive longs without null checks. This
            // matches the insert adapter, which never writes NULL to those columns.
            _tmpId = __prepared.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (__prepared.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = __prepared.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (__prepared.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = __prepared.getString(_cursorIndexOfCaption);
            }
            // The isNull check is needed because getDouble returns 0.0 for a NULL column. Without
            // it, a missing ratio would turn into a real ratio of zero.
            final Double _tmpRatio;
            if (__prepared.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              _tmpRatio = __prepared.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = __prepared.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = __prepared.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (__prepared.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = __prepared.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (__prepared.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = __prepared.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            // Any nonzero stored value reads as true and zero reads as false. For example, 1 gives
            // true and 0 gives false.
            _tmp = __prepared.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = __prepared.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            // The image is rebuilt when at least one of its four columns is non-NULL. For example,
            // url NULL, content type NULL, width 640 and height NULL gives an ImageDbEntity with
            // only width set. All four NULL gives a null image.
            if (!(__prepared.isNull(_cursorIndexOfUrl) && __prepared.isNull(_cursorIndexOfContentType) && __prepared.isNull(_cursorIndexOfWidth) && __prepared.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (__prepared.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = __prepared.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (__prepared.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = __prepared.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (__prepared.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                // getInt would return 0 for NULL, so the isNull check keeps a missing width as
                // null rather than zero.
                _tmpWidth = __prepared.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (__prepared.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = __prepared.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // The constructor argument order differs from the column order: the image comes before
            // deleted and hidden. Any change to the entity constructor must keep this call in
            // step.
            _item = new MediaFileDbEntityHome(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when a column lookup or a constructor
          // throws partway through the rows.
          __prepared.close();
        }
      }

      // The bound query is kept while the callable exists, because each subscription runs call()
      // again with it. It goes back to Room's statement pool only when the callable is garbage
      // collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Looks up files by id through the same channel join. The channel is not restricted, so a file
   * linked to two channels comes back twice. The result is a Single that emits one list per
   * subscription.
   */
  @Override()
  public Single<List<MediaFileDbEntityHome>> getMediaFilesForMediaFilesId(
      final List<Long> ids, final boolean hide) {
    // The SQL is built at call time because the number of IN placeholders depends on the size of
    // the list passed in.
    final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM media_files_home INNER JOIN channels_media_files_home ON media_files_home.id = channels_media_files_home.media_file_id WHERE channels_media_files_home.media_file_id IN(");
    final int _inputSize = ids.size();
    // Appends one comma-separated ? per id. For ids [5, 9] the text becomes IN(?,?). An empty list
    // produces IN(), and the argument count is then 1.
    androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND deleted = ");
    _stringBuilder.append("?");
    // No ORDER BY is added, so the rows come back in whatever order SQLite produces, not in the
    // order of the ids passed in.
    _stringBuilder.append(" AND hidden = 0 ");
    final String _sql = _stringBuilder.toString();
    // One slot per id plus one for the deleted flag. For ids [5, 9] this is 3: the ids take
    // positions 1 and 2 and the flag takes 3.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null element is bound as SQL NULL. In an IN list a NULL never equals any row's id, so it
      // matches nothing and the other ids still work.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Positions the flag just after the last id. This is the same value the loop leaves in
    // _argIndex, set again explicitly here.
    _argIndex = 1 + _inputSize;
    final int _tmp;
    _tmp = hide ? 1 : 0;
    // Same flag conversion as elsewhere: true selects rows whose deleted column is 1.
    _statement.bindLong(_argIndex, _tmp);
    // Like getChannelMediaFiles, the query runs only on subscription, and each subscription
    // re-runs it with the ids bound at call time.
    return RxRoom.createSingle(new Callable<List<MediaFileDbEntityHome>>() {
      @Override()
      public List<MediaFileDbEntityHome> call() throws Exception {
        // The cursor comes from the dynamically built statement, but the columns are mapped
        // exactly as in the other reads, so the same fourteen names must be present.
        final Cursor __prepared = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(__prepared, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(__prepared, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(__prepared, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(__prepared, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(__prepared, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(__prepared, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(__prepared, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(__prepared, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(__prepared, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(__prepared, "image_height");
          // Sized from the cursor count. Because of the join, the count can exceed the number of
          // distinct ids.
          final List<MediaFileDbEntityHome> _result = new ArrayList<MediaFileDbEntityHome>(__prepared.getCount());
          // The loop variable is named _item_1 because _item is already used for the ids in the
          // bind loop above, in the enclosing scope.
          while (__prepared.moveToNext()) {
            final MediaFileDbEntityHome _item_1;
            final long _tmpId;
            _tmpId = __prepared.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (__prepared.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = __prepared.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (__prepared.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = __prepared.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            if (__prepared.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              // A NULL ratio stays null here instead of turning into the 0.0 that getDouble would
              // return.
              _tmpRatio = __prepared.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = __prepared.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = __prepared.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (__prepared.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = __prepared.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (__prepared.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = __prepared.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp_1;
            _tmp_1 = __prepared.getInt(_cursorIndexOfDeleted);
            // Nonzero means true, so stored values of 1 and of 2 both read back as deleted.
            _tmpDeleted = _tmp_1 != 0;
            final boolean _tmpHidden;
            final int _tmp_2;
            _tmp_2 = __prepared.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_2 != 0;
            final ImageDbEntity _tmpImage;
            // Same all-NULL test as the other reads: a row with only image_url set gives an image
            // whose content type, width and height are null.
            if (!(__prepared.isNull(_cursorIndexOfUrl) && __prepared.isNull(_cursorIndexOfContentType) && __prepared.isNull(_cursorIndexOfWidth) && __prepared.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (__prepared.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = __prepared.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (__prepared.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = __prepared.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (__prepared.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = __prepared.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (__prepared.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = __prepared.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // Builds each entity with the image placed before the two flags, matching the
            // constructor order used in every read method.
            _item_1 = new MediaFileDbEntityHome(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // The cursor is closed even when mapping fails, before any exception reaches the
          // Single's subscriber.
          __prepared.close();
        }
      }

      // Returns the dynamically sized statement to the pool only once the callable is collected,
      // so resubscribing keeps working with the original id list.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Observes the whole table, with no channel filter and no join, newest updated_at first. The
   * Flowable emits a fresh list after each change Room reports for media_files_home.
   */
  @Override()
  public Flowable<List<MediaFileDbEntityHome>> observeMediaFiles(final boolean hide) {
    // One placeholder, for the deleted flag. hidden = 0 is fixed text, so hidden rows are left out
    // for either value of hide.
    final String _sql = "SELECT * FROM media_files_home WHERE deleted = ? AND hidden = 0 ORDER BY updated_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = hide ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // The table array tells Room which tables to watch: any committed write to media_files_home
    // re-runs call() and emits a new list. The false argument marks the query as not run inside a
    // transaction.
    return RxRoom.createFlowable(__db, false, new String[] {"media_files_home"}, new Callable<List<MediaFileDbEntityHome>>() {
      @Override()
      public List<MediaFileDbEntityHome> call() throws Exception {
        // Each re-run opens a new cursor over the same bound statement, so every emission reflects
        // the table state at the time of that run.
        final Cursor __prepared = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(__prepared, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(__prepared, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(__prepared, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(__prepared, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(__prepared, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(__prepared, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(__prepared, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(__prepared, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(__prepared, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(__prepared, "image_height");
          // A new list is built for each emission, so later emissions do not modify lists that
          // subscribers already received.
          final List<MediaFileDbEntityHome> _result = new ArrayList<MediaFileDbEntityHome>(__prepared.getCount());
          while (__prepared.moveToNext()) {
            final MediaFileDbEntityHome _item;
            final long _tmpId;
            _tmpId = __prepared.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (__prepared.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = __prepared.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (__prepared.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = __prepared.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            if (__prepared.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              // The ratio is read only after the isNull check, so NULL is kept as null and is not
              // read as 0.0.
              _tmpRatio = __prepared.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = __prepared.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = __prepared.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (__prepared.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = __prepared.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (__prepared.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = __prepared.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = __prepared.getInt(_cursorIndexOfDeleted);
            // Same integer-to-boolean rule as the other reads: zero is false and anything else is
            // true.
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = __prepared.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            // A NULL image stays null through insert and read. An image with all four fields null
            // also reads as null here.
            if (!(__prepared.isNull(_cursorIndexOfUrl) && __prepared.isNull(_cursorIndexOfContentType) && __prepared.isNull(_cursorIndexOfWidth) && __prepared.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (__prepared.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = __prepared.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (__prepared.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = __prepared.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (__prepared.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = __prepared.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (__prepared.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = __prepared.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // One entity is built per row, with the image and flag arguments in constructor order.
            _item = new MediaFileDbEntityHome(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is released on every emission, whether the mapping succeeds or throws.
          __prepared.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only at finalization because the Flowable re-runs call() after
        // each table change, reusing the same bound statement.
        _statement.release();
      }
    });
  }

  /**
   * The observable version of getChannelMediaFiles: the same SQL and mapping, but the list is
   * re-emitted after each change to either table.
   */
  @Override()
  public Flowable<List<MediaFileDbEntityHome>> observeChannelMediaFiles(final long channelId,
      final boolean hide) {
    // Same join and filters as getChannelMediaFiles: the channel id at position 1, the deleted
    // flag at position 2, hidden fixed at 0, and newest updated_at first.
    final String _sql = "SELECT * FROM media_files_home INNER JOIN channels_media_files_home ON media_files_home.id = channels_media_files_home.media_file_id WHERE channels_media_files_home.channel_id = ? AND deleted = ? AND hidden = 0 ORDER BY updated_at DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    final int _tmp;
    _tmp = hide ? 1 : 0;
    // true becomes 1 and false becomes 0, matching how the insert adapter writes the deleted
    // column.
    _statement.bindLong(_argIndex, _tmp);
    // Both tables are watched. Linking a file to or unlinking it from a channel changes only
    // channels_media_files_home, and that change must still trigger a new emission.
    return RxRoom.createFlowable(__db, false, new String[] {"media_files_home","channels_media_files_home"}, new Callable<List<MediaFileDbEntityHome>>() {
      @Override()
      public List<MediaFileDbEntityHome> call() throws Exception {
        // The cursor includes the link table's columns because of SELECT *, but only the fourteen
        // named media columns are read.
        final Cursor __prepared = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(__prepared, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(__prepared, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(__prepared, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(__prepared, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(__prepared, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(__prepared, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(__prepared, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(__prepared, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(__prepared, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(__prepared, "image_height");
          // Each emission gets a newly allocated list sized to that run's row count.
          final List<MediaFileDbEntityHome> _result = new ArrayList<MediaFileDbEntityHome>(__prepared.getCount());
          while (__prepared.moveToNext()) {
            final MediaFileDbEntityHome _item;
            final long _tmpId;
            _tmpId = __prepared.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (__prepared.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = __prepared.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (__prepared.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = __prepared.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            if (__prepared.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              // The NULL check keeps an absent ratio distinct from a stored 0.0.
              _tmpRatio = __prepared.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = __prepared.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = __prepared.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (__prepared.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = __prepared.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (__prepared.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = __prepared.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = __prepared.getInt(_cursorIndexOfDeleted);
            // Nonzero reads as true, so the entity's deleted flag matches the deleted = ? filter
            // whenever hide was true.
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = __prepared.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            // The image group counts as absent only when all four columns are NULL. One non-NULL
            // column is enough to create an ImageDbEntity.
            if (!(__prepared.isNull(_cursorIndexOfUrl) && __prepared.isNull(_cursorIndexOfContentType) && __prepared.isNull(_cursorIndexOfWidth) && __prepared.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (__prepared.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = __prepared.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (__prepared.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = __prepared.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (__prepared.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = __prepared.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (__prepared.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = __prepared.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // The constructor order puts the image before deleted and hidden, unlike the column
            // order of the table.
            _item = new MediaFileDbEntityHome(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing here on each run keeps repeated emissions from leaving cursors open.
          __prepared.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is collected, since every table change re-runs call()
        // with this statement.
        _statement.release();
      }
    });
  }

  /**
   * Emits a list with at most one element: the row with the highest created_at among rows that
   * match the flag and are not hidden. When nothing matches, the emission is an empty list.
   */
  @Override()
  public Flowable<List<MediaFileDbEntityHome>> observeNewestCreatedMediaFile(final boolean hide) {
    // Rows are ranked by created_at. Among rows with equal created_at, which one
    // wins is not defined.
    final String _sql = "SELECT * FROM media_files_home WHERE deleted = ? AND hidden = 0 ORDER BY created_at DESC LIMIT 1";
    // The argument count is 1, for the deleted flag only. LIMIT 1 is fixed SQL text and has no
    // placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = hide ? 1 : 0;
    // With hide false the flag is bound as 0, so only rows whose deleted column is 0 are
    // candidates for the newest row.
    _statement.bindLong(_argIndex, _tmp);
    // Only media_files_home is watched. An insert of a newer file or an update of created_at
    // triggers a new single-element or empty emission.
    return RxRoom.createFlowable(__db, false, new String[] {"media_files_home"}, new Callable<List<MediaFileDbEntityHome>>() {
      @Override()
      public List<MediaFileDbEntityHome> call() throws Exception {
        final Cursor __prepared = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(__prepared, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(__prepared, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(__prepared, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(__prepared, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(__prepared, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(__prepared, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(__prepared, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(__prepared, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(__prepared, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(__prepared, "image_height");
          // Because of LIMIT 1, the cursor count here is 0 or 1, and so is the list size.
          final List<MediaFileDbEntityHome> _result = new ArrayList<MediaFileDbEntityHome>(__prepared.getCount());
          while (__prepared.moveToNext()) {
            final MediaFileDbEntityHome _item;
            final long _tmpId;
            _tmpId = __prepared.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (__prepared.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = __prepared.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (__prepared.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = __prepared.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            if (__prepared.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              // A NULL ratio comes back as null, not 0.0.
              _tmpRatio = __prepared.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = __prepared.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = __prepared.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (__prepared.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = __prepared.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (__prepared.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = __prepared.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = __prepared.getInt(_cursorIndexOfDeleted);
            // The deleted flag is decoded as nonzero means true, the same as every other read in
            // this class.
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = __prepared.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            // Same image rebuild rule: all four columns NULL gives a null image, and otherwise an
            // ImageDbEntity holding whichever fields are set.
            if (!(__prepared.isNull(_cursorIndexOfUrl) && __prepared.isNull(_cursorIndexOfContentType) && __prepared.isNull(_cursorIndexOfWidth) && __prepared.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (__prepared.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = __prepared.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (__prepared.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = __prepared.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (__prepared.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = __prepared.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (__prepared.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = __prepared.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // The single row, if present, is wrapped in the same entity shape as the list queries
            // return.
            _item = new MediaFileDbEntityHome(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed even for a zero-row result, so an empty emission still releases the cursor.
          __prepared.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is collected, because every table change re-runs the
        // LIMIT 1 query with this statement.
        _statement.release();
      }
    });
  }

  /**
   * Emits the most recently updated matching file as a list of zero or one element. It differs
   * from observeNewestCreatedMediaFile only in ranking by updated_at instead of created_at.
   */
  @Override()
  public Flowable<List<MediaFileDbEntityHome>> observeNewestUpdatedMediaFile(final boolean hide) {
    // Ranks by updated_at descending. For rows with updated_at 100, 250 and 400, the list holds
    // the 400 row. When two rows share the top value, SQLite may return either.
    final String _sql = "SELECT * FROM media_files_home WHERE deleted = ? AND hidden = 0 ORDER BY updated_at DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = hide ? 1 : 0;
    // The flag fills the deleted = ? placeholder. hidden is fixed at 0 in the SQL whatever the
    // flag is.
    _statement.bindLong(_argIndex, _tmp);
    // Watching media_files_home means an update that bumps any row's updated_at past the current
    // top triggers a new emission with the new top row.
    return RxRoom.createFlowable(__db, false, new String[] {"media_files_home"}, new Callable<List<MediaFileDbEntityHome>>() {
      @Override()
      public List<MediaFileDbEntityHome> call() throws Exception {
        final Cursor __prepared = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(__prepared, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(__prepared, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(__prepared, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(__prepared, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(__prepared, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(__prepared, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(__prepared, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(__prepared, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(__prepared, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(__prepared, "image_height");
          // Sized from the cursor count, which LIMIT 1 keeps at 0 or 1.
          final List<MediaFileDbEntityHome> _result = new ArrayList<MediaFileDbEntityHome>(__prepared.getCount());
          while (__prepared.moveToNext()) {
            final MediaFileDbEntityHome _item;
            final long _tmpId;
            _tmpId = __prepared.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (__prepared.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = __prepared.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (__prepared.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = __prepared.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            if (__prepared.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              // Ratio NULL handling matches the other reads: absent stays null.
              _tmpRatio = __prepared.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = __prepared.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = __prepared.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (__prepared.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = __prepared.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (__prepared.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = __prepared.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = __prepared.getInt(_cursorIndexOfDeleted);
            // Decoding the flag as nonzero means true lets the emitted entity report deleted as
            // true when hide was true.
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = __prepared.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            // The image is rebuilt only if at least one of the four image columns holds a value.
            if (!(__prepared.isNull(_cursorIndexOfUrl) && __prepared.isNull(_cursorIndexOfContentType) && __prepared.isNull(_cursorIndexOfWidth) && __prepared.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (__prepared.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = __prepared.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (__prepared.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = __prepared.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (__prepared.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = __prepared.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (__prepared.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = __prepared.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // Builds the entity with the image argument placed before the two flags.
            _item = new MediaFileDbEntityHome(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor closes in finally, on success and on failure.
          __prepared.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound statement is kept for re-runs and is freed only when the callable is
        // collected.
        _statement.release();
      }
    });
  }

  /**
   * The channel-scoped overload of observeNewestUpdatedMediaFile: of the matching files linked to
   * one channel, only the one with the highest updated_at is emitted, as a list of zero or one
   * element.
   */
  @Override()
  public Flowable<List<MediaFileDbEntityHome>> observeNewestUpdatedMediaFile(final long channelId,
      final boolean hide) {
    // The join restricts the query to the channel, then the same flag, hidden and LIMIT 1 rules
    // apply. For channel 7 with linked files updated at 100 and 300, the list holds the 300 file.
    final String _sql = "SELECT * FROM media_files_home INNER JOIN channels_media_files_home ON media_files_home.id  = channels_media_files_home.media_file_id WHERE channels_media_files_home.channel_id = ? AND deleted = ? AND hidden = 0 ORDER BY updated_at DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The channel id takes position 1 and the flag takes position 2, matching the order of the
    // placeholders in the SQL.
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    final int _tmp;
    _tmp = hide ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Both tables are watched, so linking a newer file into the channel re-emits even when
    // media_files_home itself did not change.
    return RxRoom.createFlowable(__db, false, new String[] {"media_files_home","channels_media_files_home"}, new Callable<List<MediaFileDbEntityHome>>() {
      @Override()
      public List<MediaFileDbEntityHome> call() throws Exception {
        // The join adds the link table's columns to the cursor, but mapping reads only the media
        // columns by name.
        final Cursor __prepared = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(__prepared, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(__prepared, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(__prepared, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(__prepared, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(__prepared, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(__prepared, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(__prepared, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(__prepared, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(__prepared, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(__prepared, "image_height");
          // With LIMIT 1 the list holds zero or one entity for each emission.
          final List<MediaFileDbEntityHome> _result = new ArrayList<MediaFileDbEntityHome>(__prepared.getCount());
          while (__prepared.moveToNext()) {
            final MediaFileDbEntityHome _item;
            final long _tmpId;
            _tmpId = __prepared.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (__prepared.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = __prepared.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (__prepared.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = __prepared.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            if (__prepared.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              // A NULL ratio stays null.
              _tmpRatio = __prepared.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = __prepared.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = __prepared.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (__prepared.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = __prepared.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (__prepared.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = __prepared.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = __prepared.getInt(_cursorIndexOfDeleted);
            // Nonzero reads as true for the deleted flag.
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = __prepared.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            // An image object is created if any of the four image columns is non-NULL, and
            // otherwise the image is null.
            if (!(__prepared.isNull(_cursorIndexOfUrl) && __prepared.isNull(_cursorIndexOfContentType) && __prepared.isNull(_cursorIndexOfWidth) && __prepared.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (__prepared.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = __prepared.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (__prepared.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = __prepared.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (__prepared.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = __prepared.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (__prepared.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = __prepared.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // The constructor argument order is the same as in every other read method.
            _item = new MediaFileDbEntityHome(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every run, including runs that return no rows.
          __prepared.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is freed only when the callable is collected, since each table change
        // reuses it.
        _statement.release();
      }
    });
  }

  /**
   * Channel-scoped lookup of a single file: the one with the highest created_at in the channel.
   */
  @Override()
  public Flowable<List<MediaFileDbEntityHome>> observeNewestCreatedMediaFile(final long channelId,
      final boolean hide) {
    // Ordering is by created_at descending with LIMIT 1. The result holds zero or one element.
    final String _sql = "SELECT * FROM media_files_home INNER JOIN channels_media_files_home ON media_files_home.id  = channels_media_files_home.media_file_id WHERE channels_media_files_home.channel_id = ? AND deleted = ? AND hidden = 0 ORDER BY media_files_home.created_at DESC LIMIT 1";
    // Two arguments are bound: the channel id, then the deleted flag. The count must stay equal to
    // the placeholders in the SQL above.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    final int _tmp;
    _tmp = hide ? 1 : 0;
    // true is bound as 1 and false as 0 into the deleted = ? placeholder.
    _statement.bindLong(_argIndex, _tmp);
    // Watches both the file table and the link table. A new link to a newer file changes which row
    // is the newest, even with no write to media_files_home.
    return RxRoom.createFlowable(__db, false, new String[] {"media_files_home","channels_media_files_home"}, new Callable<List<MediaFileDbEntityHome>>() {
      @Override()
      public List<MediaFileDbEntityHome> call() throws Exception {
        // Each re-run reads the current newest row for the channel through the same bound
        // statement.
        final Cursor __prepared = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(__prepared, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(__prepared, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(__prepared, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(__prepared, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(__prepared, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(__prepared, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(__prepared, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(__prepared, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(__prepared, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(__prepared, "image_height");
          // The list size is at most 1 because of LIMIT 1.
          final List<MediaFileDbEntityHome> _result = new ArrayList<MediaFileDbEntityHome>(__prepared.getCount());
          while (__prepared.moveToNext()) {
            final MediaFileDbEntityHome _item;
            final long _tmpId;
            _tmpId = __prepared.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (__prepared.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = __prepared.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (__prepared.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = __prepared.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            if (__prepared.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              // The ratio is read only when it is not NULL, so a missing ratio is not read as 0.0.
              _tmpRatio = __prepared.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = __prepared.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = __prepared.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (__prepared.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = __prepared.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (__prepared.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = __prepared.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = __prepared.getInt(_cursorIndexOfDeleted);
            // Zero is false and any other stored value is true.
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = __prepared.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            // The same all-NULL rule decides between a null image and an ImageDbEntity with partly
            // null fields.
            if (!(__prepared.isNull(_cursorIndexOfUrl) && __prepared.isNull(_cursorIndexOfContentType) && __prepared.isNull(_cursorIndexOfWidth) && __prepared.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (__prepared.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = __prepared.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (__prepared.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = __prepared.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (__prepared.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = __prepared.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (__prepared.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = __prepared.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // Wraps the single row in the entity, with the image placed before the two flags.
            _item = new MediaFileDbEntityHome(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally so repeated emissions do not leak it.
          __prepared.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only at collection, because the Flowable re-runs call() with this statement
        // after each watched change.
        _statement.release();
      }
    });
  }

  /**
   * Emits the least recently updated matching file as a list of zero or one element. This is the
   * counterpart of observeNewestUpdatedMediaFile.
   */
  @Override()
  public Flowable<List<MediaFileDbEntityHome>> observeOldestUpdatedMediaFile(final boolean hide) {
    // ORDER BY without DESC sorts ascending, so LIMIT 1 keeps the smallest updated_at. For rows
    // updated at 100, 250 and 400, the list holds the 100 row.
    final String _sql = "SELECT * FROM media_files_home WHERE deleted = ? AND hidden = 0 ORDER BY updated_at LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = hide ? 1 : 0;
    // The flag fills the deleted placeholder, and hidden is fixed at 0 as in the other reads.
    _statement.bindLong(_argIndex, _tmp);
    // An update that raises the oldest row's updated_at, or a delete of that row, triggers a new
    // emission with the next oldest row.
    return RxRoom.createFlowable(__db, false, new String[] {"media_files_home"}, new Callable<List<MediaFileDbEntityHome>>() {
      @Override()
      public List<MediaFileDbEntityHome> call() throws Exception {
        final Cursor __prepared = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(__prepared, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(__prepared, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(__prepared, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(__prepared, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(__prepared, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(__prepared, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(__prepared, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(__prepared, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(__prepared, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(__prepared, "image_height");
          // Sized from a cursor count that LIMIT 1 keeps at 0 or 1.
          final List<MediaFileDbEntityHome> _result = new ArrayList<MediaFileDbEntityHome>(__prepared.getCount());
          while (__prepared.moveToNext()) {
            final MediaFileDbEntityHome _item;
            final long _tmpId;
            _tmpId = __prepared.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (__prepared.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = __prepared.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (__prepared.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = __prepared.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            if (__prepared.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              // NULL ratios stay null rather than 0.0.
              _tmpRatio = __prepared.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = __prepared.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = __prepared.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (__prepared.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = __prepared.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (__prepared.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = __prepared.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = __prepared.getInt(_cursorIndexOfDeleted);
            // Any nonzero stored value reads as true.
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = __prepared.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            // An image is rebuilt when any of its four columns is set, and otherwise it is null.
            if (!(__prepared.isNull(_cursorIndexOfUrl) && __prepared.isNull(_cursorIndexOfContentType) && __prepared.isNull(_cursorIndexOfWidth) && __prepared.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (__prepared.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = __prepared.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (__prepared.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = __prepared.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (__prepared.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = __prepared.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (__prepared.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = __prepared.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // One entity, with the image before deleted and hidden in the argument list.
            _item = new MediaFileDbEntityHome(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if building the entity throws.
          __prepared.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is freed only when the callable is collected, since each re-run reuses it.
        _statement.release();
      }
    });
  }

  /**
   * The channel-scoped overload of observeOldestUpdatedMediaFile: of the matching files linked to
   * one channel, only the one with the smallest updated_at is emitted, as a list of zero or one
   * element.
   */
  @Override()
  public Flowable<List<MediaFileDbEntityHome>> observeOldestUpdatedMediaFile(final long channelId,
      final boolean hide) {
    // The join limits rows to the channel, and the ascending sort with LIMIT 1 keeps the oldest.
    // For a channel whose files were updated at 50 and 90, the list holds the 50 file.
    final String _sql = "SELECT * FROM media_files_home INNER JOIN channels_media_files_home ON media_files_home.id  = channels_media_files_home.media_file_id WHERE channels_media_files_home.channel_id = ? AND deleted = ? AND hidden = 0 ORDER BY updated_at LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The channel id goes to position 1 and the flag to position 2, in placeholder order.
    _statement.bindLong(_argIndex, channelId);
    _argIndex = 2;
    final int _tmp;
    _tmp = hide ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Both tables are watched, so unlinking the oldest file from the channel re-emits with the
    // next oldest, even though only the link table changed.
    return RxRoom.createFlowable(__db, false, new String[] {"media_files_home","channels_media_files_home"}, new Callable<List<MediaFileDbEntityHome>>() {
      @Override()
      public List<MediaFileDbEntityHome> call() throws Exception {
        // The cursor carries the link table's columns too, and only the named media columns are
        // mapped.
        final Cursor __prepared = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(__prepared, "id");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(__prepared, "file_type");
          final int _cursorIndexOfCaption = CursorUtil.getColumnIndexOrThrow(__prepared, "caption");
          final int _cursorIndexOfRatio = CursorUtil.getColumnIndexOrThrow(__prepared, "ratio");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(__prepared, "updated_at");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "video_url");
          final int _cursorIndexOfOwnerUid = CursorUtil.getColumnIndexOrThrow(__prepared, "owner_uid");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(__prepared, "deleted");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(__prepared, "hidden");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(__prepared, "image_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(__prepared, "image_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(__prepared, "image_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(__prepared, "image_height");
          // The list holds zero or one entity for each emission.
          final List<MediaFileDbEntityHome> _result = new ArrayList<MediaFileDbEntityHome>(__prepared.getCount());
          while (__prepared.moveToNext()) {
            final MediaFileDbEntityHome _item;
            final long _tmpId;
            _tmpId = __prepared.getLong(_cursorIndexOfId);
            final String _tmpFileType;
            if (__prepared.isNull(_cursorIndexOfFileType)) {
              _tmpFileType = null;
            } else {
              _tmpFileType = __prepared.getString(_cursorIndexOfFileType);
            }
            final String _tmpCaption;
            if (__prepared.isNull(_cursorIndexOfCaption)) {
              _tmpCaption = null;
            } else {
              _tmpCaption = __prepared.getString(_cursorIndexOfCaption);
            }
            final Double _tmpRatio;
            if (__prepared.isNull(_cursorIndexOfRatio)) {
              _tmpRatio = null;
            } else {
              // An absent ratio is returned as null, not 0.0.
              _tmpRatio = __prepared.getDouble(_cursorIndexOfRatio);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = __prepared.getLong(_cursorIndexOfCreatedAt);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = __prepared.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpVideoUrl;
            if (__prepared.isNull(_cursorIndexOfVideoUrl)) {
              _tmpVideoUrl = null;
            } else {
              _tmpVideoUrl = __prepared.getString(_cursorIndexOfVideoUrl);
            }
            final String _tmpOwnerUid;
            if (__prepared.isNull(_cursorIndexOfOwnerUid)) {
              _tmpOwnerUid = null;
            } else {
              _tmpOwnerUid = __prepared.getString(_cursorIndexOfOwnerUid);
            }
            final boolean _tmpDeleted;
            final int _tmp;
            _tmp = __prepared.getInt(_cursorIndexOfDeleted);
            // The deleted flag is decoded as nonzero means true.
            _tmpDeleted = _tmp != 0;
            final boolean _tmpHidden;
            final int _tmp_1;
            _tmp_1 = __prepared.getInt(_cursorIndexOfHidden);
            _tmpHidden = _tmp_1 != 0;
            final ImageDbEntity _tmpImage;
            // An ImageDbEntity is created if at least one image column is non-NULL, and otherwise
            // the image is null.
            if (!(__prepared.isNull(_cursorIndexOfUrl) && __prepared.isNull(_cursorIndexOfContentType) && __prepared.isNull(_cursorIndexOfWidth) && __prepared.isNull(_cursorIndexOfHeight))) {
              final String _tmpUrl;
              if (__prepared.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
              } else {
                _tmpUrl = __prepared.getString(_cursorIndexOfUrl);
              }
              final String _tmpContentType;
              if (__prepared.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
              } else {
                _tmpContentType = __prepared.getString(_cursorIndexOfContentType);
              }
              final Integer _tmpWidth;
              if (__prepared.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = __prepared.getInt(_cursorIndexOfWidth);
              }
              final Integer _tmpHeight;
              if (__prepared.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = __prepared.getInt(_cursorIndexOfHeight);
              }
              _tmpImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpImage = null;
            }
            // Same constructor order as every read: the image, then deleted, then hidden.
            _item = new MediaFileDbEntityHome(_tmpId,_tmpFileType,_tmpCaption,_tmpRatio,_tmpCreatedAt,_tmpUpdatedAt,_tmpVideoUrl,_tmpOwnerUid,_tmpImage,_tmpDeleted,_tmpHidden);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed whether the mapping succeeds or throws.
          __prepared.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement returns to the pool only when the callable is collected, after which no
        // further re-runs can use it.
        _statement.release();
      }
    });
  }
}

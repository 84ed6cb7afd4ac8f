/*
 * Maintains the link table `invitations_invitation_channels`, which pairs an invitation id with a
 * channel id, and reads back the full channel rows linked to one invitation. insert writes a whole
 * batch of pairs in one transaction through a single reusable adapter.
 * observeChannelsForInvitation and fetchChannelsForInvitation run the same join query and map each
 * row into an InvitationChannelDbEntity with an optional thumbnail ImageDbEntity. The first
 * returns a Flowable that re-queries when either table changes, and the second returns a Single
 * that queries once per subscription.
 */
package com.galbetra.loop.mobile.android.repository.database.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galbetra.loop.mobile.android.repository.model.database.ImageDbEntity;
import com.galbetra.loop.mobile.android.repository.model.database.InvitationChannelDbEntity;
import com.galbetra.loop.mobile.android.repository.model.database.InvitationInvitationChannelDbEntity;

import io.reactivex.Single;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InvitationInvitationChannelDao_Impl implements InvitationInvitationChannelDao {
  // Database shared by the adapter, the transaction in insert and both queries.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<InvitationInvitationChannelDbEntity> __insertionAdapterOfInvitationInvitationChannelDbEntity;

  public InvitationInvitationChannelDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInvitationInvitationChannelDbEntity = new EntityInsertionAdapter<InvitationInvitationChannelDbEntity>(__db) {
      @Override
      public String createQuery() {
        // A pair that breaks a uniqueness rule on the table is skipped silently, so re-inserting
        // an existing link leaves it as it is and does not fail the batch.
        return "INSERT OR IGNORE INTO `invitations_invitation_channels` (`invitation_id`,`channel_id`) VALUES (?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt,
          final InvitationInvitationChannelDbEntity value) {
        // Position 1 is invitation_id and position 2 is channel_id, matching the column list in
        // createQuery.
        stmt.bindLong(1, value.getInvitationId());
        stmt.bindLong(2, value.getChannelId());
      }
    };
  }

  // No type converters are needed, since both link columns are plain integers.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final List<InvitationInvitationChannelDbEntity> channels) {
    // Refuses to open this blocking transaction from inside a suspending one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is bound and run through the same compiled statement. Because one transaction
      // wraps the loop, either the whole batch is committed or, if one insert throws, none of it
      // is. An empty list commits a transaction that wrote nothing.
      __insertionAdapterOfInvitationInvitationChannelDbEntity.insert(channels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<InvitationChannelDbEntity>> observeChannelsForInvitation(final long invitationId) {
    // select * returns the channel columns plus the link's invitation_id and channel_id. Channels
    // not linked to this invitation are dropped by the inner join, and with no ORDER BY the row
    // order is whatever SQLite returns.
    final String _sql = "select * from invitation_channels inner join invitations_invitation_channels on invitations_invitation_channels.channel_id = invitation_channels.id where invitations_invitation_channels.invitation_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, invitationId);
    // Both joined tables are watched, so adding a link or changing a channel row re-runs the query
    // and emits a new list.
    return RxRoom.createFlowable(__db, false, new String[] {"invitation_channels","invitations_invitation_channels"}, new Callable<List<InvitationChannelDbEntity>>() {
      @Override
      public List<InvitationChannelDbEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // id resolves to the channel's id, because the link table's columns are named
          // invitation_id and channel_id and do not clash with it.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          // The `flag` column is read with getInt and passed as the sixth constructor argument.
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
          final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
          final int _cursorIndexOfContributorsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors_count");
          final int _cursorIndexOfImagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "images_count");
          final int _cursorIndexOfVideosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "videos_count");
          // contributors_uids is held as one text value and passed on unsplit as the last
          // constructor argument.
          final int _cursorIndexOfContributors = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors_uids");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_height");
          // Pre-sized from the row count; an invitation with no links yields an empty list.
          final List<InvitationChannelDbEntity> _result = new ArrayList<InvitationChannelDbEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final InvitationChannelDbEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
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
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final int _tmpFlag;
            _tmpFlag = _cursor.getInt(_cursorIndexOfType);
            final boolean _tmpSubscribed;
            // subscribed is stored as an integer, and any non-zero value reads as true.
            _tmpSubscribed = _cursor.getInt(_cursorIndexOfSubscribed) != 0;
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final long _tmpContributorsCount;
            _tmpContributorsCount = _cursor.getLong(_cursorIndexOfContributorsCount);
            final long _tmpImagesCount;
            _tmpImagesCount = _cursor.getLong(_cursorIndexOfImagesCount);
            final long _tmpVideosCount;
            _tmpVideosCount = _cursor.getLong(_cursorIndexOfVideosCount);
            final String _tmpContributors;
            if (_cursor.isNull(_cursorIndexOfContributors)) {
              _tmpContributors = null;
            } else {
              _tmpContributors = _cursor.getString(_cursorIndexOfContributors);
            }
            final ImageDbEntity _tmpThumbnailImage;
            // The thumbnail is built only if at least one of its four columns is non-NULL; when
            // all four are NULL, the thumbnail is null.
            if (!(_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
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
              _tmpThumbnailImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpThumbnailImage = null;
            }
            // The argument order differs from the column order above, with the thumbnail before
            // the three counts, so it must follow InvitationChannelDbEntity's constructor exactly.
            _item = new InvitationChannelDbEntity(_tmpId,_tmpName,_tmpLastUpdated,_tmpCreatedAt,_tmpUpdatedAt,_tmpFlag,_tmpSubscribed,_tmpSourceType,_tmpThumbnailImage,_tmpContributorsCount,_tmpImagesCount,_tmpVideosCount,_tmpContributors);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound statement is reused for every re-run, so it is released to the pool only when
      // the Callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<InvitationChannelDbEntity>> fetchChannelsForInvitation(
      final long invitationId) {
    // Same join as the observing version; the two row mappings must be kept in step with each
    // other and with this column list.
    final String _sql = "select * from invitation_channels inner join invitations_invitation_channels on invitations_invitation_channels.channel_id = invitation_channels.id where invitations_invitation_channels.invitation_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, invitationId);
    // RxRoom.createSingle runs the Callable on each subscription and emits its list once; the
    // Callable always returns a list, possibly empty, so the Single succeeds with it unless the
    // query throws.
    return RxRoom.createSingle(new Callable<List<InvitationChannelDbEntity>>() {
      @Override
      public List<InvitationChannelDbEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
          final int _cursorIndexOfSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "subscribed");
          final int _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(_cursor, "source_type");
          final int _cursorIndexOfContributorsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors_count");
          final int _cursorIndexOfImagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "images_count");
          final int _cursorIndexOfVideosCount = CursorUtil.getColumnIndexOrThrow(_cursor, "videos_count");
          final int _cursorIndexOfContributors = CursorUtil.getColumnIndexOrThrow(_cursor, "contributors_uids");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_content_type");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_height");
          // Same row mapping as in observeChannelsForInvitation, giving an empty list when nothing
          // is linked.
          final List<InvitationChannelDbEntity> _result = new ArrayList<InvitationChannelDbEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final InvitationChannelDbEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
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
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final int _tmpFlag;
            _tmpFlag = _cursor.getInt(_cursorIndexOfType);
            final boolean _tmpSubscribed;
            _tmpSubscribed = _cursor.getInt(_cursorIndexOfSubscribed) != 0;
            final String _tmpSourceType;
            if (_cursor.isNull(_cursorIndexOfSourceType)) {
              _tmpSourceType = null;
            } else {
              _tmpSourceType = _cursor.getString(_cursorIndexOfSourceType);
            }
            final long _tmpContributorsCount;
            _tmpContributorsCount = _cursor.getLong(_cursorIndexOfContributorsCount);
            final long _tmpImagesCount;
            _tmpImagesCount = _cursor.getLong(_cursorIndexOfImagesCount);
            final long _tmpVideosCount;
            _tmpVideosCount = _cursor.getLong(_cursorIndexOfVideosCount);
            final String _tmpContributors;
            if (_cursor.isNull(_cursorIndexOfContributors)) {
              _tmpContributors = null;
            } else {
              _tmpContributors = _cursor.getString(_cursorIndexOfContributors);
            }
            final ImageDbEntity _tmpThumbnailImage;
            // Same all-NULL test: four NULL thumbnail columns produce no ImageDbEntity.
            if (!(_cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight))) {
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
              _tmpThumbnailImage = new ImageDbEntity(_tmpUrl,_tmpContentType,_tmpWidth,_tmpHeight);
            } else {
              _tmpThumbnailImage = null;
            }
            _item = new InvitationChannelDbEntity(_tmpId,_tmpName,_tmpLastUpdated,_tmpCreatedAt,_tmpUpdatedAt,_tmpFlag,_tmpSubscribed,_tmpSourceType,_tmpThumbnailImage,_tmpContributorsCount,_tmpImagesCount,_tmpVideosCount,_tmpContributors);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on both a normal return and an exception.
          _cursor.close();
        }
      }

      // Releases the pooled statement once this Callable is no longer reachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}

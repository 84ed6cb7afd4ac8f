/*
 * Writes InvitationChannelDbEntity rows into the invitation_channels table. The constructor builds
 * an insertion adapter on the shared database, and insert passes a list through that adapter.
 */
package com.galbetra.loop.mobile.android.repository.database.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galbetra.loop.mobile.android.repository.model.database.ImageDbEntity;
import com.galbetra.loop.mobile.android.repository.model.database.InvitationChannelDbEntity;

import java.util.Collections;
import java.util.List;

public final class InvitationChannelDao_Impl implements InvitationChannelDao {
  private final RoomDatabase __db;

  /**
   * Reused for every insert; bind maps one entity onto the sixteen placeholders.
   */
  private final EntityInsertionAdapter<InvitationChannelDbEntity> __insertionAdapterOfInvitationChannelDbEntity;

  public InvitationChannelDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInvitationChannelDbEntity = new EntityInsertionAdapter<InvitationChannelDbEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // INSERT OR REPLACE overwrites the row already stored. A channel whose id already exists
        // is replaced, so fresher data for a known id is kept.
        return "INSERT OR REPLACE INTO `invitation_channels` (`id`,`name`,`last_updated`,`created_at`,`updated_at`,`flag`,`subscribed`,`source_type`,`contributors_count`,`images_count`,`videos_count`,`contributors_uids`,`thumbnail_url`,`thumbnail_content_type`,`thumbnail_width`,`thumbnail_height`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final InvitationChannelDbEntity entity) {
        // Bind indices follow the column list: id at 1 through thumbnail height at 16.
        statement.bindLong(1, entity.getId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        statement.bindLong(3, entity.getLastUpdated());
        statement.bindLong(4, entity.getCreatedAt());
        statement.bindLong(5, entity.getUpdatedAt());
        statement.bindLong(6, entity.getFlag());
        final int _tmp;
        // SQLite has no boolean type, so subscribed is stored as 1 or 0.
        _tmp = entity.getSubscribed() ? 1 : 0;
        statement.bindLong(7, _tmp);
        if (entity.getSourceType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getSourceType());
        }
        statement.bindLong(9, entity.getContributorsCount());
        // The image and video counts are primitive numbers bound as longs at 10 and 11, with no
        // null case.
        statement.bindLong(10, entity.getImages_count());
        statement.bindLong(11, entity.getVideos_count());
        if (entity.getContributors_uids() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getContributors_uids());
        }
        // The thumbnail object is spread over columns 13 to 16 instead of a separate table. A null
        // thumbnail binds NULL into all four, so a replaced row keeps none of its old thumbnail
        // values.
        final ImageDbEntity _tmpThumbnail;
        _tmpThumbnail = entity.getThumbnail();
        if (_tmpThumbnail != null) {
          if (_tmpThumbnail.getUrl() == null) {
            statement.bindNull(13);
          } else {
            statement.bindString(13, _tmpThumbnail.getUrl());
          }
          if (_tmpThumbnail.getContentType() == null) {
            statement.bindNull(14);
          } else {
            statement.bindString(14, _tmpThumbnail.getContentType());
          }
          // Width and height are checked against null before binding. A null binds NULL, and any
          // other value is bound as a long.
          if (_tmpThumbnail.getWidth() == null) {
            statement.bindNull(15);
          } else {
            statement.bindLong(15, _tmpThumbnail.getWidth());
          }
          if (_tmpThumbnail.getHeight() == null) {
            statement.bindNull(16);
          } else {
            statement.bindLong(16, _tmpThumbnail.getHeight());
          }
        } else {
          statement.bindNull(13);
          statement.bindNull(14);
          statement.bindNull(15);
          statement.bindNull(16);
        }
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed; the thumbnail is flattened into plain columns by bind.
    return Collections.emptyList();
  }

  /**
   * The batch runs in one transaction. Rows replaced by REPLACE do not abort it.
   */
  @Override
  public void insert(final List<InvitationChannelDbEntity> channels) {
    // Fails early if called from inside a suspending transaction, because a blocking transaction
    // is opened next.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfInvitationChannelDbEntity.insert(channels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}

/*
 * Backs the app's Room database: it describes fifteen SQLite tables, creates and drops them,
 * checks an opened file's structure against the expected one, and hands out one lazily built DAO
 * per data-access interface. Room calls createOpenHelper to get the SQLite helper, whose
 * RoomOpenHelper delegate runs createAllTables on a new file, dropAllTables on a destructive
 * migration, onValidateSchema after migrations, and onOpen each time a connection opens. onOpen
 * stores the connection in mDatabase and starts the invalidation tracker, whose table list names
 * the same fifteen tables. The DAO getters share this object as their database and as their lock,
 * and clearAllTables empties every table in one transaction before compacting the file.
 */
package com.galbetra.loop.mobile.android.repository.database;

import androidx.room.util.TableInfo;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import com.galbetra.loop.mobile.android.repository.database.dao.ChannelDao;
import com.galbetra.loop.mobile.android.repository.database.dao.ChannelDao_Impl;
import com.galbetra.loop.mobile.android.repository.database.dao.ChannelMediaFileDao;
import com.galbetra.loop.mobile.android.repository.database.dao.ChannelMediaFileDao_Impl;
import com.galbetra.loop.mobile.android.repository.database.dao.ChannelMediaFileHomeDao;
import com.galbetra.loop.mobile.android.repository.database.dao.ChannelMediaFileHomeDao_Impl;
import com.galbetra.loop.mobile.android.repository.database.dao.ChannelMediaItemDao;
import com.galbetra.loop.mobile.android.repository.database.dao.ChannelMediaItemDao_Impl;
import com.galbetra.loop.mobile.android.repository.database.dao.ChannelMediaItemHomeDao;
import com.galbetra.loop.mobile.android.repository.database.dao.ChannelMediaItemHomeDao_Impl;
import com.galbetra.loop.mobile.android.repository.database.dao.CommentsDao;
import com.galbetra.loop.mobile.android.repository.database.dao.CommentsDao_Impl;
import com.galbetra.loop.mobile.android.repository.database.dao.FrameDao;
import com.galbetra.loop.mobile.android.repository.database.dao.FrameDao_Impl;
import com.galbetra.loop.mobile.android.repository.database.dao.InvitationChannelDao;
import com.galbetra.loop.mobile.android.repository.database.dao.InvitationChannelDao_Impl;
import com.galbetra.loop.mobile.android.repository.database.dao.InvitationDao;
import com.galbetra.loop.mobile.android.repository.database.dao.InvitationDao_Impl;
import com.galbetra.loop.mobile.android.repository.database.dao.InvitationInvitationChannelDao;
import com.galbetra.loop.mobile.android.repository.database.dao.InvitationInvitationChannelDao_Impl;
import com.galbetra.loop.mobile.android.repository.database.dao.MediaFileDao;
import com.galbetra.loop.mobile.android.repository.database.dao.MediaFileDao_Impl;
import com.galbetra.loop.mobile.android.repository.database.dao.MediaFileHomeDao;
import com.galbetra.loop.mobile.android.repository.database.dao.MediaFileHomeDao_Impl;
import com.galbetra.loop.mobile.android.repository.database.dao.MediaItemDao;
import com.galbetra.loop.mobile.android.repository.database.dao.MediaItemDao_Impl;
import com.galbetra.loop.mobile.android.repository.database.dao.MediaItemHomeDao;
import com.galbetra.loop.mobile.android.repository.database.dao.MediaItemHomeDao_Impl;
import com.galbetra.loop.mobile.android.repository.database.dao.UserDao;
import com.galbetra.loop.mobile.android.repository.database.dao.UserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each abstract DAO getter of LoopDatabase is implemented here with a volatile cache field and
 * double-checked locking. The table lists in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables have to change together: a table left out of one of
 * them fails validation, survives a destructive migration, cannot be observed, or keeps its rows
 * after a clear.
 */
public final class LoopDatabase_Impl extends LoopDatabase {
  /**
   * Cached DAO instances, each null until its getter first runs and then kept for the life of this
   * database object. They are volatile so that a thread reading a non-null reference outside the
   * lock also sees the DAO fully constructed.
   */
  private volatile ChannelDao _channelDao;

  private volatile MediaFileDao _mediaFileDao;

  private volatile ChannelMediaFileDao _channelMediaFileDao;

  private volatile MediaItemDao _mediaItemDao;

  private volatile ChannelMediaItemDao _channelMediaItemDao;

  private volatile UserDao _userDao;

  private volatile InvitationDao _invitationDao;

  private volatile InvitationInvitationChannelDao _invitationInvitationChannelDao;

  private volatile InvitationChannelDao _invitationChannelDao;

  private volatile FrameDao _frameDao;

  private volatile MediaItemHomeDao _mediaItemHomeDao;

  private volatile MediaFileHomeDao _mediaFileHomeDao;

  private volatile ChannelMediaFileHomeDao _channelMediaFileHomeDao;

  private volatile ChannelMediaItemHomeDao _channelMediaItemHomeDao;
 /**
  * Same lazy-cache rule as the fields above; it is filled only by getCCommentsDao.
  */
 private volatile CommentsDao _commentsDao;

  /**
   * Builds the helper Room uses to open the database file. The RoomOpenHelper wraps the delegate
   * defined inline, so creation, migration, validation and opening of the file all pass through
   * the delegate's methods below.
   */
  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 7 is the schema version RoomOpenHelper compares with the file's stored version to choose
    // between creating the file, running migrations, or opening it as is. The two strings after
    // the delegate are the identity hash and a legacy hash; on open, RoomOpenHelper reads the
    // value stored in room_master_table and rejects the file with an exception when it matches
    // neither of them.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      // Runs when the file is new. Every statement uses IF NOT EXISTS, so a table already in the
      // file is left as it is and only the later schema check can detect that its columns differ.
      // Each column's type and NOT NULL flag here must agree with the TableInfo built for that
      // table in onValidateSchema, or the check fails on the next open after a migration.
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Fourteen columns with id as the only primary key. Nullable here are caption, ratio,
        // video_url and the image content type, width and height; image_url, owner_uid and the
        // deleted and hidden flags must always be set.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media_files` (`id` INTEGER NOT NULL, `file_type` TEXT NOT NULL, `caption` TEXT, `ratio` REAL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `video_url` TEXT, `owner_uid` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `image_url` TEXT NOT NULL, `image_content_type` TEXT, `image_width` INTEGER, `image_height` INTEGER, PRIMARY KEY(`id`))");
        // Fifteen columns, keyed by id. It has title and the source_type and source_id pair where
        // media_files has file_type and ratio; both source columns are NOT NULL, title and caption
        // are not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media_items` (`id` INTEGER NOT NULL, `title` TEXT, `caption` TEXT, `source_type` TEXT NOT NULL, `source_id` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `owner_uid` TEXT NOT NULL, `video_url` TEXT, `deleted` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `image_url` TEXT NOT NULL, `image_content_type` TEXT, `image_width` INTEGER, `image_height` INTEGER, PRIMARY KEY(`id`))");
        // Repeats the media_files column list exactly, in a table of its own, so an id stored here
        // is independent of the same id in media_files.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media_files_home` (`id` INTEGER NOT NULL, `file_type` TEXT NOT NULL, `caption` TEXT, `ratio` REAL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `video_url` TEXT, `owner_uid` TEXT NOT NULL, `deleted` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `image_url` TEXT NOT NULL, `image_content_type` TEXT, `image_width` INTEGER, `image_height` INTEGER, PRIMARY KEY(`id`))");
        // Repeats the media_items column list exactly; rows here are kept apart from media_items
        // in the same way.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media_items_home` (`id` INTEGER NOT NULL, `title` TEXT, `caption` TEXT, `source_type` TEXT NOT NULL, `source_id` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `owner_uid` TEXT NOT NULL, `video_url` TEXT, `deleted` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `image_url` TEXT NOT NULL, `image_content_type` TEXT, `image_width` INTEGER, `image_height` INTEGER, PRIMARY KEY(`id`))");
        // Sixteen columns keyed by id. The counts, flag, subscribed and contributors_uids are NOT
        // NULL, while the four thumbnail columns may be null together or separately.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channels` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `last_updated` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `flag` INTEGER NOT NULL, `subscribed` INTEGER NOT NULL, `source_type` TEXT NOT NULL, `contributors_count` INTEGER NOT NULL, `images_count` INTEGER NOT NULL, `videos_count` INTEGER NOT NULL, `contributors_uids` TEXT NOT NULL, `thumbnail_url` TEXT, `thumbnail_content_type` TEXT, `thumbnail_width` INTEGER, `thumbnail_height` INTEGER, PRIMARY KEY(`id`))");
        // Link table with a two-column primary key, so each (channel_id, media_file_id) pair can
        // be stored at most once. No foreign keys are declared, so SQLite does not check that
        // either id exists in channels or media_files, and deleting a channel does not remove its
        // links.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channels_media_files` (`channel_id` INTEGER NOT NULL, `media_file_id` INTEGER NOT NULL, PRIMARY KEY(`channel_id`, `media_file_id`))");
        // Same two-column key rule as channels_media_files, pairing channels with media items.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channels_media_items` (`channel_id` INTEGER NOT NULL, `media_item_id` INTEGER NOT NULL, PRIMARY KEY(`channel_id`, `media_item_id`))");
        // Link table for the home copies, with the same composite key; like the others it declares
        // no foreign keys.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channels_media_files_home` (`channel_id` INTEGER NOT NULL, `media_file_id` INTEGER NOT NULL, PRIMARY KEY(`channel_id`, `media_file_id`))");
        // Link table between channels and media items for the home copies, keyed by both columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `channels_media_items_home` (`channel_id` INTEGER NOT NULL, `media_item_id` INTEGER NOT NULL, PRIMARY KEY(`channel_id`, `media_item_id`))");
        // Thirteen columns keyed by id; the sender's details are stored inline, with only the four
        // sender_avatar columns nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `invitations` (`id` INTEGER NOT NULL, `referral_id` TEXT NOT NULL, `status` TEXT NOT NULL, `ignored` INTEGER NOT NULL, `sender_uid` TEXT NOT NULL, `sender_name` TEXT NOT NULL, `sender_email` TEXT NOT NULL, `sender_created_at` INTEGER NOT NULL, `sender_updated_at` INTEGER NOT NULL, `sender_avatar_url` TEXT, `sender_avatar_content_type` TEXT, `sender_avatar_width` INTEGER, `sender_avatar_height` INTEGER, PRIMARY KEY(`id`))");
        // Same sixteen columns as channels, kept in a separate table so its rows and ids do not
        // mix with channels.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `invitation_channels` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `last_updated` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `flag` INTEGER NOT NULL, `subscribed` INTEGER NOT NULL, `source_type` TEXT NOT NULL, `contributors_count` INTEGER NOT NULL, `images_count` INTEGER NOT NULL, `videos_count` INTEGER NOT NULL, `contributors_uids` TEXT NOT NULL, `thumbnail_url` TEXT, `thumbnail_content_type` TEXT, `thumbnail_width` INTEGER, `thumbnail_height` INTEGER, PRIMARY KEY(`id`))");
        // Composite key with invitation_id first and channel_id second; the validation below
        // expects exactly that key order.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `invitations_invitation_channels` (`invitation_id` INTEGER NOT NULL, `channel_id` INTEGER NOT NULL, PRIMARY KEY(`invitation_id`, `channel_id`))");
        // Keyed by the text uid rather than an integer id; the avatar columns are the only
        // nullable ones.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`uid` TEXT NOT NULL, `name` TEXT NOT NULL, `email` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `avatar_url` TEXT, `avatar_content_type` TEXT, `avatar_width` INTEGER, `avatar_height` INTEGER, PRIMARY KEY(`uid`))");
        // Keyed by the text serial. last_used_user_code and hardware_variant may be null, the rest
        // may not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `frames` (`serial` TEXT NOT NULL, `name` TEXT NOT NULL, `updated_at` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `last_used_user_code` TEXT, `hardware_variant` TEXT, PRIMARY KEY(`serial`))");
        // Ten columns keyed by id. The column isLeft is spelled in camel case unlike the others,
        // and that exact spelling is what onValidateSchema expects; user_id, display_value and
        // content_type are nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media_comments` (`id` INTEGER NOT NULL, `display_type` TEXT NOT NULL, `display_value` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `user_id` TEXT, `channel_id` INTEGER NOT NULL, `content_id` INTEGER NOT NULL, `content_type` TEXT, `isLeft` INTEGER NOT NULL, PRIMARY KEY(`id`))");


        // Room's bookkeeping table, which holds a single row carrying the identity hash of this
        // schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores row 42 with the same hash passed as the first string to RoomOpenHelper; INSERT OR
        // REPLACE keeps one row even if this runs twice. The stored value and that argument have
        // to match, or the next open rejects the file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5436a7783c8b3bb995ec99a0053eb415')");
      }

      // Used for a destructive migration, when no migration path exists and dropping data is
      // allowed; RoomOpenHelper then runs createAllTables to rebuild an empty schema.
      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // No table declares a foreign key, so the drop order has no effect on whether each
        // statement succeeds.
        _db.execSQL("DROP TABLE IF EXISTS `media_files`");
        _db.execSQL("DROP TABLE IF EXISTS `media_items`");
        _db.execSQL("DROP TABLE IF EXISTS `media_files_home`");
        _db.execSQL("DROP TABLE IF EXISTS `media_items_home`");
        _db.execSQL("DROP TABLE IF EXISTS `channels`");
        _db.execSQL("DROP TABLE IF EXISTS `channels_media_files`");
        _db.execSQL("DROP TABLE IF EXISTS `channels_media_items`");
        _db.execSQL("DROP TABLE IF EXISTS `channels_media_files_home`");
        _db.execSQL("DROP TABLE IF EXISTS `channels_media_items_home`");
        _db.execSQL("DROP TABLE IF EXISTS `invitations`");
        _db.execSQL("DROP TABLE IF EXISTS `invitation_channels`");
        _db.execSQL("DROP TABLE IF EXISTS `invitations_invitation_channels`");
        _db.execSQL("DROP TABLE IF EXISTS `users`");
        _db.execSQL("DROP TABLE IF EXISTS `frames`");
        _db.execSQL("DROP TABLE IF EXISTS `media_comments`");
        // mCallbacks is null when the builder registered no callbacks. The loop indexes the list
        // with its size read once rather than using an iterator.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Tells each registered callback that all data was discarded, after every table has
            // already been dropped.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs once for a newly created file, after createAllTables has made the tables, and only
      // forwards the event to registered callbacks.
      @Override
      public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs each time a connection to the file opens, after creation or migration have finished.
      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The connection is stored before change tracking starts and before callbacks run, so any
        // code reached from them works on this same connection.
        mDatabase = _db;
        // Sets up change tracking on this connection for the tables named in
        // createInvalidationTracker; it comes before the callbacks so writes they make are already
        // tracked.
        internalInitInvalidationTracker(_db);
        // Callbacks see the database only once it is stored and tracked.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step and removes Room's full-text search sync triggers;
      // createAllTables creates no triggers, so with this schema there are none for it to find.
      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to restore after a migration, since onPreMigrate removed nothing that this schema
      // needs.
      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      // Checks the structure found in the file against the structure expected for every table, one
      // table at a time in a fixed order. RoomOpenHelper runs it after migrations and turns a
      // false result into an exception carrying the message built here, so a migration that leaves
      // any table different stops the database from opening.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Column arguments are name, declared type, NOT NULL flag, position in the primary key (0
        // for none, 1 and up for key columns), default value and a created-from flag. The map size
        // 14 matches the column count of media_files.
        final HashMap<String, TableInfo.Column> _columnsMediaFiles = new HashMap<String, TableInfo.Column>(14);
        // id is expected as NOT NULL with key position 1, matching PRIMARY KEY(`id`) in
        // createAllTables.
        _columnsMediaFiles.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMediaFiles.put("file_type", new TableInfo.Column("file_type", "TEXT", true, 0, null, 1));
        // The false here mirrors caption TEXT without NOT NULL. If a migration created caption
        // TEXT NOT NULL, the read column would report true, the two column maps would differ, and
        // validation would fail on media_files.
        _columnsMediaFiles.put("caption", new TableInfo.Column("caption", "TEXT", false, 0, null, 1));
        // ratio is the only REAL column in this table and may be null.
        _columnsMediaFiles.put("ratio", new TableInfo.Column("ratio", "REAL", false, 0, null, 1));
        _columnsMediaFiles.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsMediaFiles.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        _columnsMediaFiles.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0, null, 1));
        _columnsMediaFiles.put("owner_uid", new TableInfo.Column("owner_uid", "TEXT", true, 0, null, 1));
        // deleted and hidden are INTEGER and NOT NULL, so every stored row has a value for both.
        _columnsMediaFiles.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
        _columnsMediaFiles.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, 1));
        _columnsMediaFiles.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0, null, 1));
        _columnsMediaFiles.put("image_content_type", new TableInfo.Column("image_content_type", "TEXT", false, 0, null, 1));
        _columnsMediaFiles.put("image_width", new TableInfo.Column("image_width", "INTEGER", false, 0, null, 1));
        _columnsMediaFiles.put("image_height", new TableInfo.Column("image_height", "INTEGER", false, 0, null, 1));
        // Both sets are empty, so the table is expected to have no foreign keys and no indexes
        // made with CREATE INDEX; one added by a migration would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaFiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaFiles = new HashSet<TableInfo.Index>(0);
        // Expected description of media_files, built from the maps and sets above.
        final TableInfo _infoMediaFiles = new TableInfo("media_files", _columnsMediaFiles, _foreignKeysMediaFiles, _indicesMediaFiles);
        // Reads the live structure of the table from the file. For a table that does not exist the
        // result has no columns, so it can never equal the expected description.
        final TableInfo _existingMediaFiles = TableInfo.read(_db, "media_files");
        // The first table that differs ends the check, so the message only names that table and
        // the tables after it are not compared.
        if (! _infoMediaFiles.equals(_existingMediaFiles)) {
          // The message names the table, the entity class it maps to, and both the expected and
          // the found descriptions, to show which column or key differs.
          return new RoomOpenHelper.ValidationResult(false, "media_files(com.galbetra.loop.mobile.android.repository.model.database.MediaFileDbEntity).\n"
                  + " Expected:\n" + _infoMediaFiles + "\n"
                  + " Found:\n" + _existingMediaFiles);
        }
        // Fifteen columns for media_items, the same count as its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsMediaItems = new HashMap<String, TableInfo.Column>(15);
        // id is the single key column at position 1.
        _columnsMediaItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMediaItems.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsMediaItems.put("caption", new TableInfo.Column("caption", "TEXT", false, 0, null, 1));
        // source_type and source_id are NOT NULL here, as in createAllTables.
        _columnsMediaItems.put("source_type", new TableInfo.Column("source_type", "TEXT", true, 0, null, 1));
        _columnsMediaItems.put("source_id", new TableInfo.Column("source_id", "TEXT", true, 0, null, 1));
        _columnsMediaItems.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsMediaItems.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        _columnsMediaItems.put("owner_uid", new TableInfo.Column("owner_uid", "TEXT", true, 0, null, 1));
        _columnsMediaItems.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0, null, 1));
        _columnsMediaItems.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
        _columnsMediaItems.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, 1));
        _columnsMediaItems.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0, null, 1));
        _columnsMediaItems.put("image_content_type", new TableInfo.Column("image_content_type", "TEXT", false, 0, null, 1));
        _columnsMediaItems.put("image_width", new TableInfo.Column("image_width", "INTEGER", false, 0, null, 1));
        _columnsMediaItems.put("image_height", new TableInfo.Column("image_height", "INTEGER", false, 0, null, 1));
        // No foreign keys or indexes are expected for media_items.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaItems = new TableInfo("media_items", _columnsMediaItems, _foreignKeysMediaItems, _indicesMediaItems);
        // Live structure of media_items, compared just below.
        final TableInfo _existingMediaItems = TableInfo.read(_db, "media_items");
        // A mismatch here means media_files already passed; the check stops at this table.
        if (! _infoMediaItems.equals(_existingMediaItems)) {
          return new RoomOpenHelper.ValidationResult(false, "media_items(com.galbetra.loop.mobile.android.repository.model.database.MediaItemDbEntity).\n"
                  + " Expected:\n" + _infoMediaItems + "\n"
                  + " Found:\n" + _existingMediaItems);
        }
        // The home copy of media files is checked with the same fourteen column definitions as
        // media_files, so a change to one table's columns has to be made to the other as well to
        // keep both in line with their CREATE statements.
        final HashMap<String, TableInfo.Column> _columnsMediaFilesHome = new HashMap<String, TableInfo.Column>(14);
        // id again holds key position 1.
        _columnsMediaFilesHome.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMediaFilesHome.put("file_type", new TableInfo.Column("file_type", "TEXT", true, 0, null, 1));
        _columnsMediaFilesHome.put("caption", new TableInfo.Column("caption", "TEXT", false, 0, null, 1));
        _columnsMediaFilesHome.put("ratio", new TableInfo.Column("ratio", "REAL", false, 0, null, 1));
        _columnsMediaFilesHome.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsMediaFilesHome.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        _columnsMediaFilesHome.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0, null, 1));
        _columnsMediaFilesHome.put("owner_uid", new TableInfo.Column("owner_uid", "TEXT", true, 0, null, 1));
        _columnsMediaFilesHome.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
        _columnsMediaFilesHome.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, 1));
        _columnsMediaFilesHome.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0, null, 1));
        _columnsMediaFilesHome.put("image_content_type", new TableInfo.Column("image_content_type", "TEXT", false, 0, null, 1));
        _columnsMediaFilesHome.put("image_width", new TableInfo.Column("image_width", "INTEGER", false, 0, null, 1));
        _columnsMediaFilesHome.put("image_height", new TableInfo.Column("image_height", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaFilesHome = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaFilesHome = new HashSet<TableInfo.Index>(0);
        // Expected description for media_files_home; only the name differs from the media_files
        // one.
        final TableInfo _infoMediaFilesHome = new TableInfo("media_files_home", _columnsMediaFilesHome, _foreignKeysMediaFilesHome, _indicesMediaFilesHome);
        // Reads media_files_home from the file for comparison.
        final TableInfo _existingMediaFilesHome = TableInfo.read(_db, "media_files_home");
        if (! _infoMediaFilesHome.equals(_existingMediaFilesHome)) {
          return new RoomOpenHelper.ValidationResult(false, "media_files_home(com.galbetra.loop.mobile.android.repository.model.database.MediaFileDbEntityHome).\n"
                  + " Expected:\n" + _infoMediaFilesHome + "\n"
                  + " Found:\n" + _existingMediaFilesHome);
        }
        // The home copy of media items is checked with the same fifteen column definitions as
        // media_items.
        final HashMap<String, TableInfo.Column> _columnsMediaItemsHome = new HashMap<String, TableInfo.Column>(15);
        _columnsMediaItemsHome.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMediaItemsHome.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsMediaItemsHome.put("caption", new TableInfo.Column("caption", "TEXT", false, 0, null, 1));
        _columnsMediaItemsHome.put("source_type", new TableInfo.Column("source_type", "TEXT", true, 0, null, 1));
        _columnsMediaItemsHome.put("source_id", new TableInfo.Column("source_id", "TEXT", true, 0, null, 1));
        _columnsMediaItemsHome.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsMediaItemsHome.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        _columnsMediaItemsHome.put("owner_uid", new TableInfo.Column("owner_uid", "TEXT", true, 0, null, 1));
        _columnsMediaItemsHome.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0, null, 1));
        _columnsMediaItemsHome.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
        _columnsMediaItemsHome.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, 1));
        _columnsMediaItemsHome.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0, null, 1));
        _columnsMediaItemsHome.put("image_content_type", new TableInfo.Column("image_content_type", "TEXT", false, 0, null, 1));
        _columnsMediaItemsHome.put("image_width", new TableInfo.Column("image_width", "INTEGER", false, 0, null, 1));
        _columnsMediaItemsHome.put("image_height", new TableInfo.Column("image_height", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaItemsHome = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaItemsHome = new HashSet<TableInfo.Index>(0);
        // Expected description for media_items_home.
        final TableInfo _infoMediaItemsHome = new TableInfo("media_items_home", _columnsMediaItemsHome, _foreignKeysMediaItemsHome, _indicesMediaItemsHome);
        // Reads media_items_home from the file for comparison.
        final TableInfo _existingMediaItemsHome = TableInfo.read(_db, "media_items_home");
        if (! _infoMediaItemsHome.equals(_existingMediaItemsHome)) {
          return new RoomOpenHelper.ValidationResult(false, "media_items_home(com.galbetra.loop.mobile.android.repository.model.database.MediaItemDbEntityHome).\n"
                  + " Expected:\n" + _infoMediaItemsHome + "\n"
                  + " Found:\n" + _existingMediaItemsHome);
        }
        // Sixteen columns for channels, matching its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsChannels = new HashMap<String, TableInfo.Column>(16);
        _columnsChannels.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsChannels.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsChannels.put("last_updated", new TableInfo.Column("last_updated", "INTEGER", true, 0, null, 1));
        _columnsChannels.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsChannels.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        _columnsChannels.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, 1));
        _columnsChannels.put("subscribed", new TableInfo.Column("subscribed", "INTEGER", true, 0, null, 1));
        _columnsChannels.put("source_type", new TableInfo.Column("source_type", "TEXT", true, 0, null, 1));
        // The three count columns are INTEGER and NOT NULL, so each channel row stores a number
        // for every count.
        _columnsChannels.put("contributors_count", new TableInfo.Column("contributors_count", "INTEGER", true, 0, null, 1));
        _columnsChannels.put("images_count", new TableInfo.Column("images_count", "INTEGER", true, 0, null, 1));
        _columnsChannels.put("videos_count", new TableInfo.Column("videos_count", "INTEGER", true, 0, null, 1));
        // contributors_uids is TEXT and NOT NULL.
        _columnsChannels.put("contributors_uids", new TableInfo.Column("contributors_uids", "TEXT", true, 0, null, 1));
        // The four thumbnail columns are the only nullable ones in channels.
        _columnsChannels.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, 1));
        _columnsChannels.put("thumbnail_content_type", new TableInfo.Column("thumbnail_content_type", "TEXT", false, 0, null, 1));
        _columnsChannels.put("thumbnail_width", new TableInfo.Column("thumbnail_width", "INTEGER", false, 0, null, 1));
        _columnsChannels.put("thumbnail_height", new TableInfo.Column("thumbnail_height", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannels = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannels = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannels = new TableInfo("channels", _columnsChannels, _foreignKeysChannels, _indicesChannels);
        // Reads channels from the file for comparison.
        final TableInfo _existingChannels = TableInfo.read(_db, "channels");
        if (! _infoChannels.equals(_existingChannels)) {
          return new RoomOpenHelper.ValidationResult(false, "channels(com.galbetra.loop.mobile.android.repository.model.database.ChannelDbEntity).\n"
                  + " Expected:\n" + _infoChannels + "\n"
                  + " Found:\n" + _existingChannels);
        }
        // Link table with two columns, both part of the key.
        final HashMap<String, TableInfo.Column> _columnsChannelsMediaFiles = new HashMap<String, TableInfo.Column>(2);
        // Key positions 1 and 2 follow the order in PRIMARY KEY(`channel_id`, `media_file_id`) of
        // createAllTables.
        _columnsChannelsMediaFiles.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 1, null, 1));
        // media_file_id is the second key column.
        _columnsChannelsMediaFiles.put("media_file_id", new TableInfo.Column("media_file_id", "INTEGER", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelsMediaFiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelsMediaFiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannelsMediaFiles = new TableInfo("channels_media_files", _columnsChannelsMediaFiles, _foreignKeysChannelsMediaFiles, _indicesChannelsMediaFiles);
        // Reads channels_media_files from the file for comparison.
        final TableInfo _existingChannelsMediaFiles = TableInfo.read(_db, "channels_media_files");
        if (! _infoChannelsMediaFiles.equals(_existingChannelsMediaFiles)) {
          return new RoomOpenHelper.ValidationResult(false, "channels_media_files(com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaFileDbEntity).\n"
                  + " Expected:\n" + _infoChannelsMediaFiles + "\n"
                  + " Found:\n" + _existingChannelsMediaFiles);
        }
        // Same two-column key shape as channels_media_files, with media_item_id in second place.
        final HashMap<String, TableInfo.Column> _columnsChannelsMediaItems = new HashMap<String, TableInfo.Column>(2);
        _columnsChannelsMediaItems.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 1, null, 1));
        _columnsChannelsMediaItems.put("media_item_id", new TableInfo.Column("media_item_id", "INTEGER", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelsMediaItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelsMediaItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannelsMediaItems = new TableInfo("channels_media_items", _columnsChannelsMediaItems, _foreignKeysChannelsMediaItems, _indicesChannelsMediaItems);
        // Reads channels_media_items from the file for comparison.
        final TableInfo _existingChannelsMediaItems = TableInfo.read(_db, "channels_media_items");
        if (! _infoChannelsMediaItems.equals(_existingChannelsMediaItems)) {
          return new RoomOpenHelper.ValidationResult(false, "channels_media_items(com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaItemDbEntity).\n"
                  + " Expected:\n" + _infoChannelsMediaItems + "\n"
                  + " Found:\n" + _existingChannelsMediaItems);
        }
        // Key columns in the same order as the non-home link table for media files.
        final HashMap<String, TableInfo.Column> _columnsChannelsMediaFilesHome = new HashMap<String, TableInfo.Column>(2);
        _columnsChannelsMediaFilesHome.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 1, null, 1));
        _columnsChannelsMediaFilesHome.put("media_file_id", new TableInfo.Column("media_file_id", "INTEGER", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelsMediaFilesHome = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelsMediaFilesHome = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannelsMediaFilesHome = new TableInfo("channels_media_files_home", _columnsChannelsMediaFilesHome, _foreignKeysChannelsMediaFilesHome, _indicesChannelsMediaFilesHome);
        // Reads channels_media_files_home from the file for comparison.
        final TableInfo _existingChannelsMediaFilesHome = TableInfo.read(_db, "channels_media_files_home");
        if (! _infoChannelsMediaFilesHome.equals(_existingChannelsMediaFilesHome)) {
          return new RoomOpenHelper.ValidationResult(false, "channels_media_files_home(com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaFileDbEntityHome).\n"
                  + " Expected:\n" + _infoChannelsMediaFilesHome + "\n"
                  + " Found:\n" + _existingChannelsMediaFilesHome);
        }
        // Key columns in the same order as the non-home link table for media items.
        final HashMap<String, TableInfo.Column> _columnsChannelsMediaItemsHome = new HashMap<String, TableInfo.Column>(2);
        _columnsChannelsMediaItemsHome.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 1, null, 1));
        _columnsChannelsMediaItemsHome.put("media_item_id", new TableInfo.Column("media_item_id", "INTEGER", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannelsMediaItemsHome = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannelsMediaItemsHome = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChannelsMediaItemsHome = new TableInfo("channels_media_items_home", _columnsChannelsMediaItemsHome, _foreignKeysChannelsMediaItemsHome, _indicesChannelsMediaItemsHome);
        // Reads channels_media_items_home from the file for comparison.
        final TableInfo _existingChannelsMediaItemsHome = TableInfo.read(_db, "channels_media_items_home");
        if (! _infoChannelsMediaItemsHome.equals(_existingChannelsMediaItemsHome)) {
          return new RoomOpenHelper.ValidationResult(false, "channels_media_items_home(com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaItemDbEntityHome).\n"
                  + " Expected:\n" + _infoChannelsMediaItemsHome + "\n"
                  + " Found:\n" + _existingChannelsMediaItemsHome);
        }
        // Thirteen columns for invitations.
        final HashMap<String, TableInfo.Column> _columnsInvitations = new HashMap<String, TableInfo.Column>(13);
        _columnsInvitations.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsInvitations.put("referral_id", new TableInfo.Column("referral_id", "TEXT", true, 0, null, 1));
        _columnsInvitations.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
        // ignored is stored as a NOT NULL INTEGER.
        _columnsInvitations.put("ignored", new TableInfo.Column("ignored", "INTEGER", true, 0, null, 1));
        _columnsInvitations.put("sender_uid", new TableInfo.Column("sender_uid", "TEXT", true, 0, null, 1));
        _columnsInvitations.put("sender_name", new TableInfo.Column("sender_name", "TEXT", true, 0, null, 1));
        _columnsInvitations.put("sender_email", new TableInfo.Column("sender_email", "TEXT", true, 0, null, 1));
        _columnsInvitations.put("sender_created_at", new TableInfo.Column("sender_created_at", "INTEGER", true, 0, null, 1));
        _columnsInvitations.put("sender_updated_at", new TableInfo.Column("sender_updated_at", "INTEGER", true, 0, null, 1));
        // The sender_avatar columns are the only nullable ones in invitations.
        _columnsInvitations.put("sender_avatar_url", new TableInfo.Column("sender_avatar_url", "TEXT", false, 0, null, 1));
        _columnsInvitations.put("sender_avatar_content_type", new TableInfo.Column("sender_avatar_content_type", "TEXT", false, 0, null, 1));
        _columnsInvitations.put("sender_avatar_width", new TableInfo.Column("sender_avatar_width", "INTEGER", false, 0, null, 1));
        _columnsInvitations.put("sender_avatar_height", new TableInfo.Column("sender_avatar_height", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInvitations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInvitations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInvitations = new TableInfo("invitations", _columnsInvitations, _foreignKeysInvitations, _indicesInvitations);
        // Reads invitations from the file for comparison.
        final TableInfo _existingInvitations = TableInfo.read(_db, "invitations");
        if (! _infoInvitations.equals(_existingInvitations)) {
          return new RoomOpenHelper.ValidationResult(false, "invitations(com.galbetra.loop.mobile.android.repository.model.database.InvitationDbEntity).\n"
                  + " Expected:\n" + _infoInvitations + "\n"
                  + " Found:\n" + _existingInvitations);
        }
        // Same sixteen column definitions as channels, checked against invitation_channels.
        final HashMap<String, TableInfo.Column> _columnsInvitationChannels = new HashMap<String, TableInfo.Column>(16);
        _columnsInvitationChannels.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsInvitationChannels.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsInvitationChannels.put("last_updated", new TableInfo.Column("last_updated", "INTEGER", true, 0, null, 1));
        _columnsInvitationChannels.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsInvitationChannels.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        _columnsInvitationChannels.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, 1));
        _columnsInvitationChannels.put("subscribed", new TableInfo.Column("subscribed", "INTEGER", true, 0, null, 1));
        _columnsInvitationChannels.put("source_type", new TableInfo.Column("source_type", "TEXT", true, 0, null, 1));
        _columnsInvitationChannels.put("contributors_count", new TableInfo.Column("contributors_count", "INTEGER", true, 0, null, 1));
        _columnsInvitationChannels.put("images_count", new TableInfo.Column("images_count", "INTEGER", true, 0, null, 1));
        _columnsInvitationChannels.put("videos_count", new TableInfo.Column("videos_count", "INTEGER", true, 0, null, 1));
        _columnsInvitationChannels.put("contributors_uids", new TableInfo.Column("contributors_uids", "TEXT", true, 0, null, 1));
        // Thumbnail columns may be null here as in channels.
        _columnsInvitationChannels.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, 1));
        _columnsInvitationChannels.put("thumbnail_content_type", new TableInfo.Column("thumbnail_content_type", "TEXT", false, 0, null, 1));
        _columnsInvitationChannels.put("thumbnail_width", new TableInfo.Column("thumbnail_width", "INTEGER", false, 0, null, 1));
        _columnsInvitationChannels.put("thumbnail_height", new TableInfo.Column("thumbnail_height", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInvitationChannels = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInvitationChannels = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInvitationChannels = new TableInfo("invitation_channels", _columnsInvitationChannels, _foreignKeysInvitationChannels, _indicesInvitationChannels);
        // Reads invitation_channels from the file for comparison.
        final TableInfo _existingInvitationChannels = TableInfo.read(_db, "invitation_channels");
        if (! _infoInvitationChannels.equals(_existingInvitationChannels)) {
          return new RoomOpenHelper.ValidationResult(false, "invitation_channels(com.galbetra.loop.mobile.android.repository.model.database.InvitationChannelDbEntity).\n"
                  + " Expected:\n" + _infoInvitationChannels + "\n"
                  + " Found:\n" + _existingInvitationChannels);
        }
        // invitation_id holds key position 1 and channel_id position 2, following PRIMARY
        // KEY(`invitation_id`, `channel_id`).
        final HashMap<String, TableInfo.Column> _columnsInvitationsInvitationChannels = new HashMap<String, TableInfo.Column>(2);
        _columnsInvitationsInvitationChannels.put("invitation_id", new TableInfo.Column("invitation_id", "INTEGER", true, 1, null, 1));
        _columnsInvitationsInvitationChannels.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInvitationsInvitationChannels = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInvitationsInvitationChannels = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInvitationsInvitationChannels = new TableInfo("invitations_invitation_channels", _columnsInvitationsInvitationChannels, _foreignKeysInvitationsInvitationChannels, _indicesInvitationsInvitationChannels);
        // Reads invitations_invitation_channels from the file for comparison.
        final TableInfo _existingInvitationsInvitationChannels = TableInfo.read(_db, "invitations_invitation_channels");
        if (! _infoInvitationsInvitationChannels.equals(_existingInvitationsInvitationChannels)) {
          return new RoomOpenHelper.ValidationResult(false, "invitations_invitation_channels(com.galbetra.loop.mobile.android.repository.model.database.InvitationInvitationChannelDbEntity).\n"
                  + " Expected:\n" + _infoInvitationsInvitationChannels + "\n"
                  + " Found:\n" + _existingInvitationsInvitationChannels);
        }
        // Nine columns for users.
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(9);
        // The key column is TEXT here rather than INTEGER.
        _columnsUsers.put("uid", new TableInfo.Column("uid", "TEXT", true, 1, null, 1));
        _columnsUsers.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsUsers.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
        _columnsUsers.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsUsers.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        // The avatar columns are the only nullable ones in users.
        _columnsUsers.put("avatar_url", new TableInfo.Column("avatar_url", "TEXT", false, 0, null, 1));
        _columnsUsers.put("avatar_content_type", new TableInfo.Column("avatar_content_type", "TEXT", false, 0, null, 1));
        _columnsUsers.put("avatar_width", new TableInfo.Column("avatar_width", "INTEGER", false, 0, null, 1));
        _columnsUsers.put("avatar_height", new TableInfo.Column("avatar_height", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        // Reads users from the file for comparison.
        final TableInfo _existingUsers = TableInfo.read(_db, "users");
        if (! _infoUsers.equals(_existingUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "users(com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // Six columns for frames.
        final HashMap<String, TableInfo.Column> _columnsFrames = new HashMap<String, TableInfo.Column>(6);
        // serial is a TEXT key at position 1.
        _columnsFrames.put("serial", new TableInfo.Column("serial", "TEXT", true, 1, null, 1));
        _columnsFrames.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsFrames.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        _columnsFrames.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        // last_used_user_code and hardware_variant may be null.
        _columnsFrames.put("last_used_user_code", new TableInfo.Column("last_used_user_code", "TEXT", false, 0, null, 1));
        _columnsFrames.put("hardware_variant", new TableInfo.Column("hardware_variant", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFrames = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFrames = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFrames = new TableInfo("frames", _columnsFrames, _foreignKeysFrames, _indicesFrames);
        // Reads frames from the file for comparison.
        final TableInfo _existingFrames = TableInfo.read(_db, "frames");
        if (! _infoFrames.equals(_existingFrames)) {
          return new RoomOpenHelper.ValidationResult(false, "frames(com.galbetra.loop.mobile.android.repository.model.database.FrameDbEntity).\n"
                  + " Expected:\n" + _infoFrames + "\n"
                  + " Found:\n" + _existingFrames);
        }

        // Ten columns for media_comments, the last table checked.
        final HashMap<String, TableInfo.Column> _columnsComments = new HashMap<>(10);
        _columnsComments.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsComments.put("display_type", new TableInfo.Column("display_type", "TEXT", true, 0, null, 1));
        _columnsComments.put("display_value", new TableInfo.Column("display_value", "TEXT", false, 0, null, 1));
        _columnsComments.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        _columnsComments.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        // user_id is a nullable TEXT column in media_comments.
        _columnsComments.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, 1));
        // channel_id and content_id are NOT NULL INTEGER columns.
        _columnsComments.put("channel_id", new TableInfo.Column("channel_id", "INTEGER", true, 0, null, 1));
        _columnsComments.put("content_id", new TableInfo.Column("content_id", "INTEGER", true, 0, null, 1));
        _columnsComments.put("content_type", new TableInfo.Column("content_type", "TEXT", false, 0, null, 1));
        // The column name is isLeft, the same spelling as in createAllTables; it is NOT NULL.
        _columnsComments.put("isLeft", new TableInfo.Column("isLeft", "INTEGER", true, 0, null, 1));
        // No foreign keys or indexes are expected for media_comments either.
        final HashSet<TableInfo.ForeignKey> _foreignKeysComments = new HashSet<>(0);
        final HashSet<TableInfo.Index> _indicesComments = new HashSet<>(0);
        // The table name is media_comments even though the variables are named Comments.
        final TableInfo _infoComments = new TableInfo("media_comments", _columnsComments, _foreignKeysComments, _indicesComments);
        // Reads media_comments from the file for comparison.
        final TableInfo _existingComments = TableInfo.read(_db, "media_comments");
        if (! _infoComments.equals(_existingComments)) {
          return new RoomOpenHelper.ValidationResult(false, "media_comments(com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity).\n"
                  + " Expected:\n" + _infoComments + "\n"
                  + " Found:\n" + _existingComments);
        }

        // Reached only when all fifteen tables matched their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5436a7783c8b3bb995ec99a0053eb415", "9746dfd2cdc1081d74e6f1d5be09d85f");
    // The configuration passed to the helper factory carries the app context from Room's
    // configuration.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    // The file name comes from Room's configuration; with the platform helper a null name means an
    // in-memory database.
    _sqliteConfigBuilder.name(configuration.name);
    // The RoomOpenHelper is the callback, so create, upgrade, downgrade and open events of the
    // SQLite helper all reach the delegate above.
    _sqliteConfigBuilder.callback(_openCallback);
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory comes from Room's configuration, so the SQLite implementation used is whichever
    // the database builder set up.
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Creates the tracker Room uses to notify observers when any of these tables changes.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No full-text search shadow tables map to content tables in this schema.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // No database views are declared, so no view depends on any table.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers can only register for tables named here; a request for any other table name is
    // rejected by the tracker.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "media_files","media_items","media_files_home","media_items_home","channels","channels_media_files","channels_media_items","channels_media_files_home","channels_media_items_home","invitations","invitation_channels","invitations_invitation_channels","users","frames","media_comments");
  }

  /**
   * Deletes every row from every table while keeping the tables themselves, then flushes the
   * write-ahead log and compacts the file.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database was built to allow queries there.
    super.assertNotMainThread();
    // The writable connection is needed both for the deletes and for the checkpoint and VACUUM in
    // the finally block.
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All fifteen deletes run in one transaction, so a failure in any of them rolls back the
      // earlier ones too.
      super.beginTransaction();
      // No foreign keys are declared, so the order of these deletes does not matter.
      _db.execSQL("DELETE FROM `media_files`");
      _db.execSQL("DELETE FROM `media_items`");
      _db.execSQL("DELETE FROM `media_files_home`");
      _db.execSQL("DELETE FROM `media_items_home`");
      _db.execSQL("DELETE FROM `channels`");
      _db.execSQL("DELETE FROM `channels_media_files`");
      _db.execSQL("DELETE FROM `channels_media_items`");
      _db.execSQL("DELETE FROM `channels_media_files_home`");
      _db.execSQL("DELETE FROM `channels_media_items_home`");
      _db.execSQL("DELETE FROM `invitations`");
      _db.execSQL("DELETE FROM `invitation_channels`");
      _db.execSQL("DELETE FROM `invitations_invitation_channels`");
      _db.execSQL("DELETE FROM `users`");
      _db.execSQL("DELETE FROM `frames`");
      _db.execSQL("DELETE FROM `media_comments`");
      // Only reached when every delete succeeded; without it, endTransaction rolls the deletes
      // back.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction in every case, committing only when setTransactionSuccessful ran.
      super.endTransaction();
      // Forces a full checkpoint of the write-ahead log into the main file; the returned cursor is
      // closed straight away since only the side effect is needed. This runs even after a
      // rolled-back clear.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses to VACUUM inside a transaction. If the caller had already opened an outer
      // transaction, the connection is still in one after endTransaction, so the VACUUM is
      // skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation needs. Room checks
   * this list when it initialises and fails when a listed converter has no instance in the
   * database configuration.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each implementation class reports its own list, so adding a DAO means adding its entry here
    // as well.
    _typeConvertersMap.put(ChannelDao.class, ChannelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MediaFileDao.class, MediaFileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChannelMediaFileDao.class, ChannelMediaFileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MediaItemDao.class, MediaItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChannelMediaItemDao.class, ChannelMediaItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InvitationDao.class, InvitationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InvitationInvitationChannelDao.class, InvitationInvitationChannelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InvitationChannelDao.class, InvitationChannelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FrameDao.class, FrameDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MediaItemHomeDao.class, MediaItemHomeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MediaFileHomeDao.class, MediaFileHomeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChannelMediaFileHomeDao.class, ChannelMediaFileHomeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChannelMediaItemHomeDao.class, ChannelMediaItemHomeDao_Impl.getRequiredConverters());
    // The last of fifteen entries, one for each DAO getter in this class.
    _typeConvertersMap.put(CommentsDao.class, CommentsDao_Impl.getRequiredConverters());

    return _typeConvertersMap;
  }

  /**
   * Returns the same ChannelDao_Impl on every call, built on first use. The unlocked read returns
   * at once once the field is set; otherwise the thread takes the lock on this database and checks
   * again, because another thread may have built the DAO while this one waited. Without the second
   * check, two threads arriving together could each create an instance.
   */
  @Override
  public ChannelDao getChannelDao() {
    if (_channelDao != null) {
      return _channelDao;
    } else {
      synchronized(this) {
        if(_channelDao == null) {
          // The DAO receives this database, through which it runs its queries.
          _channelDao = new ChannelDao_Impl(this);
        }
        // The return stays inside the lock so the value built or found under it is the one
        // returned.
        return _channelDao;
      }
    }
  }

  /**
   * Same lazy pattern as getChannelDao, caching one MediaFileDao_Impl.
   */
  @Override
  public MediaFileDao getMediaFileDao() {
    if (_mediaFileDao != null) {
      return _mediaFileDao;
    } else {
      synchronized(this) {
        if(_mediaFileDao == null) {
          _mediaFileDao = new MediaFileDao_Impl(this);
        }
        return _mediaFileDao;
      }
    }
  }

  /**
   * Same lazy pattern, caching one ChannelMediaFileDao_Impl.
   */
  @Override
  public ChannelMediaFileDao getChannelMediaFileDao() {
    if (_channelMediaFileDao != null) {
      return _channelMediaFileDao;
    } else {
      synchronized(this) {
        if(_channelMediaFileDao == null) {
          _channelMediaFileDao = new ChannelMediaFileDao_Impl(this);
        }
        return _channelMediaFileDao;
      }
    }
  }

  /**
   * Same lazy pattern, caching one MediaItemDao_Impl.
   */
  @Override
  public MediaItemDao getMediaItemDao() {
    if (_mediaItemDao != null) {
      return _mediaItemDao;
    } else {
      synchronized(this) {
        if(_mediaItemDao == null) {
          _mediaItemDao = new MediaItemDao_Impl(this);
        }
        return _mediaItemDao;
      }
    }
  }

  /**
   * Same lazy pattern, caching one ChannelMediaItemDao_Impl.
   */
  @Override
  public ChannelMediaItemDao getChannelMediaItemDao() {
    if (_channelMediaItemDao != null) {
      return _channelMediaItemDao;
    } else {
      synchronized(this) {
        if(_channelMediaItemDao == null) {
          _channelMediaItemDao = new ChannelMediaItemDao_Impl(this);
        }
        return _channelMediaItemDao;
      }
    }
  }

  /**
   * Same lazy pattern, caching one UserDao_Impl.
   */
  @Override
  public UserDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  /**
   * The getter is named getInvitationsDao while its field and type use the singular InvitationDao;
   * it caches one InvitationDao_Impl in the same way.
   */
  @Override
  public InvitationDao getInvitationsDao() {
    if (_invitationDao != null) {
      return _invitationDao;
    } else {
      synchronized(this) {
        if(_invitationDao == null) {
          _invitationDao = new InvitationDao_Impl(this);
        }
        return _invitationDao;
      }
    }
  }

  /**
   * Same lazy pattern, caching one InvitationInvitationChannelDao_Impl.
   */
  @Override
  public InvitationInvitationChannelDao getInvitationInvitationChannelDao() {
    if (_invitationInvitationChannelDao != null) {
      return _invitationInvitationChannelDao;
    } else {
      synchronized(this) {
        if(_invitationInvitationChannelDao == null) {
          _invitationInvitationChannelDao = new InvitationInvitationChannelDao_Impl(this);
        }
        return _invitationInvitationChannelDao;
      }
    }
  }

  /**
   * Same lazy pattern, caching one InvitationChannelDao_Impl.
   */
  @Override
  public InvitationChannelDao getInvitationChannelDao() {
    if (_invitationChannelDao != null) {
      return _invitationChannelDao;
    } else {
      synchronized(this) {
        if(_invitationChannelDao == null) {
          _invitationChannelDao = new InvitationChannelDao_Impl(this);
        }
        return _invitationChannelDao;
      }
    }
  }

  /**
   * The getter is named getFramesDao for the FrameDao type; it caches one FrameDao_Impl.
   */
  @Override
  public FrameDao getFramesDao() {
    if (_frameDao != null) {
      return _frameDao;
    } else {
      synchronized(this) {
        if(_frameDao == null) {
          _frameDao = new FrameDao_Impl(this);
        }
        return _frameDao;
      }
    }
  }

  /**
   * Same lazy pattern, caching one MediaItemHomeDao_Impl.
   */
  @Override
  public MediaItemHomeDao getMediaItemHomeDao() {
    if (_mediaItemHomeDao != null) {
      return _mediaItemHomeDao;
    } else {
      synchronized(this) {
        if(_mediaItemHomeDao == null) {
          _mediaItemHomeDao = new MediaItemHomeDao_Impl(this);
        }
        return _mediaItemHomeDao;
      }
    }
  }

  /**
   * Same lazy pattern, caching one MediaFileHomeDao_Impl.
   */
  @Override
  public MediaFileHomeDao getMediaFileHomeDao() {
    if (_mediaFileHomeDao != null) {
      return _mediaFileHomeDao;
    } else {
      synchronized(this) {
        if(_mediaFileHomeDao == null) {
          _mediaFileHomeDao = new MediaFileHomeDao_Impl(this);
        }
        return _mediaFileHomeDao;
      }
    }
  }

  /**
   * Same lazy pattern, caching one ChannelMediaFileHomeDao_Impl.
   */
  @Override
  public ChannelMediaFileHomeDao getChannelMediaFileHomeDao() {
    if (_channelMediaFileHomeDao != null) {
      return _channelMediaFileHomeDao;
    } else {
      synchronized(this) {
        if(_channelMediaFileHomeDao == null) {
          _channelMediaFileHomeDao = new ChannelMediaFileHomeDao_Impl(this);
        }
        return _channelMediaFileHomeDao;
      }
    }
  }

  /**
   * Same lazy pattern, caching one ChannelMediaItemHomeDao_Impl.
   */
  @Override
  public ChannelMediaItemHomeDao getChannelMediaItemHomeDao() {
    if (_channelMediaItemHomeDao != null) {
      return _channelMediaItemHomeDao;
    } else {
      synchronized(this) {
        if(_channelMediaItemHomeDao == null) {
          _channelMediaItemHomeDao = new ChannelMediaItemHomeDao_Impl(this);
        }
        return _channelMediaItemHomeDao;
      }
    }
  }

  /**
   * getCCommentsDao caches one CommentsDao_Impl. Every getter in this class locks on the same
   * database object, so first-time creation of different DAOs waits on one lock, though each DAO
   * pays that cost only once.
   */
  @Override
  public CommentsDao getCCommentsDao() {
    if (_commentsDao != null) {
      return _commentsDao;
    } else {
      synchronized(this) {
        if(_commentsDao == null) {
          _commentsDao = new CommentsDao_Impl(this);
        }
        return _commentsDao;
      }
    }
  }
}

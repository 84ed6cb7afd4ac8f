/*
 * Declares the Room database that holds the fifteen entity tables listed in @Database and exposes
 * fifteen DAO properties to reach them. Room generates the concrete subclass and checks the stored
 * schema against DATABASE_VERSION when the database is opened. The three registered type
 * converters apply to every entity and DAO below. Callers read and write the tables only through
 * the abstract DAO properties, so any sharing between DAOs happens through the tables themselves.
 */
package com.galbetra.loop.mobile.android.repository.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.galbetra.loop.mobile.android.repository.database.dao.ChannelDao
import com.galbetra.loop.mobile.android.repository.database.dao.ChannelMediaFileDao
import com.galbetra.loop.mobile.android.repository.database.dao.ChannelMediaFileHomeDao
import com.galbetra.loop.mobile.android.repository.database.dao.ChannelMediaItemDao
import com.galbetra.loop.mobile.android.repository.database.dao.ChannelMediaItemHomeDao
import com.galbetra.loop.mobile.android.repository.database.dao.CommentsDao
import com.galbetra.loop.mobile.android.repository.database.dao.FrameDao
import com.galbetra.loop.mobile.android.repository.database.dao.InvitationChannelDao
import com.galbetra.loop.mobile.android.repository.database.dao.InvitationDao
import com.galbetra.loop.mobile.android.repository.database.dao.InvitationInvitationChannelDao
import com.galbetra.loop.mobile.android.repository.database.dao.MediaFileDao
import com.galbetra.loop.mobile.android.repository.database.dao.MediaFileHomeDao
import com.galbetra.loop.mobile.android.repository.database.dao.MediaItemDao
import com.galbetra.loop.mobile.android.repository.database.dao.MediaItemHomeDao
import com.galbetra.loop.mobile.android.repository.database.dao.UserDao
import com.galbetra.loop.mobile.android.repository.model.database.ChannelDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaFileDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaFileDbEntityHome
import com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaItemDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.ChannelMediaItemDbEntityHome
import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity
import com.galbetra.loop.mobile.android.repository.model.database.FrameDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.InvitationChannelDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.InvitationDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.InvitationInvitationChannelDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.MediaFileDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.MediaFileDbEntityHome
import com.galbetra.loop.mobile.android.repository.model.database.MediaItemDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.MediaItemDbEntityHome
import com.galbetra.loop.mobile.android.repository.model.database.UserDbEntity

/**
 * Room records this schema version in the database file. When the entity list or any entity's
 * columns change, this number has to rise and an upgrade path has to exist; otherwise Room fails
 * when it opens a database written with the old schema.
 */
const val DATABASE_VERSION = 7
const val LOOP_DATABASE_NAME = "loopDb"

/**
 * Each entity class here becomes its own table. The Home variants are separate classes, so their
 * rows live in tables distinct from the plain ones; the DAOs, for example, read both MediaFile and
 * MediaHomeFile.
 */
@Database(
    entities = [
        UserDbEntity::class,
        ChannelDbEntity::class,
        InvitationDbEntity::class,
        InvitationChannelDbEntity::class,
        InvitationInvitationChannelDbEntity::class,
        MediaFileDbEntity::class,
        MediaFileDbEntityHome::class,
        MediaItemDbEntity::class,
        MediaItemDbEntityHome::class,
        ChannelMediaFileDbEntity::class,
        ChannelMediaFileDbEntityHome::class,
        ChannelMediaItemDbEntity::class,
        ChannelMediaItemDbEntityHome::class,
        FrameDbEntity::class,
        CommentsDBEntity::class
    ],
    version = DATABASE_VERSION
)

/**
 * These converters are registered on the database class, so their conversions are available to
 * every listed entity and to every DAO query parameter or result that needs them.
 */
@TypeConverters(
    LocalTimeConverter::class,
    ListStringConverter::class,
    ListLongConverter::class
)
/**
 * Room's generated subclass implements each abstract property. The DAO it returns runs its queries
 * against this database instance.
 */
abstract class LoopDatabase : RoomDatabase() {
    abstract val userDao: UserDao
    abstract val channelDao: ChannelDao
    abstract val invitationsDao: InvitationDao
    abstract val invitationInvitationChannelDao: InvitationInvitationChannelDao
    abstract val invitationChannelDao: InvitationChannelDao
    abstract val mediaFileDao: MediaFileDao
    abstract val mediaFileHomeDao: MediaFileHomeDao
    abstract val mediaItemDao: MediaItemDao
    abstract val mediaItemHomeDao: MediaItemHomeDao
    abstract val channelMediaFileDao: ChannelMediaFileDao
    abstract val channelMediaFileHomeDao: ChannelMediaFileHomeDao
    abstract val channelMediaItemDao: ChannelMediaItemDao
    abstract val channelMediaItemHomeDao: ChannelMediaItemHomeDao
    abstract val framesDao: FrameDao
    abstract val cCommentsDao: CommentsDao
}

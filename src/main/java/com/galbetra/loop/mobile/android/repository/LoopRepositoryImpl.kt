/*
 * Builds the data providers that the rest of the app asks the LoopRepository for, wiring each one
 * to the Retrofit API services, the DAOs of one LoopDatabase and newly created mappers. Nothing is
 * cached, so every create call returns a new provider with new mapper objects. The API services,
 * the database and one DataObservingScheduler are shared by all providers built from the same
 * repository. The media factories nest, so building a channel provider also builds a media
 * provider and home media providers.
 */
package com.galbetra.loop.mobile.android.repository

import com.galbetra.loop.mobile.android.repository.api.DataApiService
import com.galbetra.loop.mobile.android.repository.api.InvitationsApiService
import com.galbetra.loop.mobile.android.repository.api.services.ChannelsApiService
import com.galbetra.loop.mobile.android.repository.api.services.FramesApiService
import com.galbetra.loop.mobile.android.repository.database.LoopDatabase
import com.galbetra.loop.mobile.android.repository.mapper.ChannelMapper
import com.galbetra.loop.mobile.android.repository.mapper.FrameMapper
import com.galbetra.loop.mobile.android.repository.mapper.ImageMapper
import com.galbetra.loop.mobile.android.repository.mapper.InvitationChannelMapper
import com.galbetra.loop.mobile.android.repository.mapper.InvitationMapper
import com.galbetra.loop.mobile.android.repository.mapper.MediaMapper
import com.galbetra.loop.mobile.android.repository.mapper.UserMapper
import com.galbetra.loop.mobile.android.repository.providers.ChannelDataProviderImpl
import com.galbetra.loop.mobile.android.repository.providers.CommentsDataProviderImpl
import com.galbetra.loop.mobile.android.repository.providers.FramesDataProvider
import com.galbetra.loop.mobile.android.repository.providers.GlobalDataProviderImpl
import com.galbetra.loop.mobile.android.repository.providers.InvitationsDataProvider
import com.galbetra.loop.mobile.android.repository.providers.MediaProviderHomeImpl
import com.galbetra.loop.mobile.android.repository.providers.MediaProviderImpl
import com.galbetra.loop.mobile.android.repository.providers.UsersDataProviderImpl
import com.galbetra.loop.mobile.android.screens.home.channel.SourceTypeMapper

/**
 * Keeps the four API services and the database for its whole life. The database is public, and
 * createGlobalDataProvider receives it whole rather than as single DAOs.
 */
class LoopRepositoryImpl(private val dataApiService: DataApiService,
                         private val channelsApiService: ChannelsApiService,
                         private val invitationsApiService: InvitationsApiService,
                         private val framesApiService: FramesApiService,
                         val database: LoopDatabase) : LoopRepository {

    /**
     * Created once per repository and passed to the channel, home media, media and users
     * providers, so those four share it. The comments, frames, invitations and global providers do
     * not receive it.
     */
    private val dataObservingScheduler = DataObservingScheduler()

    /**
     * Calls createMediaProvider and createMediaHomeProvider, so one channel provider gets two
     * MediaProviderHomeImpl instances: one passed directly and one held inside its
     * MediaProviderImpl.
     */
    override fun createChannelDataProvider() = ChannelDataProviderImpl(dataObservingScheduler,
            database.channelDao,
            dataApiService,
            channelsApiService,
            ChannelMapper(ImageMapper()),
            createMediaProvider(),
            createMediaHomeProvider())

    override fun createCommentsDataProvider() = CommentsDataProviderImpl(database.cCommentsDao,
            dataApiService,
            MediaMapper(ImageMapper(), SourceTypeMapper()))

    override fun createFramesDataProvider() = FramesDataProvider(framesApiService,
            database.framesDao,
            FrameMapper())

    override fun createGlobalDataProvider() = GlobalDataProviderImpl(database)

    /**
     * InvitationChannelMapper is built twice, once inside the InvitationMapper and once passed on
     * its own, and each copy has its own ImageMapper.
     */
    override fun createInvitationsDataProvider() = InvitationsDataProvider(invitationsApiService,
            database.invitationsDao,
            database.invitationChannelDao,
            database.invitationInvitationChannelDao,
            InvitationMapper(UserMapper(ImageMapper()), InvitationChannelMapper(ImageMapper())),
            InvitationChannelMapper(ImageMapper()))

    override fun createMediaHomeProvider()
        = MediaProviderHomeImpl(dataObservingScheduler,
            database.mediaFileHomeDao,
            database.cCommentsDao,
            database.channelMediaFileHomeDao,
            database.mediaItemHomeDao,
            database.channelMediaItemHomeDao,
            dataApiService,
            MediaMapper(ImageMapper(), SourceTypeMapper()))

    /**
     * Calls createMediaHomeProvider, so each media provider carries its own home provider. It
     * receives the same cCommentsDao that the home and comments providers get.
     */
    override fun createMediaProvider()
            = MediaProviderImpl(dataObservingScheduler,
            database.mediaFileDao,
            database.channelMediaFileDao,
            database.mediaItemDao,
            database.channelMediaItemDao,
            database.cCommentsDao,
            createMediaHomeProvider(),
            dataApiService,
            MediaMapper(ImageMapper(), SourceTypeMapper()))

    override fun createUsersDataProvider() = UsersDataProviderImpl(dataObservingScheduler,
            database.userDao,
            dataApiService,
            UserMapper(ImageMapper()))
}

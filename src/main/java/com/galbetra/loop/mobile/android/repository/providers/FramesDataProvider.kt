/*
 * Bridges the frames REST service and the local frame table. Most calls pass straight through to
 * FramesApiService and unwrap the response body. downloadAndSaveFrames is the one path that writes
 * frames into the database. The database reads, one-shot and streaming, turn each stored row into
 * a domain Frame through FrameMapper, so all domain frames come out of the stored form. The four
 * uploadFrameSettings overloads send different request bodies through the same patch call, and
 * each returns only the settings part of the reply.
 */
package com.galbetra.loop.mobile.android.repository.providers

import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.services.FramesApiService
import com.galbetra.loop.mobile.android.repository.database.dao.FrameDao
import com.galbetra.loop.mobile.android.repository.mapper.FrameMapper
import com.galbetra.loop.mobile.android.repository.model.AuthorizeFrameRequest
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameSettingsApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.requests.AddFrameRequest
import com.galbetra.loop.mobile.android.repository.model.api.requests.FrameSettingsApiRequest
import com.galbetra.loop.mobile.android.repository.model.api.requests.FrameSettingsRequestContent
import com.galbetra.loop.mobile.android.repository.model.api.responses.AddFrameResponse
import com.galbetra.loop.mobile.android.repository.model.api.responses.FrameSettingsApiResponse
import com.galbetra.loop.mobile.android.repository.model.api.responses.FramesApiResponse
import com.galbetra.loop.mobile.android.screens.frames.newphotos.model.Settings
import com.galbetra.loop.mobile.android.screens.frames.photoTransition.model.ShuffleSettingsApiRequest
import com.galbetra.loop.mobile.android.screens.frames.sleepatnight.model.PowerSavingApiRequest

import io.reactivex.Single
import io.reactivex.Flowable

import retrofit2.Response

class FramesDataProvider(
        private val framesApiService: FramesApiService,
        private val frameDao: FrameDao,
        private val frameMapper: FrameMapper

) : LoopRepository.FramesDataProvider {

    /**
     * The frames come back as raw API entities, are neither mapped nor stored, and the id is
     * forwarded unchanged.
     */
    override fun getSubscribedFrames(sericeId: Long): Single<List<FrameApiEntity>> =
            framesApiService.getSubscribedFrames(sericeId)
                    .map(FramesApiResponse::frames)

    /**
     * This is a single read of all stored rows, each converted to a domain Frame. For updates over
     * time use observeFrames.
     */
    override fun getFramesFromDatabase(): Single<List<Frame>> =
            frameDao.getAll()
                    .map { frames -> frames.map { frameMapper.toDomain(it) } }

    override fun addFrame(addFrameRequest: AddFrameRequest): Single<AddFrameResponse> =
            framesApiService.addFrame(addFrameRequest)

    /**
     * The return type is written fully qualified because the domain Frame imported above has the
     * same simple name.
     */
    override fun checkFrameExist(addFrameRequest: AuthorizeFrameRequest, frameSerial: String): Single<com.galbetra.loop.mobile.android.repository.model.api.responses.Frame> =
            framesApiService.frameCheck(addFrameRequest, frameSerial)

    override fun authorizeFrame(addFrameRequest: AuthorizeFrameRequest, frameSerial: String): Single<AddFrameResponse> {
        // The log call runs when the method is called, not on subscription, and prints the user
        // code and serial.
        logD("uc ${addFrameRequest.frame?.userCode} serial$frameSerial")
        return framesApiService.authorizeFrame(addFrameRequest, frameSerial)
    }

    /**
     * The order matters here. API frames become database entities, are inserted in doOnSuccess,
     * and only then become domain Frames. The caller therefore gets a result only after the DAO
     * insert has run, and an exception from the insert turns the Single into an error.
     */
    override fun downloadAndSaveFrames(): Single<List<Frame>> =
            framesApiService.getFrames()
                    .map(FramesApiResponse::frames)
                    .map { frames -> frames.map { frameMapper.toDatabase(it) } }
                    .doOnSuccess(frameDao::insert)
                    .map { frames -> frames.map { frameMapper.toDomain(it) } }

    override fun downloadFrameSettings(frameSerial: String): Single<FrameSettingsApiEntity> =
            framesApiService.getFrameSettings(frameSerial)
                    .map(FrameSettingsApiResponse::settings)

    /**
     * Only this overload wraps its argument in FrameSettingsApiRequest. The other three pass their
     * request object to the service as it is.
     */
    override fun uploadFrameSettings(frameSerial: String, frameSettings: FrameSettingsRequestContent): Single<FrameSettingsApiEntity> =
            framesApiService.patchFrameSettings(frameSerial, FrameSettingsApiRequest(frameSettings))
                    .map { it.settings }

    /**
     * Kotlin picks the overload from the static type of the second argument, so each settings
     * screen's model reaches its own patch body.
     */
    override fun uploadFrameSettings(frameSerial: String, shuffleSettings: ShuffleSettingsApiRequest): Single<FrameSettingsApiEntity> =
            framesApiService.patchFrameSettings(frameSerial, shuffleSettings)
                    .map { it.settings }

    override fun uploadFrameSettings(frameSerial: String, frameSettings: Settings): Single<FrameSettingsApiEntity> =
            framesApiService.patchFrameSettings(frameSerial, frameSettings)
                    .map { it.settings }

    override fun uploadFrameSettings(frameSerial: String, sleepSettings: PowerSavingApiRequest): Single<FrameSettingsApiEntity> =
            framesApiService.patchFrameSettings(frameSerial, sleepSettings)
                    .map { it.settings }

    /**
     * The raw Retrofit Response is returned, so the caller reads the HTTP status and body itself.
     */
    override fun removeFrameFromMyAccount(frameSerial: String): Single<Response<Unit>> =
            framesApiService.removeFrameFromMyAccount(frameSerial)

    /**
     * This is the streaming counterpart of getFramesFromDatabase. Every list the DAO emits is
     * mapped in full to domain Frames.
     */
    override fun observeFrames(): Flowable<List<Frame>> =
            frameDao.observeAll().map { frames ->
                frames.map { frameMapper.toDomain(it) }
            }
}

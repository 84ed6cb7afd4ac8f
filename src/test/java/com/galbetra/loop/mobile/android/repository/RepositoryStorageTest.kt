/*
 * Checks that channel and media-file lists fetched over HTTP land in the Room database and read
 * back through the DAO queries with the right filter and order. setUp points the
 * "loop.backend.url" system property at a MockWebServer, then builds the real repository with
 * initRepositoryManager, so each download hits that test's enqueued response. tearDown reverses
 * this: it clears the property, closes the database and stops the server. Each test enqueues one
 * JSON body, starts a download, and blocks on a DAO Flowable until it emits the expected row
 * count, failing after ten seconds.
 */
package com.galbetra.loop.mobile.android.repository

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.repository.model.database.ChannelDbEntity
import com.galbetra.loop.mobile.android.repository.model.database.ImageDbEntity
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/**
 * The repository as LoopMobileApp.initRepositoryManager builds it (Retrofit services through
 * CustomServiceCreator, the Room database "loopDb"), with the backend URL pointed at a local server.
 */
@RunWith(RobolectricTestRunner::class)
class RepositoryStorageTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own server, started in setUp and
     * shut down in tearDown.
     */
    private val server = MockWebServer()
    /**
     * Set in setUp; the cast to LoopRepositoryImpl gives the tests its database.
     */
    private lateinit var repository: LoopRepositoryImpl

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication() as LoopMobileApp
        // Initializing a second default FirebaseApp in the same process fails, so it is created
        // only when none exists yet.
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:0:android:0").build())
        }
        // Every test starts with no signed-in user, so auth state from an earlier test cannot
        // carry over.
        FirebaseAuth.getInstance().signOut()
        server.start()
        // Set before initRepositoryManager so that the services it builds target the local server.
        System.setProperty("loop.backend.url", server.url("/").toString())
        app.initRepositoryManager()
        repository = LoopMobileApp.repositoryManager as LoopRepositoryImpl
    }

    @After
    fun tearDown() {
        // Cleared so that a later test never inherits the URL of a stopped server.
        System.clearProperty("loop.backend.url")
        repository.database.close()
        server.shutdown()
    }

    @Test
    fun downloadedChannelsAreStoredAndReadBackSubscribedOnlyByName() {
        // Names are out of alphabetical order and Attic is unsubscribed, so both the filter and
        // the sort show in the result.
        server.enqueue(MockResponse().setBody("""{"channels": [
            ${channelJson(1, "Zoo", subscribed = true)},
            ${channelJson(2, "Attic", subscribed = false)},
            ${channelJson(3, "Beach", subscribed = true)}]}"""))

        repository.createChannelDataProvider().downloadAndStoreChannels()

        // Attic drops out as unsubscribed, leaving Beach then Zoo; waiting for size 2 skips an
        // early emission made before the insert finishes.
        val stored = repository.database.channelDao.observeSortedByNamesAsc(true)
            .filter { it.size == 2 }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        assertEquals(listOf("Beach", "Zoo"), stored.map { it.name })
        // takeRequest returns the first request the server recorded, here the one the download
        // made.
        assertEquals("/api/channels", server.takeRequest().path)
    }

    @Test
    fun downloadedMediaIsStoredAndReadBackPerChannelWithoutHiddenNewestFirst() {
        // File 13 is hidden, and file 14 is the newest but belongs to channel 8, so each filter
        // drops exactly one row.
        server.enqueue(MockResponse().setBody("""{"mediafiles": [
            ${mediaFileJson(11, createdAt = 1000, channelId = 7, hidden = false)},
            ${mediaFileJson(12, createdAt = 3000, channelId = 7, hidden = false)},
            ${mediaFileJson(13, createdAt = 2000, channelId = 7, hidden = true)},
            ${mediaFileJson(14, createdAt = 4000, channelId = 8, hidden = false)}],
            "media_items": [], "comments": []}"""))

        repository.createMediaProvider().downloadMediaFiles1(7)

        // From createdAt 1000, 3000, 2000 and 4000, only 11 and 12 remain for channel 7 unhidden,
        // newest first: 12 (3000), then 11 (1000).
        val stored = repository.database.mediaFileDao.observeChannelMediaFiles(7, false)
            .filter { it.size == 2 }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        assertEquals(listOf(12L, 11L), stored.map { it.id })
        // The one-shot query must give the same order; it runs on the io scheduler because Room by
        // default rejects queries on the main thread.
        assertEquals(listOf(12L, 11L), repository.database.mediaFileDao.getChannelMediaFiles(7, false)
            .subscribeOn(Schedulers.io()).blockingGet().map { it.id })
        assertEquals("/api/channels/7/sync", server.takeRequest().path)
    }

    @Test
    fun aFileDeletedOnTheFullScreenLeavesItsChannelsList() {
        server.enqueue(MockResponse().setBody("""{"mediafiles": [
            ${mediaFileJson(11, createdAt = 1000, channelId = 7, hidden = false)},
            ${mediaFileJson(12, createdAt = 3000, channelId = 7, hidden = false)}],
            "media_items": [], "comments": []}"""))
        val provider = repository.createMediaProvider()
        provider.downloadMediaFiles1(7)
        val files = repository.database.mediaFileDao
        // Waiting until both rows are stored keeps the deletion from racing the insert.
        files.observeChannelMediaFiles(7, false).filter { it.size == 2 }.timeout(10, TimeUnit.SECONDS).blockingFirst()

        provider.deleteMediaFileFromDB(12)

        // The Flowable emits again after the delete; the wait ends when only one row is left.
        val left = files.observeChannelMediaFiles(7, false).filter { it.size == 1 }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        assertEquals(listOf(11L), left.map { it.id })
    }

    @Test
    fun channelFlowableEmitsAgainAfterAnInsert() {
        // test() subscribes and records every emission; the first one is the still-empty table.
        val observer = repository.database.channelDao.observeSortedByNamesAsc(true).test()
        observer.awaitCount(1)
        assertEquals(emptyList<ChannelDbEntity>(), observer.values()[0])

        // The insert runs on an io thread, and blockingAwait returns only once it has finished.
        Completable.fromAction { repository.database.channelDao.insert(channelRow(5, "Garden")) }
            .subscribeOn(Schedulers.io()).blockingAwait()

        // The insert invalidates the table, which makes the Flowable emit a second list.
        observer.awaitCount(2)
        assertEquals(listOf("Garden"), observer.values()[1].map { it.name })
        observer.dispose()
    }

    /**
     * Builds a row directly, skipping JSON parsing; contributors_uids is stored as a JSON-array
     * string.
     */
    private fun channelRow(id: Long, name: String) = ChannelDbEntity(
        id = id, name = name, lastUpdated = 1, createdAt = 1, updatedAt = 1, flag = 0, subscribed = true,
        thumbnail = ImageDbEntity("", null, null, null), sourceType = "camera", contributorsCount = 1,
        images_count = 0, videos_count = 0, contributors_uids = "[]")

    private fun channelJson(id: Long, name: String, subscribed: Boolean) = """{"id": $id, "name": "$name",
        "last_updated": 1, "created_at": $id, "updated_at": $id, "flag": 0, "contributors_uids": ["u1"],
        "source_types": ["camera"], "subscribed": $subscribed, "thumbnail": null, "contributors_count": 1,
        "images_count": 0, "videos_count": 0}"""

    /**
     * last_updated, created_at and updated_at all take createdAt, so that one argument alone sets
     * a file's place in the order.
     */
    private fun mediaFileJson(id: Long, createdAt: Long, channelId: Long, hidden: Boolean) = """{"id": $id,
        "filename": null, "filetype": "image", "size": 10, "ratio": 1.5, "caption": "c$id", "last_updated": $createdAt,
        "videos": null, "images": {"large": {"url": "https://img.example/$id.jpg", "width": 1024, "height": 768}},
        "created_at": $createdAt, "updated_at": $createdAt, "owner": {"uid": "u1"}, "deleted": false,
        "hidden": $hidden, "channel_ids": [$channelId]}"""
}

/*
 * Points a Retrofit service built by CustomServiceCreator at a MockWebServer. It makes one call
 * signed in and one signed out, and reads the Authorization header the server received. Firebase
 * is set up with minimal options when nothing has done so yet, and each test begins and ends
 * signed out.
 */
package com.galbetra.loop.mobile.android.repository

import android.os.Looper
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.repository.api.DataApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.CustomServiceCreator
import java.util.concurrent.TimeUnit

/**
 * A call made the way LoopMobileApp.initRepositoryManager makes its services carries the
 * signed-in user's id token in its Authorization header.
 */
@RunWith(RobolectricTestRunner::class)
class CustomServiceCreatorTest {

    private val server = MockWebServer()
    private lateinit var service: DataApiService

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication() as LoopMobileApp
        // Only initializes when no FirebaseApp exists, because initializing the default app a
        // second time throws.
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:0:android:0").build())
        }
        FirebaseAuth.getInstance().signOut()
        server.start()
        // Exactly one response is queued, since each test makes exactly one call.
        server.enqueue(MockResponse().setBody("""{"mediafiles": [], "media_items": [], "comments": []}"""))
        // Built with the server's root URL, so the call lands on the mock server.
        service = CustomServiceCreator().create(RetrofitApiInteractor(server.url("/").toString()).retrofit, DataApiService::class.java)
    }

    @After
    fun tearDown() {
        FirebaseAuth.getInstance().signOut()
        server.shutdown()
    }

    @Test
    fun signedInCallCarriesTheUsersIdToken() {
        val auth = FirebaseAuth.getInstance()
        // Creating the account also signs it in, so currentUser is set on the next line.
        auth.createUserWithEmailAndPassword("ann@example.com", "secret123")
        val token = auth.currentUser!!.getIdToken(false).result!!.token

        // test() subscribes at once, which starts the call.
        val observer = service.getChannelMediaFiless().test()

        // The header must be exactly "Token token=" followed by the id token.
        assertEquals("Token token=$token", takeRequest().getHeader("Authorization"))
        observer.awaitDone(5, TimeUnit.SECONDS).assertValue { it.isSuccessful }
    }

    @Test
    fun callWithNobodySignedInCarriesNoAuthorization() {
        val observer = service.getChannelMediaFiless().test()

        assertNull(takeRequest().getHeader("Authorization"))
        observer.awaitDone(5, TimeUnit.SECONDS).assertValue { it.isSuccessful }
    }

    /** The token task reports on the main looper, so it is run while waiting for the request. */
    private fun takeRequest(): RecordedRequest {
        // Up to 100 rounds of idling the main looper, then waiting 100 ms for a request, about 10
        // s in all.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            server.takeRequest(100, TimeUnit.MILLISECONDS)?.let { return it }
        }
        throw AssertionError("no request reached the server")
    }
}

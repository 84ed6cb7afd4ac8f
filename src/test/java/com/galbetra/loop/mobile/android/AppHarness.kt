package com.galbetra.loop.mobile.android

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galbetra.loop.backend.LoopBackend
import com.galbetra.loop.mobile.android.photo.upload.PhotoUploadService
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import java.time.Duration

/**
 * Drives the app as Android does under Robolectric: the manifest's Application (LoopMobileApp) is
 * already running, the backend replacement from stubs/ listens on this machine with the app pointed
 * at it, and screens are started with the intents the app itself sends.
 */
object AppHarness {

    /** One backend for the whole run; `loop.backend.url` points the app at it before it starts. */
    val backend: LoopBackend by lazy { LoopBackend.startForApp() }

    private val http = OkHttpClient()

    val app get() = RuntimeEnvironment.getApplication()

    /** Starts the manifest's launcher activity with the intent the launcher would send. */
    fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(intent)
    }

    fun start(intent: Intent): Activity = controller(intent).get()

    private fun controller(intent: Intent): ActivityController<Activity> {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** Lets the main looper, the Rx threads and the clock run until [done] holds or time is up. */
    fun pump(timeoutMillis: Long = 8000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** The next activity the app started (waiting for it), launched with the intent it sent. */
    fun next(timeoutMillis: Long = 8000): Activity = nextController(timeoutMillis).get()

    /** As [next], but hands back the activity's controller, for a test that recreates or closes it. */
    fun nextController(timeoutMillis: Long = 8000): ActivityController<Activity> {
        var intent: Intent? = null
        pump(timeoutMillis) { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return controller(intent ?: throw AssertionError("no activity was started"))
    }

    /** The texts a person sees on the screen, top to bottom (fragments and dialogs included). */
    fun visibleTexts(activity: Activity): List<String> {
        val roots = mutableListOf(activity.window.decorView)
        if (activity is FragmentActivity) {
            activity.supportFragmentManager.fragments.mapNotNullTo(roots) { (it as? androidx.fragment.app.DialogFragment)?.dialog?.window?.decorView }
        }
        return roots.flatMap { texts(it) }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** Starts the app signed out, taps [button] on the splash once it shows, and returns the screen it opens. */
    fun fromSplash(button: Int): Activity {
        val splash = launch()
        pump { splash.findViewById<View>(button)?.isShown == true }
        click(splash, button)
        return next()
    }

    fun click(activity: Activity, id: Int) {
        val view = activity.findViewById<View>(id) ?: throw AssertionError("no view ${activity.resources.getResourceEntryName(id)}")
        view.performClick()
        pump(300)
    }

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<TextView>(id).text = text
    }

    /** Saves what the screen shows as a PNG (Robolectric's native graphics draw it). */
    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * A user as sign-up leaves one: signed in to the sign-in service with a display name, and known
     * to the backend under the same name. Returns the uid.
     */
    fun signedInUser(email: String, name: String = "Ann Smith", password: String = "secret123"): String {
        backend
        val auth = FirebaseAuth.getInstance()
        auth.createUserWithEmailAndPassword(email, password)
        auth.signInWithEmailAndPassword(email, password)
        auth.currentUser!!.updateProfile(UserProfileChangeRequest.Builder().setDisplayName(name).build())
        api("POST", "api/users", JSONObject().put("user", JSONObject().put("name", name).put("email", email)))
        return auth.currentUser!!.uid
    }

    /** Calls the backend as the signed-in user and returns the answer's status and body. */
    fun api(method: String, path: String, body: JSONObject? = null): Pair<Int, String> {
        val user = FirebaseAuth.getInstance().currentUser
        val request = Request.Builder().url("${backend.baseUrl()}/$path")
            .method(method, body?.let { RequestBody.create(MediaType.parse("application/json"), it.toString()) })
        if (user != null) request.header("Authorization", "Token token=${user.getIdToken(false).result!!.token}")
        http.newCall(request.build()).execute().use { return it.code() to (it.body()?.string() ?: "") }
    }

    /**
     * What Google's sign-in screen (Play services) returns once the user picks their account: the
     * account, with an ID token for Firebase and a one-time server auth code.
     */
    fun googleSignInResult(serverAuthCode: String): Intent {
        val claims = JSONObject().put("sub", "g-1001").put("email", "ann.g@example.com").put("name", "Ann Green")
        val idToken = listOf("{}", claims.toString(), "sig").joinToString(".") {
            Base64.encodeToString(it.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) }
        val account = GoogleSignInAccount.zaa(JSONObject().put("id", "g-1001").put("tokenId", idToken)
            .put("email", "ann.g@example.com").put("givenName", "Ann").put("familyName", "Green").put("serverAuthCode", serverAuthCode)
            .put("photoUrl", "https://lh3.example/ann.jpg")
            .put("expirationTime", "${System.currentTimeMillis() / 1000 + 3600}").put("obfuscatedIdentifier", "g-1001")
            .put("grantedScopes", JSONArray().put("email")).toString())
        return Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
    }

    /** A small photo's bytes in [format] ("png", "jpg"), as a phone's camera leaves one. */
    fun photoBytes(format: String): ByteArray =
        ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), format, it) }.toByteArray()

    /** Taps the shown text [text] as a finger would: on the nearest view around it that takes taps. */
    fun tapText(activity: Activity, text: String) {
        var v = findView(activity.window.decorView) { it is TextView && it.isShown && it.text.toString() == text }
            ?: throw AssertionError("no '$text' on ${activity.javaClass.simpleName}: ${visibleTexts(activity)}")
        while (!v.hasOnClickListeners()) v = v.parent as? View ?: throw AssertionError("'$text' takes no taps")
        v.performClick()
        pump(300)
    }

    fun findView(v: View, p: (View) -> Boolean): View? = if (p(v)) v
    else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { findView(g.getChildAt(it), p) }.firstOrNull() }
}

/** Base of the app's tests: each test is a new process of the app, so Firebase starts anew too. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        /** The backend listens, and the app is pointed at it, before the app's first start. */
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            AppHarness.backend
        }
    }

    /**
     * The app binds to the upload service with flags 0, which on Android connects only while the
     * service runs. No test runs it while a screen is bound (the upload test starts the real service
     * itself), so binds here stay unconnected, as on a device while the service does not run.
     */
    @Before
    fun bindUploadService() {
        shadowOf(AppHarness.app).declareComponentUnbindable(ComponentName(AppHarness.app, PhotoUploadService::class.java))
    }

    /** A device has an Android ID, which the app sends with its push token. */
    @Before
    fun deviceId() {
        Settings.Secure.putString(AppHarness.app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    @After
    fun endProcess() = FirebaseApp.clearInstancesForTest()
}

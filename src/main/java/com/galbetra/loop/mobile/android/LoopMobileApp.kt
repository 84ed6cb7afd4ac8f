/*
 * Sets up the app's process-wide services when the process starts. The constructor stores the
 * instance in the companion object. onCreate then runs a fixed sequence of setup calls: crash and
 * bug reporting, Firebase, activity-result and Facebook helpers, the repository with its Room
 * database and Retrofit services, preference delegates, EmojiCompat and a global RxJava error
 * handler. Public helpers can also wipe preferences and on-disk app data.
 */
package com.galbetra.loop.mobile.android

import android.app.Application
import android.content.Context
import android.os.StrictMode
import android.util.Log
import androidx.core.provider.FontRequest
import androidx.emoji.text.EmojiCompat
import androidx.emoji.text.FontRequestEmojiCompatConfig
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.galbetra.loop.mobile.android.extensions.PrefDelegate
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.LoopRepositoryImpl
import com.galbetra.loop.mobile.android.repository.api.DataApiService
import com.galbetra.loop.mobile.android.repository.api.InvitationsApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.repository.api.services.ChannelsApiService
import com.galbetra.loop.mobile.android.repository.api.services.FramesApiService
import com.galbetra.loop.mobile.android.repository.database.LoopDatabase
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.instabug.bug.BugReporting
import com.instabug.library.Instabug
import com.instabug.library.InstabugCustomTextPlaceHolder
import com.instabug.library.invocation.InstabugInvocationEvent
import com.instabug.library.ui.onboarding.WelcomeMessage
import com.mixpanel.android.mpmetrics.MixpanelAPI
import io.reactivex.plugins.RxJavaPlugins
import java.io.File
import java.util.UUID
import retrofit2.CustomServiceCreator
import rx_activity_result2.RxActivityResult
import java.io.IOException
import java.net.SocketException
import io.reactivex.exceptions.UndeliverableException

class LoopMobileApp : Application() {

    companion object {
        /**
         * Assigned in the init block, so it is set as soon as the Application object is
         * constructed, before onCreate runs.
         */
        lateinit var instance: LoopMobileApp
        /**
         * Assigned only in initRepositoryManager; reading it before onCreate reaches that call
         * throws UninitializedPropertyAccessException.
         */
        lateinit var repositoryManager: LoopRepository
            private set
    }

    init {
        LoopMobileApp.instance = this
    }

    private val USE_BUNDLED_EMOJI = true

    /**
     * Adds a non-null hidden column, defaulting to 0, to the four media tables, so existing rows
     * read as not hidden.
     */
    val MIGRATION_6_7 = object : Migration(6, 7) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // All four statements share one try, so if one throws, the remaining ALTERs are
            // skipped and the exception is only logged instead of failing the migration.
            try {
                database.execSQL("ALTER TABLE media_files " + 
                        "ADD hidden INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE media_files_home " + 
                        "ADD hidden INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE media_items " + 
                        "ADD hidden INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE media_items_home " + 
                        "ADD hidden INTEGER NOT NULL DEFAULT 0")
            } catch (e: Exception) {
                logD("1", e.message)
            }
        }
    }

    /**
     * Builds a downloadable-font EmojiCompat config, with provider certificates taken from the
     * array resource, so that EmojiTextView widgets such as SettingsItemView's can render emoji.
     */
    private fun initEmojiCompat() {
        val config: EmojiCompat.Config
        val fontRequest = FontRequest("com.example.fontprovider",
                "com.example", "emoji compat Font Query", R.array.com_google_android_gms_fonts_certs_dev)
        config = FontRequestEmojiCompatConfig(this, fontRequest)
        EmojiCompat.init(config)
    }

    private fun initFabric() {
        // A new random UUID is generated on every process start, so each launch reports under a
        // different user id.
        FirebaseCrashlytics.getInstance().setUserId(UUID.randomUUID().toString())
    }

    /**
     * Sets shake as the invocation event, swaps several Instabug texts for app strings and turns
     * off the welcome message; all of this happens before the final Instabug.disable().
     */
    private fun initInstabug() {

        Instabug.Builder(this, "YOUR_INSTABUG_TOKEN")
                .setInvocationEvents(InstabugInvocationEvent.SHAKE)
                .build()

        BugReporting.setReportTypes(0, 1, 2)

        Instabug.setCustomTextPlaceHolders(
                InstabugCustomTextPlaceHolder().apply {
                    set(InstabugCustomTextPlaceHolder.Key.CONVERSATIONS_LIST_TITLE, getString(R.string.instabug_message_inbox))
                    set(InstabugCustomTextPlaceHolder.Key.LIVE_WELCOME_MESSAGE_TITLE, getString(R.string.instabug_contact_us))
                    set(InstabugCustomTextPlaceHolder.Key.LIVE_WELCOME_MESSAGE_CONTENT, getString(R.string.instabug_intro_subtext))
                    set(InstabugCustomTextPlaceHolder.Key.REPORT_BUG, getString(R.string.instabug_get_help))
                    set(InstabugCustomTextPlaceHolder.Key.START_CHATS, getString(R.string.instabug_message_inbox))
                })
        Instabug.setWelcomeMessageState(WelcomeMessage.State.DISABLED)
        Instabug.disable()
    }

    private fun initFirebase() = FirebaseApp.initializeApp(applicationContext)

    private fun initHockeyAppCrashReporting() = {}

    private fun initSharedPreferencesDelegates() = PrefDelegate.init(applicationContext)

    /**
     * Clears only the MySharedPref1 file; apply() updates memory at once but writes to disk
     * asynchronously.
     */
    fun clearSharedPreference() {
        val sharedPreferences = getSharedPreferences("MySharedPref1", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.clear().apply()
    }

    /**
     * The parent of cacheDir is the app's data directory; every child except lib is deleted
     * through deleteDir, including the cache itself.
     */
    fun clearApplicationData() {
        val cache = cacheDir
        val appDir = File(cache.parent!!)
        if (appDir.exists()) {
            val children = appDir.list()
            for (s in children) {
                if (s != "lib") {
                    deleteDir(File(appDir, s))
                    Log.i("TAG", "File /data/data/APP_PACKAGE/$s DELETED")
                }
            }
        }
    }

    /**
     * Deletes depth-first, because File.delete() fails on a non-empty directory. The first child
     * that cannot be deleted makes it return false at once and leaves the rest in place. A plain
     * file skips the loop and is deleted directly.
     */
    fun deleteDir(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
        }
        return dir!!.delete()
    }

    private fun initRxActivityResult() = RxActivityResult.register(this)


    private fun initFacebook() = FacebookSdk.sdkInitialize(applicationContext)


    /**
     * Creates one Retrofit service per API interface and the Room database loopDb, then passes
     * them all to LoopRepositoryImpl.
     */
    fun initRepositoryManager() {
        val dataService = CustomServiceCreator().create(RetrofitApiInteractor().retrofit, DataApiService::class.java)
        val channelsService = CustomServiceCreator().create(RetrofitApiInteractor().retrofit, ChannelsApiService::class.java)
        val invitationsService = CustomServiceCreator().create(RetrofitApiInteractor().retrofit, InvitationsApiService::class.java)
        val framesService = CustomServiceCreator().create(RetrofitApiInteractor().retrofit, FramesApiService::class.java)

        // Room opens the database lazily on first access, so an install still at version 6 runs
        // MIGRATION_6_7 then, not here.
        val loopDb = Room.databaseBuilder(this, LoopDatabase::class.java, "loopDb")
                .addMigrations(MIGRATION_6_7)
                .build()
        repositoryManager = LoopRepositoryImpl(dataService, channelsService, invitationsService, framesService, loopDb)
    }

    fun initMixPanel() {
        MixpanelAPI.getInstance(this, "YOUR_TOKEN")
    }

    /**
     * Installs a process-wide handler for errors that RxJava cannot deliver. The checks run in
     * order and only the network branch returns. Any other exception can therefore pass through
     * several branches and still reach the final print.
     */
    private fun initRxJavaPlugin() {
        RxJavaPlugins.setErrorHandler { e ->
            if (e is UndeliverableException) {
                // As UndeliverableException is a wrapper, get the cause of it to get the "real" exception
                val ue = e.cause!!
                // Only the cause is logged here. The checks below test e itself, so a wrapped
                // IOException does not match the network branch.
                Log.d("RX JAVA ERROR: ", ue.toString())
            }
            if (e is IOException || e is SocketException) {
                // network errors are only logged
                e.printStackTrace()
                Log.d("RX JAVA ERROR: ", Unit.toString())
                return@setErrorHandler
            }
            if (e is NullPointerException || e is IllegalArgumentException) {
                val TAG = "RX JAVA ERROR: "
                // Forwarding to the thread's uncaught-exception handler usually ends the process.
                // If no handler is set, the safe call skips it and execution falls through.
                Log.d(TAG, "Error in app")
                // that's likely a bug in the application
                Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(Thread.currentThread(), e)
            }
            if (e is IllegalStateException) {
                val TAG = "RX JAVA ERROR: "
                Log.d(TAG, "Error in RxJava")

                // that's a bug in RxJava
                Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(Thread.currentThread(), e)
            }

            // Reached by every exception except IOException or SocketException, whether or not an
            // earlier branch matched.
            e.printStackTrace()
            Log.d("RX JAVA ERROR: ", Unit.toString())
        }
    }

    override fun onCreate() {
        super.onCreate()

        // An empty builder enables no checks, so this replaces any VM policy with one that detects
        // nothing.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())

        // The RxJava error handler is installed last, so it only sees undeliverable errors raised
        // after all other setup has run.
        initFabric()
        initInstabug()
        initFirebase()
        initRxActivityResult()
        initFacebook()
        initRepositoryManager()
        initStetho(this)
        initSharedPreferencesDelegates()
        initEmojiCompat()
        initRxJavaPlugin()
    }

}

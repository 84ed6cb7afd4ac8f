/*
 * Runs the app's album flows end to end under Robolectric against the test backend: creating
 * albums from phone photos, Facebook, Instagram and Google Photos, renaming and leaving one from
 * settings, and sending photos that the upload service puts on the backend. Each test sets up a
 * user and data through the backend's API. It starts screens with the intents the app would send,
 * drives them with clicks and taps, and then checks the backend's state through api(). Screens the
 * app merely starts are read from Robolectric's queue of started intents, so each read of
 * nextStartedActivity consumes one intent and the order of those reads matters.
 */
package com.galbetra.loop.mobile.android.screens.albums

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.view.View
import android.webkit.MimeTypeMap
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.galbetra.loop.mobile.android.AppHarness.api
import com.galbetra.loop.mobile.android.AppHarness.app
import com.galbetra.loop.mobile.android.AppHarness.backend
import com.galbetra.loop.mobile.android.AppHarness.click
import com.galbetra.loop.mobile.android.AppHarness.googleSignInResult
import com.galbetra.loop.mobile.android.AppHarness.launch
import com.galbetra.loop.mobile.android.AppHarness.next
import com.galbetra.loop.mobile.android.AppHarness.photoBytes
import com.galbetra.loop.mobile.android.AppHarness.pump
import com.galbetra.loop.mobile.android.AppHarness.signedInUser
import com.galbetra.loop.mobile.android.AppHarness.start
import com.galbetra.loop.mobile.android.AppHarness.type
import com.galbetra.loop.mobile.android.AppHarness.visibleTexts
import com.galbetra.loop.mobile.android.AppTest
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.photo.upload.PhotoUploadService
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import com.galbetra.loop.mobile.android.screens.channel.ChannelMenuActivity
import com.galbetra.loop.mobile.android.screens.channelDetailSetting.ChannelContributorListing.ChannelContributorsListActivity
import com.galbetra.loop.mobile.android.screens.create.channel.CreateChannelActivity
import com.galbetra.loop.mobile.android.screens.home.HomeData
import com.galbetra.loop.mobile.android.screens.createChannelFacebook.FacebookSourceActivity
import com.galbetra.loop.mobile.android.screens.createChannelFacebook.albumListing.AlbumListingActivity
import com.galbetra.loop.mobile.android.screens.createChannelInstagram.InstagramSourceActivity
import com.galbetra.loop.mobile.android.screens.settings.channel.ChannelsListActivity
import com.galbetra.loop.mobile.android.screens.send.photo.SendPhotoActivity
import com.galbetra.loop.mobile.android.utils.AppUtils
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.vlk.multimager.activities.GalleryActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Date

/** Albums: made from phone photos or social sources, photos sent to them, and their settings. */
class AlbumsTest : AppTest() {

    /** AppUtils' extra keys are process-wide vars that CreateChannelActivity overwrites. */
    @Before
    fun freshProcessKeys() {
        // facebookAlbumPicked puts its extras under the literal keys "album_ids", "type" and
        // "source", which match these vars only after this reset.
        AppUtils.SOURCE = "source"; AppUtils.TYPE = "type"; AppUtils.ALBUM_IDS = "album_ids"; AppUtils.INSTAGRAM_USERID = "user_ids"
    }

    /**
     * The user owns exactly one claimed frame, and the new album's subscription must name that
     * frame without the user picking one; the backend's subscribed_frames list shows whether it
     * does.
     */
    @Test
    fun albumFromPhonePhotosIsCreatedAndShownOnTheOnlyFrame() {
        signedInUser("t4-phone@example.com")
        claimFrame("T4-PHONE")
        // The photo's content URI is kept so the upload service's start intent can be checked for
        // it at the end.
        val photo = galleryPhoto()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val menu = start(Intent(app, ChannelMenuActivity::class.java))
        click(menu, R.id.cl_loop_channel)
        // Reading the started intent removes it from Robolectric's queue; the picker itself is
        // never started, which plays the user backing out of it.
        assertEquals(GalleryActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The user backs out of the picker, opens it again and picks the photo: the album screen opens once.
        click(menu, R.id.cl_loop_channel)
        // pickedInGallery takes the second picker intent, picks the photo and drains every intent
        // started afterwards, so a duplicate create screen would show up as a second list entry.
        val opened = pickedInGallery()
        assertEquals(listOf(CreateChannelActivity::class.java.name), opened.map { it.component!!.className })
        val create = start(opened[0])
        // Lets the create screen's startup work run before its name field is typed into.
        pump(1500)

        type(create, R.id.et_channel_name, "   ")
        assertFalse(create.findViewById<View>(R.id.tv_done).isEnabled)   // a blank name can't be sent
        type(create, R.id.et_channel_name, "Family")
        click(create, R.id.tv_done)

        // The screen closes only after the album was sent; pump gives up and returns false after
        // its default 8000 ms.
        assertTrue(pump { create.isFinishing })
        // Index 0 is the new album, since this freshly signed-up user had none before.
        val channel = channels().getJSONObject(0)
        assertEquals("Family", channel.getString("name"))
        // Polled until the claimed frame's serial appears in the album's subscribed frames, not
        // read once.
        assertTrue(pump { api("GET", "api/channels/${channel.getLong("id")}/subscribed_frames").second.contains("T4-PHONE") })
        // Creating the album also starts PhotoUploadService with the picked photo's URI among its
        // extras; the service itself is not run in this test.
        val upload = shadowOf(app).nextStartedService
        assertEquals(PhotoUploadService::class.java.name, upload.component!!.className)
        assertTrue(upload.extras.toString().contains(photo.toString()))
    }

    @Test
    fun albumFromFacebookRunsFromTheMenuToTheAlbumRequest() {
        HomeData.signedIn("t4-fb@example.com")
        val menu = albumMenu()
        assertTrue(visibleTexts(menu).containsAll(listOf("Facebook", "Instagram", "Google Photos")))   // Remote Config's sources
        // Its tap hands over to Facebook's LoginManager and servers, which end the run here; then
        // ChannelMenuRouter sends this once Facebook answers with a token.
        val token = AccessToken("fb-token-1", "YOUR_FACEBOOK_APP_ID", "fb-user-1", listOf("user_photos"), null, null,
            AccessTokenSource.FACEBOOK_APPLICATION_WEB, Date(System.currentTimeMillis() + 3_600_000), Date(), Date())
        // The token travels as an extra under AppUtils.BUNDLE_KEY_FB_TOKEN; its expiry lies an
        // hour (3,600,000 ms) ahead, so it is not yet expired.
        val source = start(Intent(app, FacebookSourceActivity::class.java).putExtra(AppUtils.BUNDLE_KEY_FB_TOKEN, token))
        click(source, R.id.fb_next)
        // Only the album list's start intent is checked; that screen is never started, and
        // facebookAlbumPicked starts the create screen with the intent that list sends after a
        // pick.
        assertEquals(AlbumListingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val create = facebookAlbumPicked()
        click(create, R.id.tv_done)                                   // no name: the backend's answer shows
        // dialogText reads a dialog only while it is still showing, so this polls until the
        // backend's validation message is on screen.
        assertTrue(pump { dialogText().contains("Name can't be blank") })
        // albumNamed waits for exactly one album, which holds because the blank-name attempt above
        // created none.
        val channel = albumNamed(create, R.id.et_channel_name, R.id.tv_done, "From Facebook")
        assertEquals("facebook", channel.getJSONArray("source_types").getString(0))
        // The picked album's id reaches the backend under content_sources.data.album_ids.
        assertEquals("fb-album-9", channel.getJSONObject("content_sources").getJSONObject("data").getJSONArray("album_ids").getString(0))
    }

    @Test
    fun albumFromFacebookOfAUserSignedInWithFacebookNeedsNoNewLogin() {
        // As Facebook sign-in leaves a user: signed in with Facebook, known to the backend, its login type kept.
        val auth = FirebaseAuth.getInstance()
        // Signs in with a Facebook credential, then gives the account a display name and registers
        // it with the backend, as signedInUser does for email accounts.
        auth.signInWithCredential(FacebookAuthProvider.getCredential("fb-token-3"))
        auth.currentUser!!.updateProfile(UserProfileChangeRequest.Builder().setDisplayName("Fay Fox").build())
        api("POST", "api/users", JSONObject().put("user", JSONObject().put("name", "Fay Fox").put("email", auth.currentUser!!.email)))
        HomeData.pastWelcome()
        // commit() writes synchronously, so the login type is stored before albumMenu launches the
        // app.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("login_type", "Facebook").commit()

        // With that login type stored, the Facebook row leads straight to the source screen, which
        // the next lines assert.
        tap(albumMenu(), "Facebook")
        val source = next()
        assertEquals(FacebookSourceActivity::class.java, source.javaClass)
        click(source, R.id.fb_next)
        assertEquals(AlbumListingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val channel = albumNamed(facebookAlbumPicked(), R.id.et_channel_name, R.id.tv_done, "Fay's Facebook")
        assertEquals("facebook", channel.getJSONArray("source_types").getString(0))
    }

    @Test
    fun albumFromInstagramRunsFromTheSignInPageToTheAlbumRequest() {
        HomeData.signedIn("t4-insta@example.com")
        tap(albumMenu(), "Instagram")
        val login = next()
        val web = login.findViewById<WebView>(R.id.instagram_webview)
        val url = shadowOf(web).lastLoadedUrl
        // The URL is the assertion's message, so a failure shows what the page loaded.
        assertTrue(url, url.contains("response_type=code") && url.contains("scope=basic"))

        // Instagram's page redirects with a code, which the app trades for the token, the user and the photos.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "${AppUtils.REDIRECT_URL}?code=${"c".repeat(32)}")
        // The redirect carries a 32-character code; trading it for the token, the user and the
        // photos takes several backend calls, so the wait is ten seconds.
        val source = next(10000)
        assertEquals(InstagramSourceActivity::class.java, source.javaClass)
        // Next is polled because it turns on only once the token's answer has come back.
        assertTrue(pump { source.findViewById<View>(R.id.instagram_next).isEnabled })
        click(source, R.id.instagram_next)
        val create = next()
        pump(1500)
        val channel = albumNamed(create, R.id.et_channel_name, R.id.tv_done, "From Instagram")
        assertEquals("instagram", channel.getJSONArray("source_types").getString(0))
        // The Instagram user id is stored under content_sources.data.user_ids.
        assertEquals("17841400000000001", channel.getJSONObject("content_sources").getJSONObject("data").getJSONArray("user_ids").getString(0))

        // A token the backend refuses: Next stays off and the screen says so.
        val refused = start(Intent(source.intent).putExtra("token", ""))
        // The copied intent differs from the first run only in its token extra.
        assertFalse(refused.findViewById<View>(R.id.instagram_next).isEnabled)
        assertTrue(pump { dialogText().contains(refused.getString(R.string.insta_alert_message)) })
    }

    @Test
    fun albumFromGooglePhotosIsMadeFromAPickedAlbum() {
        HomeData.signedIn("t4-google@example.com")
        tap(albumMenu(), "Google Photos")
        val next = next()
        fun signInToGoogle(resultCode: Int, result: Intent?) {
            // Each round clicks Next on the source screen and waits until the app's sign-in page
            // has started Google's screen.
            click(next, R.id.onNext)
            val login = next()                                        // the app's Google sign-in page
            assertTrue(pump { shadowOf(app).peekNextStartedActivity() != null })   // Google's own sign-in screen
            // Robolectric does not route activity results itself, so Google's result goes to the
            // sign-in page first, and the page's own result code and intent are then handed back
            // to the source screen.
            shadowOf(login).receiveResult(shadowOf(app).nextStartedActivity, resultCode, result)
            // The sign-in page must finish itself once it has Google's answer, whether that answer
            // is OK or cancelled.
            assertTrue(login.isFinishing)
            shadowOf(next).receiveResult(login.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        }
        signInToGoogle(Activity.RESULT_CANCELED, null)                // the user backs out: nothing goes on
        // A cancelled sign-in starts no further screen.
        assertNull(shadowOf(app).nextStartedActivity)
        // The OK result carries an account with an ID token and a server auth code; after it the
        // album list must open within ten seconds.
        signInToGoogle(Activity.RESULT_OK, googleSignInResult("4/photos-code"))
        val albums = next(10000)
        assertTrue(visibleTexts(albums).containsAll(listOf("Camera Roll", "Family")))
        tap(albums, "Family")
        val create = next()
        pump(1500)

        click(create, R.id.tv_done_google)
        // Unlike the Facebook flow, a missing name is caught on the phone and shown as a toast,
        // not as the backend's message.
        assertEquals("Please enter channel name", ShadowToast.getTextOfLatestToast())
        // The Google create screen has its own name field and done button ids.
        val channel = albumNamed(create, R.id.et_channel_name_google, R.id.tv_done_google, "Google Family")
        assertEquals("Google Family", channel.getString("name"))
        assertEquals("gphotos", channel.getJSONArray("source_types").getString(0))
    }

    @Test
    fun albumSettingsRenameShowFramesAndLeave() {
        signedInUser("t4-settings@example.com")
        claimFrame("T4-SET")
        // The album is created through the API and its id read from the response's channel object.
        val id = JSONObject(api("POST", "api/channels", JSONObject().put("channel", JSONObject().put("name", "Trips"))).second)
            .getJSONObject("channel").getLong("id")
        // Subscribes the claimed frame to the album, so the detail screen has a frame to list.
        api("PUT", "api/channels/$id/frame_subscriptions", JSONObject().put("channel", JSONObject().put("frame_ids", JSONArray().put("T4-SET"))))
        val repository = LoopMobileApp.repositoryManager                // what home leaves in the database
        // Fills the app's database the way home does, so the settings list has data without any
        // home screen running.
        repository.createChannelDataProvider().downloadAndStoreChannels()
        var framesStored = false
        // The flag is set when the frames stream emits, and the pump below waits for it.
        repository.createFramesDataProvider().downloadAndSaveFrames().subscribe { _ -> framesStored = true }
        assertTrue(pump { framesStored })

        // Settings → "Albums" (SettingsRouter's intent).
        val list = start(Intent(app, ChannelsListActivity::class.java).putExtra("SOURCE", "SETTING"))
        // SOURCE=SETTING is the extra SettingsRouter puts; the list is polled until the album
        // appears.
        assertTrue(pump { visibleTexts(list).contains("Trips") })
        tap(list, "Trips")
        val detail = next()
        // Kitchen is the frame name claimFrame gave, shown once the detail screen has the album's
        // subscribed frames.
        assertTrue(pump { visibleTexts(detail).contains("Kitchen") })
        // The detail screen's intent nests the Channel parcelable in a bundle under
        // channel_detail.
        val album = detail.intent.getBundleExtra("channel_detail")!!.getParcelable<Channel>("channel_detail_data")!!
        // Opened directly with that Channel; its header must show the album's name.
        ChannelContributorsListActivity.start(detail, album)
        assertEquals("Trips", next().findViewById<TextView>(R.id.tvHeader).text.toString())

        // Rename first asks for confirmation; the tv_yes tap then opens a second dialog with the
        // name field.
        click(detail, R.id.rlRename)
        dialogClick(R.id.tv_yes)
        // getLatestDialog now returns that input dialog, which the later tv_yes taps reach through
        // dialogClick.
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<TextView>(R.id.et_message).text = " "
        dialogClick(R.id.tv_yes)                                       // a blank name is not sent
        // The input dialog stays open after a whitespace-only name.
        assertTrue(input.isShowing)
        input.findViewById<TextView>(R.id.et_message).text = "Holidays"
        dialogClick(R.id.tv_yes)
        // Polled because the header changes only after the backend answered; the next line checks
        // that the backend holds the new name too.
        assertTrue(pump { detail.findViewById<TextView>(R.id.channelName).text.toString() == "Holidays" })
        assertEquals("Holidays", channels().getJSONObject(0).getString("name"))

        // Leaving also asks for confirmation; afterwards the detail screen closes and the backend
        // lists no albums for this user.
        click(detail, R.id.rlDelete)
        dialogClick(R.id.tv_yes)
        assertTrue(pump { detail.isFinishing })
        assertEquals(0, channels().length())
    }

    @Test
    fun photosSentToAnAlbumAreUploadedAndFoundBySync() {
        signedInUser("t4-send@example.com")
        // A second album, so the send screen offers a choice and the test must pick Garden.
        api("POST", "api/channels", JSONObject().put("channel", JSONObject().put("name", "Attic")))
        val id = JSONObject(api("POST", "api/channels", JSONObject().put("channel", JSONObject().put("name", "Garden"))).second)
            .getJSONObject("channel").getLong("id")
        // Stores both albums in the app's database, from which the send screen lists them.
        LoopMobileApp.repositoryManager.createChannelDataProvider().downloadAndStoreChannels()   // as the feed does
        val file = File.createTempFile("t4-photo", ".jpg").apply { writeBytes(photoBytes("jpg")) }
        // Maps the jpg extension to image/jpeg in Robolectric's MimeTypeMap, so the temp file
        // resolves as a JPEG.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg")

        // The intent ReceivePhotoActivity sends for a photo shared from another app (a file copy).
        val send = start(Intent(app, SendPhotoActivity::class.java)
            .putParcelableArrayListExtra("chosen_photos", arrayListOf(Uri.fromFile(file))))
        // The photo is shared as a file URI in chosen_photos; the screen is ready once Garden is
        // listed.
        assertTrue(pump { visibleTexts(send).contains("Garden") })
        click(send, R.id.sendPhotosButton)                           // no album picked: nothing is sent
        // nextStartedService is null because the button started no upload service.
        assertNull(shadowOf(app).nextStartedService)
        assertFalse(send.isFinishing)
        tap(send, "Garden")
        click(send, R.id.sendPhotosButton)

        // With an album picked the screen closes at once, without a pump.
        assertTrue(send.isFinishing)
        val upload = shadowOf(app).nextStartedService
        // Runs the real service with the intent the screen sent; startCommand(0, 1) passes no
        // flags and start id 1.
        Robolectric.buildService(PhotoUploadService::class.java, upload).create().startCommand(0, 1)
        // The upload runs asynchronously, so sync is polled for up to ten seconds until it lists
        // one media file.
        assertTrue(pump(10000) { sync().length() == 1 })
        val media = sync().getJSONObject(0)
        // The media file's JSON must mention Garden's id, the album it was sent to.
        assertTrue(media.toString().contains("$id"))
        // The uploaded file can be fetched from the backend with status 200.
        assertEquals(200, api("GET", "api/mediafiles/${media.getLong("id")}").first)
    }

    @Test
    fun photosPickedFromHomeAndThenFromAnAlbumOpenTheSendScreenOnceEach() {
        HomeData.signedIn("t4-pick@example.com")
        HomeData.album("Garden")
        galleryPhoto()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        launch()
        // Launch shows the splash first; home is the next activity it starts, within ten seconds.
        val home = next(10000)
        click(home, R.id.fabAddPhoto)
        // The add button opens the gallery, and after the pick exactly one send screen starts.
        assertEquals(listOf(SendPhotoActivity::class.java.name), pickedInGallery().map { it.component!!.className })

        // Albums tab, then the album's own screen and its add button: the same pick must again
        // start exactly one send screen.
        click(home, R.id.rl_channels)
        assertTrue(pump { visibleTexts(home).contains("Garden") })
        tap(home, "Garden")
        click(next(), R.id.fabAddPhoto)
        assertEquals(listOf(SendPhotoActivity::class.java.name), pickedInGallery().map { it.component!!.className })
    }

    /**
     * The media files the backend's sync lists for the signed-in user.
     */
    private fun sync() = JSONObject(api("GET", "api/sync").second).getJSONArray("mediafiles")

    /**
     * The signed-in user's albums as the backend lists them.
     */
    private fun channels() = JSONObject(api("GET", "api/channels").second).getJSONArray("channels")

    /** Names the album on the create screen, taps done, and returns the one album the backend then holds. */
    private fun albumNamed(create: Activity, nameField: Int, done: Int, name: String): JSONObject {
        // Callers must start with no albums, since the poll waits for exactly one.
        type(create, nameField, name)
        click(create, done)
        assertTrue(pump { channels().length() == 1 })
        return channels().getJSONObject(0)
    }

    private fun claimFrame(serial: String) {
        // The serial is registered with the backend under user code 4711 before the user claims it
        // with the same code; the claim names the frame Kitchen.
        backend.registerFrame(serial, "4711", "2.0")
        api("POST", "api/frames", JSONObject().put("frame", JSONObject().put("serial", serial).put("user_code", "4711").put("name", "Kitchen")))
    }

    /** The signed-in user starts the app (the splash stores Remote Config's flags), then Albums, "+". */
    private fun albumMenu(): Activity {
        // The splash routes the signed-in user to home within ten seconds; then the albums tab and
        // its create button open the source menu.
        launch()
        val home = next(10000)
        click(home, R.id.rl_channels)
        click(home, R.id.toolbar_create_new_channel)
        return next()
    }

    /** AlbumListingRouter's intent after an album is picked (the album list is Facebook's Graph). */
    private fun facebookAlbumPicked(): Activity = start(Intent(app, CreateChannelActivity::class.java)
        .putParcelableArrayListExtra("chosen_photos", arrayListOf(Uri.parse("https://graph.example/cover.jpg")))
        .putExtra("album_ids", arrayListOf("fb-album-9")).putExtra("type", "album").putExtra("source", "facebook"))
        .also { pump(1500) }

    /** Picks the first photo in the gallery that the app opened and taps Done: the intents that then start. */
    private fun pickedInGallery(): List<Intent> {
        // next() starts the gallery the app opened; the pause lets it list the MediaStore photo.
        val gallery = next()
        pump(500)
        // A null text taps the first row of the photo list.
        tap(gallery, null)
        // The Done label counts picked photos, so one pick shows Done (1).
        tap(gallery, "Done (1)")
        // Drains the queue of started intents until it returns null, so every screen the pick
        // started is in the list, duplicates included.
        return generateSequence { shadowOf(app).nextStartedActivity }.toList()
    }

    /** A JPEG in the phone's MediaStore, as the gallery picker lists it. */
    private fun galleryPhoto(): Uri {
        // Inserts a row with name, type and a 40×30 size, then registers a supplier so each
        // opening of the URI reads fresh JPEG bytes.
        val bytes = photoBytes("jpg")
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "beach.jpg"); put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.WIDTH, 40); put(MediaStore.Images.Media.HEIGHT, 30) })!!
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { bytes.inputStream() }
        return uri
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /**
     * Empty when there is no dialog or the latest one is closed; otherwise all of its texts joined
     * by newlines.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { texts(it) }?.joinToString("\n") ?: ""

    private fun dialogClick(id: Int) {
        dialog().findViewById<View>(id).performClick()
        pump(300)
    }

    /**
     * Collects every TextView's text, shown or not, depth first.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    /** Taps the row or button showing [text] (null: the first row of a list), as a finger would. */
    private fun tap(activity: Activity, text: String?) {
        val root = activity.window.decorView
        // With null, the first view whose parent is a RecyclerView, that is the first list row;
        // otherwise the first shown TextView with exactly that text.
        var v: View? = if (text == null) find(root) { it.parent is RecyclerView }
        else find(root) { it is TextView && it.isShown && it.text.toString() == text }
        if (v == null) throw AssertionError("no '$text' on ${activity.javaClass.simpleName}: ${visibleTexts(activity)}")
        // Climbs to the nearest ancestor that takes clicks, stopping at a list row; if that row
        // has no listener, the first clickable view inside it gets the click.
        while (v != null && !v.hasOnClickListeners() && v.parent !is RecyclerView) v = v.parent as? View
        (if (v!!.hasOnClickListeners()) v else find(v) { it.hasOnClickListeners() }!!).performClick()
        pump(300)
    }

    /**
     * Searches depth first, parent before children, and returns the first view the predicate
     * accepts, or null.
     */
    private fun find(v: View, p: (View) -> Boolean): View? = if (p(v)) v
    else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), p) }.firstOrNull() }
}

/*
 * Used by many screens: the string keys that go into intents and bundles, a few shared mutable
 * values, and helpers that keep no state, except for deviceWidth, which is cached here between
 * calls. The prompt helpers show a dialog at once and report back only through the ICallBack they
 * are given, so callers carry on inside that callback and not after the call returns.
 */
package com.galbetra.loop.mobile.android.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.TextDrawable
import com.galbetra.loop.mobile.android.repository.model.domain.Channel
import java.net.URLEncoder

/**
 * The keys of the extras the screens pass to each other, a few app-wide values, and the small
 * helpers the screens share (name initials, phone formatting, connectivity and location checks,
 * and the common prompts).
 */
object AppUtils {

    //region extra keys and values
    const val BUNDLE_KEY_CHANNEL = "channel"
    const val BUNDLE_KEY_CHANNELS = "channels"
    const val BUNDLE_KEY_CHOSEN_PHOTOS = "chosen_photos"
    const val BUNDLE_KEY_DIALOG = "dialog"
    const val BUNDLE_KEY_FB_TOKEN = "fb_token"
    const val BUNDLE_KEY_FRAME = "frame"
    const val BUNDLE_KEY_FROM_WHERE = "from_where"
    const val BUNDLE_SHOW_WELCOME_CHOICE = "show_welcome_choice"
    const val CHANNEL_MENU = "channel_menu"
    const val COUNT = "count"
    const val FILE_PATH = "file_path"
    const val FRAME_NAME = "frame_name"
    const val FRAME_SERIAL = "frame_serial"
    const val FROM_SPLASH = "from_splash"
    const val HARDWARE_VARIANT = "hardware_variant"
    const val IS_FROM_INVITE = "is_from_invite"
    const val LOCATION_DIALOG = "location_dialog"
    const val NAVIGATE_TO = "navigate_to"
    const val SERIAL_ID = "serial_id"
    const val USER_CODE = "user_code"
    const val WELCOME_DIALOG = "welcome_dialog"
    /**
     * showAlert passes this to startActivityForResult, so the calling activity's onActivityResult
     * receives this code when the location settings screen closes.
     */
    const val WELCOME_DIALOG_REQUEST_CODE = 1001
    const val fromFrameActivity = "fromFrameActivity"
    const val fromFrameSettingActivity = "fromFrameSettingActivity"

    /**
     * The create-channel screen reads its extras under these keys and then stores the values it
     * read in them, so they start as the keys and later hold the last source, type and ids.
     */
    var SOURCE = "source"
    var TYPE = "type"
    var ALBUM_IDS = "album_ids"
    var INSTAGRAM_USERID = "user_ids"
    //endregion

    //region Instagram sign-in (no values in the source tree: placeholders)
    const val AUTHURL = "https://api.instagram.com/oauth/authorize/"
    const val INSTAGRAM_CLIENT_ID = "YOUR_INSTAGRAM_CLIENT_ID"
    const val INSTAGRAM_CLIENT_SECRET = "YOUR_INSTAGRAM_CLIENT_SECRET"
    const val REDIRECT_URL = "YOUR_INSTAGRAM_REDIRECT_URL"
    //endregion

    private const val INITIALS_COLOR = "#b4b4b4"
    /**
     * formatName scales both values: on a screen of density 3, 70 dp becomes 210 px per side.
     */
    private const val INITIALS_SIZE_DP = 70f
    private const val INITIALS_FONT_SP = 25f

    /**
     * Zero means nothing is saved; getDeviceWidth then measures again on every call.
     */
    private var deviceWidth = 0

    /**
     * A round grey drawable with the initials of name, for people without an avatar.
     */
    fun formatName(name: String?): Drawable {
        // System display metrics need no activity, so the drawable can be built from anywhere.
        val metrics = Resources.getSystem().displayMetrics
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, INITIALS_SIZE_DP, metrics).toInt()
        return TextDrawable.builder()
            .beginConfig()
            .fontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, INITIALS_FONT_SP, metrics).toInt())
            .width(size)
            .height(size)
            .endConfig()
            .buildRound(getInitialsOfName(name), Color.parseColor(INITIALS_COLOR))
    }

    /**
     * The first letters of the first and last words, upper-cased: "anna maria smith" gives "AS",
     * "Anna" gives "A", a blank name gives "".
     */
    fun getInitialsOfName(name: String?): String {
        // Trimming and dropping empty pieces matter because splitting blank text, or text that
        // starts with a space, yields empty strings, and substring(0, 1) on one of them would
        // throw.
        val words = name.orEmpty().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        return when {
            words.isEmpty() -> ""
            words.size == 1 -> words[0].substring(0, 1).uppercase()
            else -> (words.first().substring(0, 1) + words.last().substring(0, 1)).uppercase()
        }
    }

    /**
     * A US number in the usual form: "+15551234567" gives "+1 (555) 123-4567" and "5551234567"
     * gives "(555) 123-4567". Anything else comes back unchanged.
     */
    fun formatUsNo(phoneNo: String): String {
        // Only the digits count, so spaces, brackets and dashes are ignored: "1-555-123-4567" has
        // 11 digits starting with 1 and becomes "+1 (555) 123-4567".
        val digits = phoneNo.filter { it.isDigit() }
        return when {
            digits.length == 11 && digits.startsWith("1") ->
                "+1 (${digits.substring(1, 4)}) ${digits.substring(4, 7)}-${digits.substring(7)}"
            // Ten digits after a plus belong to some other country code, so "+4412345678" is
            // returned as it was.
            digits.length == 10 && !phoneNo.trim().startsWith("+") ->
                "(${digits.substring(0, 3)}) ${digits.substring(3, 6)}-${digits.substring(6)}"
            else -> phoneNo
        }
    }

    /**
     * "12 photos", "1 photo", "12 photos, 3 videos": the channel's photos, and its videos when it
     * has any.
     */
    fun getMediaCountText(channel: Channel): String {
        val photos = channel.images_count
        val videos = channel.videos_count
        // The counts are Long, hence the 1L checks; zero takes the plural and gives "0 photos".
        val photosText = "$photos ${if (photos == 1L) "photo" else "photos"}"
        return if (videos > 0) "$photosText, $videos ${if (videos == 1L) "video" else "videos"}" else photosText
    }

    /**
     * The width saved with setDeviceWidth, or else the activity's display width in pixels.
     */
    fun getDeviceWidth(activity: Activity): Int {
        // A saved width always wins, and a measured width is never saved.
        if (deviceWidth > 0) return deviceWidth
        val displayMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    /**
     * A value of zero or less makes getDeviceWidth measure the display again.
     */
    fun setDeviceWidth(width: Int) {
        deviceWidth = width
    }

    /**
     * Checks only that a network link is up and connected; a missing service or no active network
     * counts as offline. It says nothing about whether a server answers.
     */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * Whether location services are on (GPS or network), which a Bluetooth scan needs.
     */
    fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        // LocationManager.isLocationEnabled exists only from API 28; earlier versions count
        // location as on when either GPS or network location is on.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            locationManager.isLocationEnabled
        } else {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
    }

    /**
     * The location alert; once it closes, the system location settings open if location is still
     * off.
     */
    fun showAlert(activity: Activity) {
        showLocationAlert(activity, ICallBack {
            if (!isLocationEnabled(activity)) {
                activity.startActivityForResult(
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                    WELCOME_DIALOG_REQUEST_CODE
                )
            }
        })
    }

    /**
     * Explains why location is needed. iCallBack runs when the alert closes, by its button or
     * otherwise, so the flow always goes on.
     */
    @SuppressLint("InflateParams")
    fun showLocationAlert(activity: Activity, iCallBack: ICallBack) {
        // Inflated with no parent because AlertDialog places the view itself, which is why the
        // InflateParams warning is suppressed.
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.inflater_alert_dialog, null)
        val alertDialog = AlertDialog.Builder(activity).setView(dialogView).show()
        // A transparent window background lets the inflated layout draw its own shape instead of
        // the default dialog frame.
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The button only dismisses, so the callback runs once, from the dismiss listener, and not
        // a second time from the button.
        dialogView.findViewById<View>(R.id.tvOkay).setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.setOnDismissListener {
            iCallBack.onClick()
        }
    }

    /**
     * Asks before the system photo permission prompt; iCallBack runs only if the user agrees.
     */
    fun showPhotoPrePrompt(activity: Activity, iCallBack: ICallBack) {
        // Declining, or cancelling with back, closes the dialog without calling iCallBack, so the
        // caller gets no answer in that case.
        AlertDialog.Builder(activity)
            .setMessage(R.string.permission_dialog_send_photo_message)
            .setPositiveButton(R.string.ok) { _, _ -> iCallBack.onClick() }
            .setNegativeButton(R.string.dont_allow, null)
            .create()
            .show()
    }

    fun showServerDownPrompt(context: Context) {
        // Needs a context that can show windows, such as an activity; the OK button only closes
        // the dialog.
        AlertDialog.Builder(context)
            .setTitle(R.string.error)
            .setMessage(R.string.server_error_dialog_text)
            .setPositiveButton(R.string.ok, null)
            .create()
            .show()
    }

    /**
     * URL-encodes a Wi-Fi password for the frame, the way the frame encodes the network names it
     * sends.
     */
    fun encodeString(value: String): String = URLEncoder.encode(value, "UTF-8")
}

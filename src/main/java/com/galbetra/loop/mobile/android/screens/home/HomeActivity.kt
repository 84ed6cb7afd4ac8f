/*
 * Runs the home screen: it switches bottom-navigation tabs, passes clicks and lifecycle events to
 * a HomePresenter, and shows the dialogs and permission requests that the presenter asks for
 * through HomeContracts.View. createPresenter builds the image provider, push-token handler,
 * router and caches, and wires them into the presenter; the imageProvider it assigns is read again
 * in onDestroy. After login, or when the stored version string does not match the installed one,
 * initdata reads referral deep links, attaches the tab listener and fetches remote config, whose
 * values go into string preferences. bottomTab records the chosen tab and steers back-press
 * handling, onResume and FAB visibility. A local broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, removes the setup fragment.
 */
package com.galbetra.loop.mobile.android.screens.home

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galbetra.loop.mobile.android.DeepLinksCaptor
import com.galbetra.loop.mobile.android.ImageProvider
import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.extensions.stringPref
import com.galbetra.loop.mobile.android.notifications.PushTokenHandler
import com.galbetra.loop.mobile.android.repository.api.NotificationsApiService
import com.galbetra.loop.mobile.android.repository.api.RetrofitApiInteractor
import com.galbetra.loop.mobile.android.screens.home.channel.MediaUiModel
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationFragmentDialog
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationUiModel
import com.galbetra.loop.mobile.android.screens.invitations.dialog.InvitationsCache
import com.galbetra.loop.mobile.android.screens.setup.dialog.SetupLoopMainFragment
import com.galbetra.loop.mobile.android.screens.setup.dialog.SetupLoopRouter
import com.galbetra.loop.mobile.android.screens.setup.dialog.SetupLoopRouterImpl
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.instabug.library.Instabug
import com.instabug.survey.Surveys
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_main.*
import retrofit2.CustomServiceCreator

class HomeActivity : MvpActivity<HomeContracts.View, HomeContracts.Router, HomePresenter>(), HomeContracts.View {

    companion object {
        /**
         * Remote-config key whose string value displaySocialUpdateTime hands to the
         * update_interval preference.
         */
        private const val SOCIAL_MEDIA_UPDATE_INTERVAL = "SOCIAL_MEDIA_UPDATE_INTERVAL"
        private const val LOADING_PHRASE_CONFIG_KEY = "loading_phrase"
    }

    override val layoutRes = R.layout.activity_main

    /**
     * Selected bottom tab: 0 home, 1 channel, 2 settings. The tab listener and onBackPressed write
     * it; onBackPressed and onResume read it.
     */
    private var bottomTab = 0

    /**
     * On the home tab, onBackPressed gives this router the first chance to consume a back press.
     */
    private val setupLoopRouter: SetupLoopRouter = SetupLoopRouterImpl.getInstance()

    /**
     * Assigned only in getSocialUpdate; the two preference writers run from that fetch's
     * completion listener, so they never see it unassigned.
     */
    private lateinit var mFirebaseRemoteConfig: FirebaseRemoteConfig

    var mediaList: List<MediaUiModel>? = null

    /**
     * Set by a 1021 result that carries from_channel=true; the next onResume clears it and skips
     * its refresh.
     */
    var isBackFromChannel = false

    /**
     * Assigned in createPresenter and read in onDestroy to unregister its receiver.
     */
    private lateinit var imageProvider: ImageProvider

    /**
     * The assignment goes through the stringPref delegate for key update_interval; nothing is
     * displayed.
     */
    private fun displaySocialUpdateTime() {
        var updateInterval: String? by stringPref("update_interval", "")
        updateInterval = mFirebaseRemoteConfig.getString(SOCIAL_MEDIA_UPDATE_INTERVAL)
    }

    /**
     * Copies the INTRO_VIDEO remote-config string into the INTRO_VIDEO preference through the
     * delegate; no ID is parsed.
     */
    private fun findYoutubeVideoId() {
        var intro_video: String? by stringPref("INTRO_VIDEO", "")
        intro_video = mFirebaseRemoteConfig.getString("INTRO_VIDEO")
    }

    /**
     * Of the three referral callbacks, the first forwards to presenter.init, the second to
     * initReverseInvite, and the third does nothing. onCreate (when is_login is set) and onResume
     * (after a version mismatch) both call this, so the listener and config setup can run more
     * than once.
     */
    fun initdata() {
        DeepLinksCaptor.captureReferralId(intent, {
            presenter.init(it)
        }, {
            presenter.initReverseInvite(it)
        }, {

        })
        setBottomNavigationBarListener()
        getSocialUpdate()
    }

    private var setupMainFragment: SetupLoopMainFragment? = null

    /**
     * Runs once per install state: while just_registed is empty, it writes "done" and asks the
     * presenter for the trying-to-setup screen; after that, calls do nothing.
     */
    private fun gotoTryingToSetupLoopScreen() {
        val manager = PreferenceManager.getDefaultSharedPreferences(this)

        if (manager.getString("just_registed", "").isNullOrEmpty()) {
            var justRegisteredFlag: String? by stringPref("just_registed", "")
            justRegisteredFlag = "done"
            presenter.gotoTryingToSetupLoop()
        }
    }

    /**
     * Keying the tag by invitation ID allows one dialog per invitation, e.g. ID 42 gives
     * "InvitationDialog42".
     */
    private fun getInvitationDialogTag(model: InvitationUiModel): String {
        return "InvitationDialog" + model.invitationId
    }

    private fun enableInstabug() {
        Instabug.enable()
    }

    /**
     * With a minimum fetch interval of 3600 seconds, fetches within an hour reuse cached values.
     * The settings call is not awaited before the fetch starts.
     */
    private fun getSocialUpdate() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        fetchSocialUpdate()
    }

    private fun fetchSocialUpdate() {

        // The task result is not checked, so the preferences receive whatever values are active,
        // even after a failed fetch. Passing the activity scopes the listener to it.
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(
            this
        ) { task ->
            displaySocialUpdateTime()
            findYoutubeVideoId()
        }


    }


    private fun setBottomNavigationBarListener() {
        // Each branch tells the presenter first, then records the tab and adjusts the FAB. Only
        // home shows the FAB and rlFab; the other tabs also hide the label. Any other index does
        // nothing.
        bottomNavigationBar.onItemClickListener = {
            when (it) {
                0 -> {
                    presenter.onBottomHomeClick()
                    bottomTab = 0
                    showFabButton()
                    rlFab.show()
                }
                1 -> {
                    presenter.onChannelClick()
                    bottomTab = 1
                    hideFabButton()
                    hideFabText()
                    rlFab.remove()
                }
                2 -> {
                    presenter.onBottomSettingsClick()
                    bottomTab = 2
                    hideFabButton()
                    hideFabText()
                    rlFab.remove()
                }
            }
        }
    }

    fun showFabButton() {
        fabAddPhoto.show()
    }

    fun hideFabButton() {
        fabAddPhoto.remove()
    }

    fun showFabText() {
        tvAddPhoto.show()
    }

    fun hideFabText() {
        tvAddPhoto.remove()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 1021 with RESULT_OK and from_channel=true sets the flag; every other
        // result is ignored.
        if (requestCode == 1021) {
            if (resultCode == RESULT_OK && data != null) {
                if (data.hasExtra("from_channel")) {
                    val isChannel = data.getBooleanExtra("from_channel", false)
                    if (isChannel) {
                        isBackFromChannel = true
                    }
                }

            }
        }
    }

    /**
     * From the channel or settings tab, back returns to home instead of leaving. On home, a true
     * result from the setup router means it handled the press, and the activity stays.
     */
    override fun onBackPressed() {
        if (bottomTab == 2 || bottomTab == 1) {
            presenter.onBottomHomeClick()
            bottomTab = 0
        } else {
            if (setupLoopRouter.onBackPressed()) {
                return
            } else
                super.onBackPressed()

        }
    }

    /**
     * Removes the setup fragment on each CLOSE_SETUP_SCREEN local broadcast.
     */
    private val mMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            hideSetupLoopDialog()
        }
    }

    /**
     * Initialisation waits for is_login. When location is off, the alert is shown and the
     * Bluetooth state check is skipped for this start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val manager = PreferenceManager.getDefaultSharedPreferences(this)

        if (manager.getBoolean("is_login", false)) {
            initdata()

        }

        if (!AppUtils.isLocationEnabled(this))
            AppUtils.showAlert(this)
        else
            presenter.showBluetoothState()
        enableInstabug()
        fabAddPhoto.setOnClickListener {
            addPhotoClick()
        }

        // Close the setup screen when a "CLOSE_SETUP_SCREEN" broadcast arrives.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mMessageReceiver, IntentFilter("CLOSE_SETUP_SCREEN"))

    }

    override fun addPhotoClick() {
        presenter.onBottomCameraClick()
    }

    /**
     * The receiver is unregistered before super. imageProvider is lateinit, so this relies on
     * createPresenter having run.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy()

        val mImageProvider = imageProvider

        mImageProvider.unRegiterReceiver()
        presenter.onViewDestroy()
    }

    /**
     * Skips the refresh once after a channel return, and every time on the settings tab. The
     * version test is a substring check: with "1.2.10" saved and "1.2.1" installed, contains is
     * true and initdata is skipped. If getPackageInfo throws, currentVersionCode stays "" and
     * contains("") is true, so initdata is skipped too.
     */
    override fun onResume() {
        super.onResume()
        if (isBackFromChannel) {
            isBackFromChannel = false
            return
        }
        if (bottomTab == 2)
            return

        var currentVersionCode = ""

        val manager = PreferenceManager.getDefaultSharedPreferences(this)

        val lastVersionCode = manager.getString("version_code", "")

        try {
            currentVersionCode =
                this.packageManager.getPackageInfo(this.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }


        if (!lastVersionCode.contains(currentVersionCode)) {
            initdata()
        }


        presenter.onViewAttached()

        showNpsDialog()
    }


    /**
     * date_of_signup holds epoch milliseconds, and 0 or less means "don't ask". For example, a
     * signup 15 days ago gives days=15, so the survey shows and the date resets to 0, which
     * prevents it from showing again.
     */
    private fun showNpsDialog() {
        val manager = PreferenceManager.getDefaultSharedPreferences(this)

        val signUpDate = manager.getLong("date_of_signup", 0)

        if (signUpDate <= 0)
            return

        val diff = System.currentTimeMillis() - signUpDate

        val days = TimeUnit.MILLISECONDS.toDays(diff) // converting milliseconds to days

        if (days >= 14) {
            Surveys.showSurvey("aKAq-NPnbo6hM0QvpLsDXg")
            manager.edit().putLong("date_of_signup", 0).apply()

        }
    }

    /**
     * The tag lookup prevents a second dialog for the same invitation while one is attached;
     * dismissal is reported to the presenter.
     */
    override fun showInvitationDialog(invitation: InvitationUiModel) {
        val tag = getInvitationDialogTag(invitation)
        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            val fragment = InvitationFragmentDialog.newInstance(invitation, {
                presenter.onInvitationDialogDismissed()
            })
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.add(fragment, tag)
            fragmentTransaction.commit()
        }
    }

    /**
     * Creates imageProvider before the interactor that uses it. The activity is passed to the
     * presenter twice, first as the view and again as the last argument.
     */
    override fun createPresenter(): HomePresenter {
        imageProvider = ImageProvider(this@HomeActivity, "SEND_PHOTO_ACTIVITY")
        val interceptor = RetrofitApiInteractor().retrofit
        val notificationService: NotificationsApiService =
            CustomServiceCreator().create(interceptor, NotificationsApiService::class.java)
        val repositoryManager = LoopMobileApp.repositoryManager
        val interactor = HomeContracts.Interactor.create(
            imageProvider, PushTokenHandler(
                this,
                notificationService
            ), repositoryManager
        )
        val router = HomeRouter(this@HomeActivity)
        val invitationsCache = InvitationsCache()
        val initializationManager = InitializationManager()

        return HomePresenter(
            this@HomeActivity,
            interactor,
            router,
            invitationsCache,
            initializationManager,
            this@HomeActivity
        )
    }

    /**
     * The neutral OK only closes the dialog; the positive button runs the caller's callback.
     */
    override fun showLocationPermissionNeededDialog(onOpenSettingsClicked: () -> Unit) {
        AlertDialog
            .Builder(this)
            .setMessage(R.string.permission_dialog_location_message)
            .setTitle(R.string.permission_denial)
            .setNeutralButton(R.string.ok, null)
            .setPositiveButton(R.string.permission_dialog_open_settings) { _, _ ->
                onOpenSettingsClicked()
            }
            .create()
            .show()
    }

    /**
     * Opens this app's system details page through a package: URI; a missing settings activity is
     * silently ignored.
     */
    override fun openSettings() {
        try {
            val intent = Intent()
            intent.data = Uri.fromParts("package", packageName, null)
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Do nothing
        }
    }

    /**
     * The captor reacts only to request code 8, and any granted entry counts as granted. Above API
     * 28 it asks for fine location, otherwise for coarse.
     */
    override fun requestLocationPermission(
        onPermissionGranted: () -> Unit,
        onPermissionRevoked: () -> Unit
    ) {
        val locationRequestCode = 8

        registerPermissionResultCaptor { requestCode, permissions, grantResults ->
            if (requestCode == locationRequestCode) {
                if (grantResults.contains(PackageManager.PERMISSION_GRANTED)) {
                    onPermissionGranted()
                } else {
                    onPermissionRevoked()
                }
            }

        }

        if (Build.VERSION.SDK_INT > 28) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                locationRequestCode
            )
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                locationRequestCode
            )
        }

    }

    /**
     * Not cancelable, so the user must choose: OK goes to the one-time setup path, and enable runs
     * the caller's callback.
     */
    override fun showRequestEnableBluetoothDialog(onBluetoothAccepted: () -> Unit) {
        AlertDialog
            .Builder(this)
            .setTitle(R.string.dialog_request_bluetooth_title)
            .setMessage(R.string.dialog_request_bluetooth_message)
            .setNeutralButton(R.string.ok) { _, _ ->
                gotoTryingToSetupLoopScreen()
            }
            .setPositiveButton(R.string.dialog_request_bluetooth_enable) { _, _ ->
                onBluetoothAccepted()
            }
            .setCancelable(false)
            .create()
            .show()
    }

    override fun showSendPhotoPermissionDeniedDialog() {
        AlertDialog
            .Builder(this@HomeActivity)
            .setMessage(R.string.permission_dialog_send_photo_message)
            .setTitle(R.string.permission_denial)
            .setPositiveButton(R.string.ok, null)
            .create()
            .show()
    }


    /**
     * Adds the fragment over the content view under the tag "setup", which hideSetupLoopDialog
     * looks up.
     */
    override fun showSetupLoopDialog() {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()

        ft.add(android.R.id.content, SetupLoopMainFragment(), "setup")
        ft.commit()
    }

    /**
     * Does nothing when no "setup" fragment is attached, so a broadcast with no dialog showing has
     * no effect.
     */
    override fun hideSetupLoopDialog() {
        val prev = supportFragmentManager.findFragmentByTag("setup")
        if (prev != null) {
            val ft = supportFragmentManager.beginTransaction()
            ft.remove(prev)
            ft.commit()
        }
    }

    /**
     * Restores the bar, the home selection and both FAB views, as the home tab click does.
     */
    override fun showBottomHomeSelected() {
        bottomNavigationBar.show()
        bottomNavigationBar.setSelectedItem(0)
        showFabButton()
        rlFab.show()
    }

    /**
     * Only moves the selection; FAB visibility is left as it was.
     */
    override fun showBottomSettingsSelected() {
        bottomNavigationBar.setSelectedItem(2)
    }
}

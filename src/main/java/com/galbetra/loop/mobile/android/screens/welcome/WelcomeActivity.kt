/*
 * Decides from the launching intent's dialog extra whether to show a location prompt or to forward
 * straight home through the presenter. The presenter is built with a router on this activity.
 * Every path home passes the app's version name, read from the package manager. The prompt's
 * second button opens the system location settings for a result. When that result returns, the
 * activity finishes and requests location permissions if they are still missing.
 */
package com.galbetra.loop.mobile.android.screens.welcome

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.base.mvp.MvpActivity
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.utils.AppUtils

class WelcomeActivity : MvpActivity<WelcomeContracts.View, WelcomeContracts.Router, WelcomePresenter>(),
    WelcomeContracts.View {
    override val layoutRes: Int = R.layout.activity_welcome
    private var isFromHome = false

    override fun createPresenter(): WelcomePresenter {
        return WelcomePresenter(WelcomeRouter(this))
    }

    /**
     * Reads the versionName of this app's own package. If the lookup fails, it prints the stack
     * trace and returns an empty string.
     */
    private fun getVersionNAme(): String {
        var name = ""
        name = try {
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
        return name
    }

    /**
     * Does nothing when no view has focus. Otherwise it asks the input method manager to hide the
     * keyboard for the focused view's window.
     */
    fun hideSoftKeyboard() {
        if (currentFocus != null) {
            val inputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                currentFocus!!.windowToken,
                0
            )
        }
    }

    /**
     * The result comes back to onActivityResult under this request code, which is how that method
     * tells it apart from other results.
     */
    private fun launchSettings() {
        startActivityForResult(
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
            AppUtils.WELCOME_DIALOG_REQUEST_CODE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the settings screen returns, the activity is finished and then both fine and
        // coarse location are checked. The permission request with code 101 is made only if either
        // one is still denied.
        if (requestCode == AppUtils.WELCOME_DIALOG_REQUEST_CODE) {
            finish()
            if (ContextCompat.checkSelfPermission(
                    applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    applicationContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    101
                )
            }
        } else {
            launchSettings()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideSoftKeyboard()
        // Show the location prompt only when launched for it; otherwise go straight home
        if (intent != null) {
            try {
                if (intent.extras!!.get(AppUtils.BUNDLE_KEY_DIALOG) != null) {
                    if (intent.extras!![AppUtils.BUNDLE_KEY_DIALOG] == AppUtils.LOCATION_DIALOG) {
                        val layout = findViewById<RelativeLayout>(R.id.rlBluetooth)
                        layout.visibility = View.VISIBLE
                        val linearLayout = findViewById<RelativeLayout>(R.id.rlWelcome)
                        linearLayout.visibility = View.GONE
                    } else {
                        presenter.navigateToHomeScreen(getVersionNAme())
                    }
                } else {
                    presenter.navigateToHomeScreen(getVersionNAme())
                }
            } catch (exception: Exception) {
                presenter.navigateToHomeScreen(getVersionNAme())
            }
        } else {
            presenter.navigateToHomeScreen(getVersionNAme())
        }
        // Runs on every path, so the buttons get their listeners even after a home navigation has
        // already been started.
        setView()
    }

    private fun setView() {
        val customTextView = findViewById<CustomTextView>(R.id.onOkay)
        // onOkay goes home with the version name, while onOkay1 opens the location settings
        // instead.
        customTextView.setOnClickListener { view -> presenter.navigateToHomeScreen(getVersionNAme()) }
        val customTextView1 = findViewById<CustomTextView>(R.id.onOkay1)
        customTextView1.setOnClickListener { view -> launchSettings() }
    }
}

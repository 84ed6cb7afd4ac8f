package com.galbetra.loop.mobile.android

import android.app.Activity
import android.preference.PreferenceManager
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowApplication
import java.io.File

/**
 * Starts the app the way Android does (README: "Start the app"), not part of `mvn test`:
 * `mvn -B test -Dtest=LaunchApp` boots LoopMobileApp from the manifest, launches the launcher
 * activity with the backend replacement running on this machine, lets the splash delay run, then
 * prints each screen that shows and its visible texts and saves a PNG of it in target/screens/.
 * With `-Dloop.launch.user=EMAIL` that user is signed in first (as sign-up leaves a user).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp : AppTest() {

    @Test
    fun start() {
        System.getProperty("loop.launch.user")?.takeIf { it.isNotBlank() }?.let {
            AppHarness.signedInUser(it)
            PreferenceManager.getDefaultSharedPreferences(AppHarness.app).edit().putString("welcome_message_viewed", "WelcomeMessageViewed")
                .putString("version_code", "1.0").putBoolean("is_skipped", true).commit()
        }
        var screen: Activity = AppHarness.launch()
        for (step in 1..3) {
            AppHarness.pump(4000)
            show(step, screen)
            val next = org.robolectric.Shadows.shadowOf(AppHarness.app).peekNextStartedActivity() ?: break
            screen = AppHarness.next()
        }
    }

    private fun show(step: Int, screen: Activity) {
        val png = File("target/screens/$step-${screen.javaClass.simpleName}.png")
        AppHarness.screenshot(screen, png)
        println("== Screen $step: ${screen.javaClass.name}")
        AppHarness.visibleTexts(screen).forEach { println("   | $it") }
        println("   picture: ${png.absolutePath}")
    }
}

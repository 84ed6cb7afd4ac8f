/*
 * Walks through at most three screens. Each screen is settled first, then its texts are printed
 * and a PNG is saved. The next screen is taken only if the current one has started an activity.
 */
package com.galbetra.loop.mobile.android

import android.app.Activity
import com.galbetra.loop.mobile.android.screens.home.HomeData
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowApplication
import java.io.File

/**
 * Starts the app the way Android does (README: "Start the app"), not part of `mvn test`:
 * `mvn -B test -Dtest=LaunchApp` boots LoopMobileApp from the manifest, launches the launcher
 * activity with the backend replacement running on this machine, lets the splash delay run, waits
 * for each screen's texts to settle, then prints each screen that shows and its visible texts and
 * saves a PNG of it in target/screens/.
 * With `-Dloop.launch.user=EMAIL` that user is signed in first (as sign-up leaves a user).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp : AppTest() {

    @Test
    fun start() {
        // A blank property counts as no user.
        System.getProperty("loop.launch.user")?.takeIf { it.isNotBlank() }?.let {
            HomeData.signedIn(it)
        }
        var screen: Activity = AppHarness.launch()
        // Stops after three screens, or earlier when the current screen starts nothing.
        for (step in 1..3) {
            settle(screen)
            show(step, screen)
            // peek leaves the intent queued so AppHarness.next can take it; only whether it exists
            // matters here.
            val next = org.robolectric.Shadows.shadowOf(AppHarness.app).peekNextStartedActivity() ?: break
            screen = AppHarness.next()
        }
    }

    /** Pumps at least 4 s, then until the screen's visible texts have not changed for 3 s, 15 s at most. */
    private fun settle(screen: Activity) {
        val start = System.currentTimeMillis()
        // since marks the last time the visible texts changed.
        var since = start
        var texts = AppHarness.visibleTexts(screen)
        AppHarness.pump(15000) {
            val now = System.currentTimeMillis()
            AppHarness.visibleTexts(screen).takeIf { it != texts }?.let { texts = it; since = now }
            // Example: the texts change at 2 s and then hold. The 4 s minimum passes, but the
            // check first holds at 5 s, three seconds after the change.
            now - start >= 4000 && now - since >= 3000
        }
    }

    private fun show(step: Int, screen: Activity) {
        // Named by step and class, e.g. target/screens/1-SplashActivity.png.
        val png = File("target/screens/$step-${screen.javaClass.simpleName}.png")
        AppHarness.screenshot(screen, png)
        println("== Screen $step: ${screen.javaClass.name}")
        AppHarness.visibleTexts(screen).forEach { println("   | $it") }
        println("   picture: ${png.absolutePath}")
    }
}

/*
 * Builds the navigation bar on its own through LayoutInflater, as a layout tag would. It taps the
 * tabs in turn and, after each step, checks that only the selected tab shows its active icon and
 * text colour. At the end it compares the indices the bar passed to its click listener with the
 * expected list.
 */
package com.galbetra.loop.mobile.android.customViews

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galbetra.loop.mobile.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)   // the bar alone, without the app's start-up
class LoopBottomNavigationBarTest {

    /**
     * Themed with AppTheme so the bar's theme attributes resolve when it is inflated outside any
     * activity.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun tappingATabSelectsItAndShowsOnlyItActive() {
        // Built the way a layout's <...LoopBottomNavigationBar> tag is: through LayoutInflater
        // with the tag's attributes.
        val bar = LayoutInflater.from(context).createView(
            LoopBottomNavigationBar::class.java.name, null, Robolectric.buildAttributeSet().build()
        ) as LoopBottomNavigationBar
        // Collects each index the bar reports, in order.
        val clicked = mutableListOf<Int>()
        bar.onItemClickListener = { clicked.add(it) }
        // Selecting from code is expected not to call the listener, which the final list confirms.
        bar.setSelectedItem(INDEX_HOME)
        assertSelected(bar, home = true, channels = false, settings = false)

        bar.findViewById<android.view.View>(R.id.rl_channels).performClick()
        assertSelected(bar, home = false, channels = true, settings = false)

        bar.findViewById<android.view.View>(R.id.rl_channels).performClick()   // same tab: no repeat
        bar.findViewById<android.view.View>(R.id.rl_settingsBottomBarImage).performClick()
        assertSelected(bar, home = false, channels = false, settings = true)

        bar.findViewById<android.view.View>(R.id.rl_homeBottomBarImage).performClick()
        assertSelected(bar, home = true, channels = false, settings = false)
        // Four taps give three entries, because the repeated channels tap and the earlier
        // setSelectedItem report nothing.
        assertEquals(listOf(INDEX_CHANNELS, INDEX_SETTINGS, INDEX_HOME), clicked)
    }

    private fun assertSelected(bar: LoopBottomNavigationBar, home: Boolean, channels: Boolean, settings: Boolean) {
        // Each tab is checked through its own icon and label ids, with the active and inactive
        // drawables it should switch between.
        assertTab(bar, R.id.homeBottomBarImage, R.id.homeBottomBarTv, home,
            R.drawable.menu_home_active, R.drawable.menu_home_inactive)
        assertTab(bar, R.id.img_channels, R.id.img_channelsTv, channels,
            R.drawable.menu_channels_active, R.drawable.menu_channels_inactive)
        assertTab(bar, R.id.settingsBottomBarImage, R.id.settingsBottomBarTv, settings,
            R.drawable.menu_more_options_active, R.drawable.menu_more_options_inactive)
    }

    private fun assertTab(bar: LoopBottomNavigationBar, imageId: Int, textId: Int, active: Boolean,
                          activeIcon: Int, inactiveIcon: Int) {
        val icon = bar.findViewById<ImageView>(imageId).drawable
        // createdFromResId tells which drawable resource the icon was loaded from.
        assertEquals(if (active) activeIcon else inactiveIcon, shadowOf(icon).createdFromResId)
        // Active labels use color_00638f and inactive ones color_B1B8BD, resolved through the
        // themed context.
        val colour = ContextCompat.getColor(context, if (active) R.color.color_00638f else R.color.color_B1B8BD)
        assertEquals(colour, bar.findViewById<TextView>(textId).currentTextColor)
    }
}

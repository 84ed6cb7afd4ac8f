/*
 * Renders one Wi-Fi network row: a name text with an optional connected check icon, a lock image
 * for secured networks and one of four signal-strength images. When the view is built from XML,
 * the constructor reads the NetworkItem styleable and applies each value through the same public
 * setters that callers use later. Icons are loaded lazily, on first display. Separately,
 * launchPassowrdActivity starts PasswordActivity for a NetworkUiModel, passing its id and its
 * URL-decoded SSID.
 */
package com.galbetra.loop.mobile.android.customViews

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.getPixelsFromDp
import com.galbetra.loop.mobile.android.extensions.inflateView
import com.galbetra.loop.mobile.android.extensions.setCompoundDrawablesOn
import com.galbetra.loop.mobile.android.screens.setup.dialog.network.choose.model.NetworkUiModel
import com.galbetra.loop.mobile.android.screens.setup.dialog.password.PasswordActivity
import java.net.URLDecoder

class NetworkItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.settingsItemStyle,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Each drawable is loaded on first access, so a row loads only the icons it actually shows.
     */
    private val iconIsConnected: Drawable by lazy {
        resources.getDrawable(R.drawable.icon_check_loop)
    }

    private val iconIsSecured: Drawable by lazy {
        resources.getDrawable(R.drawable.icon_lock_filed)
    }

    private val iconSignalStrengthEmpty: Drawable by lazy {
        resources.getDrawable(R.drawable.icon_wifi_empty_signal)
    }

    private val iconSignalStrengthLow: Drawable by lazy {
        resources.getDrawable(R.drawable.icon_wifi_low_signal)
    }

    private val iconSignalStrengthMedium: Drawable by lazy {
        resources.getDrawable(R.drawable.icon_wifi_medium_signal)
    }


    private val iconSignalStrengthFull: Drawable by lazy {
        resources.getDrawable(R.drawable.icon_wifi_full_signal)
    }

    init {
        inflateView(R.layout.item_network, true)
        setLayoutParams()

        // Attributes are read only when the view is inflated from XML. In that case the name
        // attribute is required, because the !! below throws if it is missing.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NetworkItem, 0, 0)

            // Indices within the NetworkItem styleable
            val name = typedArray.getString(2)
            val isConnected =
                typedArray.getBoolean(0, false)
            val isSecured =
                typedArray.getBoolean(1, true)
            val signalStrength =
                typedArray.getInt(3, -1)

            setName(name!!)
            showIsConnectedIcon(isConnected)
            showIsSecuredIcon(isSecured)
            showSignalStrengthIcon(signalStrength)
            typedArray.recycle()
        }
    }

    /**
     * URLDecoder turns "My%20Net" into "My Net" and also maps '+' to a space. A malformed escape,
     * such as a trailing "50%", makes it throw, and the raw name is then returned unchanged.
     */
    private fun decodeString(rawName: String): String {
        return try {
            URLDecoder.decode(rawName, "UTF-8")
        } catch (ex: Exception) {
            rawName
        }
    }

    private fun setLayoutParams() {
        this.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun launchPassowrdActivity(
        network: NetworkUiModel,
        forChangePass: Boolean
    ) {
        val intent = Intent(context, PasswordActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("network_id", network.id)
        bundle.putString("network_name", decodeString(network.ssid))
        // The flag is added only when true, so its presence, not its value, carries the meaning.
        if (forChangePass) {
            bundle.putString("forChangePass", "forChangePass")
        }
        // The extras are sent as one nested Bundle stored under the intent key "network_id", which
        // is also the key of the int inside that Bundle.
        intent.putExtra("network_id", bundle)
        context.startActivity(intent)
    }

    fun setName(name: String) {
        findViewById<CustomTextView>(R.id.networkTextView).text = name
    }

    fun showIsConnectedIcon(isConnected: Boolean) {
        findViewById<CustomTextView>(R.id.networkTextView)
            .setCompoundDrawablesOn(if (isConnected) iconIsConnected else null)
        // Left padding is 0 when the check icon shows and 36 dp, converted to pixels, otherwise.
        // The other three sides are reset to 0 in both cases.
        findViewById<CustomTextView>(R.id.networkTextView)
            .setPadding(if (isConnected) 0 else resources.getPixelsFromDp(36), 0, 0, 0)
    }

    fun showIsSecuredIcon(isSecured: Boolean) {
        findViewById<ImageView>(R.id.isSecuredImageView)
            .setImageDrawable(if (isSecured) iconIsSecured else null)
    }

    /**
     * Values 0 to 3 pick the empty, low, medium or full icon. Any other value, such as the -1
     * default for an unset attribute, clears the image.
     */
    fun showSignalStrengthIcon(signalStrength: Int) {
        findViewById<ImageView>(R.id.signalStrengthImageView)
            .setImageDrawable(
                when (signalStrength) {
                    0 -> iconSignalStrengthEmpty
                    1 -> iconSignalStrengthLow
                    2 -> iconSignalStrengthMedium
                    3 -> iconSignalStrengthFull
                    else -> null
                }
            )
    }
}

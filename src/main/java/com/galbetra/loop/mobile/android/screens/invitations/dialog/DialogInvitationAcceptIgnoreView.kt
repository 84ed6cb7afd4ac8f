/*
 * A custom view for the dialog that asks the user to join or ignore a channel invitation. It
 * inflates its layout once in init. The host then calls setupView to fill in the avatar, channel
 * name and owner text, and calls setupButtons to route the two button taps back to its own
 * callbacks. When there is no image URL, it shows initials taken from the owner's name over a grey
 * circle. blockJoinButton and blockIgnoreButton let the host disable a button, for example while a
 * request is in flight.
 */
package com.galbetra.loop.mobile.android.screens.invitations.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.disable
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.extensions.show
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.dialog_invitation_accept_ignore.view.*
import java.util.regex.Pattern

class DialogInvitationAcceptIgnoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    init {
        inflate(context, R.layout.dialog_invitation_accept_ignore, this)
    }

    fun setupButtons(onJoinClick: () -> Unit, onIgnoreClick: () -> Unit) {
        joinInvitationButton.setOnClickListener { onJoinClick() }
        ignoreInvitationButton.setOnClickListener { onIgnoreClick() }
    }

    fun setupView(imageUrl: String?, channelName: String, channelOwner: String) {
        // TextUtils.isEmpty is true for both null and "", so either case falls through to the
        // initials branch.
        if (!TextUtils.isEmpty(imageUrl)) {
            iv_avatar.loadImage(imageUrl)
            initialsTextView.visibility = View.GONE
        } else {
            // Initials are drawn only if the inflated layout really contains the avatar view.
            if (findViewById<CircleImageView>(R.id.iv_avatar) != null) {
                initialsTextView.visibility = View.VISIBLE

                // The trim only affects this check, so a single-word name keeps its first two raw
                // characters without changing case, e.g. "bob" gives "bo". A one-character name
                // skips setInitials, so the avatar and text keep what they showed before.
                if (!channelOwner.trim().contains(" ")) {
                    if (channelOwner.length > 1) {
                        val init = channelOwner[0].toString() + channelOwner[1].toString()
                        setInitials(init, iv_avatar, initialsTextView)
                    }
                } else {
                    Log.d("dialog-1->", "$channelOwner ")
                    Log.d("dialog-2->", "${getInit(channelOwner)} ")
                    var initials = getInit(channelOwner)

                    setInitials(initials, iv_avatar, initialsTextView)
                }
            }
        }

        // Both strings are format resources, so the name and owner are placed inside localized
        // text rather than shown on their own.
        channelNameTextView.text = context.getString(R.string.invitation_dialog_channel_name_holder, channelName)
        channelOwnerTextView.text = context.getString(R.string.invitation_dialog_prompt_text, channelOwner)
    }

    fun blockJoinButton() {
        joinInvitationButton.disable()
    }

    fun blockIgnoreButton() {
        ignoreInvitationButton.disable()
    }

    /**
     * The parameters shadow the synthetic view properties of the same names. The avatar is
     * replaced by a flat grey ColorDrawable so the initials text reads on top of it.
     */
    private fun setInitials(initials: String, iv_avatar: ImageView, initialsTextView: TextView) {
        iv_avatar.setImageDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    context,
                    R.color.color_969696
                )
            )
        )
        initialsTextView?.let {
            it.text = initials
            it.show()
        }
    }

   // First letter of each word, upper-cased; longer results keep only the first and last letter
   fun getInit(string: String): String {
       var initials = ""
       val m = Pattern.compile("((^| )[A-Za-z])").matcher(string)
       while (m.find())
           initials += m.group().trim().toUpperCase()
       // Example: "Ann Lee Smith" matches "A", " L" and " S", which gives "ALS", and that is cut
       // to "AS". Only ASCII letters at the start or after a space count, so "ann 2nd" gives "A",
       // and a name with no such letter gives "".
       if (initials.length > 2) {
           initials = "" + initials[0] + initials[initials.length - 1]
       } else if (initials.length < 2 && (initials.length == 1)) {
           initials = "" + initials[0]
       }
       return initials
   }


}

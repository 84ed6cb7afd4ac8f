/*
 * Binds one comment row. It looks the commenter up by id in the given user list and shows either
 * their avatar image or their initials on a grey circle. It then shows the comment's display value
 * as text, or as a matching drawable when the value contains one of four emoji sequences. bind is
 * the only public entry point; it finds the views on every call and switches visibility both ways,
 * so a recycled holder keeps nothing from its previous row. The helpers scan the list from the
 * start and return an empty string when no user matches.
 */
package com.galbetra.loop.mobile.android.screens.comments

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.emoji.widget.EmojiTextView
import androidx.recyclerview.widget.RecyclerView

import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.loadImage
import com.galbetra.loop.mobile.android.extensions.remove
import com.galbetra.loop.mobile.android.extensions.show
import com.galbetra.loop.mobile.android.repository.model.database.CommentsDBEntity
import com.galbetra.loop.mobile.android.repository.model.domain.User

import de.hdodenhof.circleimageview.CircleImageView

/**
 * View holder for a comment row
 *
 * */
class CommentsViewHolderRight(val v: View) : RecyclerView.ViewHolder(v) {

    /**
     * Returns a result for the first user whose uid matches. With fullName it gives "first last"
     * with any slash turned into a space. Otherwise it gives the first character of each name,
     * using a space for an empty name; firstName "Ana" with an empty lastName gives "A ". An
     * unmatched uid gives an empty string.
     */
    private fun getName(uid: String, usersList: ArrayList<User>, fullName: Boolean): String {
        for (user in usersList) {
            if (uid == user.uid) {
                return if (fullName) {
                    "${user.firstName} ${user.lastName}".replace("/", " ")
                } else {
                    "${if (user.firstName.isEmpty()) ' ' else user.firstName[0]}" +
                            if (user.lastName.isEmpty()) ' ' else user.lastName[0]
                }
            }
        }
        return ""
    }

    /**
     * A matched user with a null avatarUrl and an unmatched uid both give an empty string, which
     * bind treats as having no avatar.
     */
    private fun getUrl(uid: String, usersList: ArrayList<User>): String {
        for (user in usersList) {
            if (uid.toString() == user.uid) return user.avatarUrl ?: ""
        }
        return ""
    }

    // Emoji-only comments are shown as an image instead of text
    private fun isText(context: Context, creatorUsername: String, imgComment: ImageView?): Boolean {
        // Checks the four sequences in order and stops at the first one found, so a value holding
        // several gets the drawable of the earliest branch. Each hit sets that drawable on
        // imgComment when it is not null and returns false. An empty value returns false without
        // setting a drawable; any other value returns true.
        when {
            TextUtils.isEmpty(creatorUsername) -> return false
            creatorUsername.contains("\uD83D\uDE0A") -> {
                imgComment?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_smile_show))
                return false
            }
            creatorUsername.contains("\uD83D\uDE02") -> {
                imgComment?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_laughing_show))
                return false
            }
            creatorUsername.contains("\u2764\uFE0F") -> {
                imgComment?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_heart_show))
                return false
            }
            creatorUsername.contains("\uD83D\uDE0D") -> {
                imgComment?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_heart_eyes_show))
                return false
            }
        }
        return true
    }

    private fun setInitials(context: Context, name: String, img: ImageView, tvAvatar: TextView) {

        // The grey fill replaces any avatar a recycled holder had loaded, and tvAvatar shows the
        // initials over it.
        img.setImageDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.grey)))
        tvAvatar.text = name
        tvAvatar.show()
    }

    fun bind(context: Context, entity: CommentsDBEntity, userList: ArrayList<User>) {
        // Views are looked up again on every bind rather than kept in fields.
        val img = v.findViewById<CircleImageView>(R.id.img_commenter)
        val imgCommentMessage = v.findViewById<ImageView>(R.id.img_comment_message)
        val tvCommentMessage = v.findViewById<EmojiTextView>(R.id.tv_comment_message)
        val tvAvatar = v.findViewById<CustomTextView>(R.id.tv_avatar)
        // The id is turned into its string form so it can be compared with User.uid in both getUrl
        // and getName.
        val url = getUrl(entity.userId + "", userList)
        // An empty URL means no matching user or no avatar; an unmatched user ends up with empty
        // initials on the grey circle.
        if (TextUtils.isEmpty(url)) {
            val s = getName(entity.userId + "", userList, false)
            setInitials(context, s, img, tvAvatar)
        } else {
            // Hiding the initials matters for a recycled holder that last showed a user without an
            // avatar.
            tvAvatar.remove()
            img.loadImage(url)
        }
        // A null displayValue is passed as empty, which takes the image branch.
        if (isText(context, entity.displayValue ?: "", imgCommentMessage)) {
            tvCommentMessage.text = entity.displayValue
            tvCommentMessage.show()
            imgCommentMessage.remove()
        } else {
            // This branch hides the text view and shows the comment image; the text branch
            // restores them for a recycled holder.
            tvCommentMessage.remove()
            imgCommentMessage.show()
        }
    }
}

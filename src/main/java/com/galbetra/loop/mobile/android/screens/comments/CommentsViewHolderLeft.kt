/*
 * Binds one comment row, showing either the commenter's avatar or their initials on a grey circle.
 * It then shows either the comment text or a drawable chosen for certain emoji. The user is found
 * by comparing the comment's userId, turned into a String, with each User.uid in the shared list.
 * isText decides which of the text and image views is shown, and when it finds a matching emoji it
 * also sets that image as a side effect.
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

class CommentsViewHolderLeft(val v: View) : RecyclerView.ViewHolder(v) {

    /**
     * The first user with a matching uid wins. With isName the result is first and last name
     * joined by a space, with every slash turned into a space. Otherwise it is two initials, with
     * a space for any empty name part, so first "Ann" and last "" give "A ". If no uid matches,
     * the result is "".
     */
    private fun getName(msg: String, list: ArrayList<User>, isName: Boolean): String {
        var users = ""
        for (user in list) {
            if (msg == user.uid) {
                if (isName) {
                    users = user.firstName + " " + user.lastName
                    users = users.replace("/", " ")
                    return users
                } else {
                    users += if (user.firstName.isNotEmpty()) user.firstName[0] else ' '
                    users += if (user.lastName.isNotEmpty()) user.lastName[0] else ' '

                    return users
                }
            }
        }

        return users
    }

    /**
     * Gives the first matching user's avatarUrl, or "" when that URL is null or no uid matches.
     */
    private fun getUrl(msg: String, list: ArrayList<User>): String {
        var users = ""
        for (user in list) {
            if (msg == user.uid) {
                users = user.avatarUrl ?: ""
                break
            }
        }

        return users
    }

    /**
     * Returns true only for a non-empty message that contains none of the four checked sequences.
     * When one matches, its drawable is set on imageMsg and the result is false. The checks run in
     * order, so a message holding several gets the first one listed. An empty message also gives
     * false and sets no image.
     */
    private fun isText(context: Context, msg: String, imageMsg: ImageView?): Boolean {


        if (TextUtils.isEmpty(msg))
            return false

        when {
            msg.contains("\uD83D\uDE0A") -> imageMsg?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_smile_show))
            msg.contains("\uD83D\uDE02") -> imageMsg?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_laughing_show))
            msg.contains("\u2764\uFE0F") -> imageMsg?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_heart_show))
            msg.contains("\uD83D\uDE0D") -> imageMsg?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_heart_eyes_show))
            else -> return true
        }
        return false
    }

    private fun setInitials(context: Context, initials: String, picture: ImageView, initialsTextView: TextView) {
        // A grey fill takes the photo's place behind the initials.
        picture.setImageDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.grey)))
        initialsTextView.text = initials
        initialsTextView.show()
    }

    fun bind(context: Context, entity: CommentsDBEntity, userList: ArrayList<User>) {
        val userImage = v.findViewById<CircleImageView>(R.id.img_commenter)
        val commentImage = v.findViewById<ImageView>(R.id.img_comment_message)
        val commentText = v.findViewById<EmojiTextView>(R.id.tv_comment_message)
        val initialsTextView = v.findViewById<CustomTextView>(R.id.tv_avatar)
        // Concatenating with "" gives a String form of userId, so it can be compared with uid.
        val userAvatar = getUrl(entity.userId + "", userList)
        if (TextUtils.isEmpty(userAvatar)) {
            // A user who is missing from the list ends up with empty initials on the grey circle.
            val initials = getName(entity.userId + "", userList, false) + ""
            setInitials(context,initials,userImage,initialsTextView)
        }else{
            // Holders are reused, so initials shown by an earlier bind are hidden before the photo
            // loads.
            initialsTextView.remove()
            userImage.loadImage(userAvatar)
        }

        //set comment
        if (isText(context, entity.displayValue ?: "", commentImage)) {
            // The text view shows the raw displayValue, and the image view is hidden.
            commentText.text = entity.displayValue
            commentText.show()
            commentImage.remove()
        } else {
            // The image view shows whatever isText set; for an empty message that is the drawable
            // left from the holder's last bind, if any.
            commentText.remove()
            commentImage.show()

        }
    }

}

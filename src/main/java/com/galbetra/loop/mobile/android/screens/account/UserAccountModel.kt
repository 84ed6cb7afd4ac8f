/*
 * Holds the account screen's user fields and builds them from a Firebase user. The factory splits
 * the display name at spaces, then at a slash for names saved as "first/last". It falls back to
 * slash-only splitting for other providers or after an exception. copy overlays non-blank new
 * values on an existing model.
 */
package com.galbetra.loop.mobile.android.screens.account

import com.google.firebase.auth.FirebaseUser

class UserAccountModel(
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val avatarUri: String = ""
) {

    companion object {

        fun createFromAggregatedUserData(userAccount: FirebaseUser?): UserAccountModel {

            try {
                // Only the facebook.com, google.com and firebase providers take this path. A null
                // user compares false on all three and goes to the fallback below.
                if (userAccount?.providerId.equals("facebook.com")
                    || userAccount?.providerId.equals("google.com")
                    || userAccount?.providerId.equals("firebase")) {

                    val name = userAccount?.displayName?.split(" ")
                    val email = userAccount?.email ?: ""
                    val avatarUri = userAccount?.photoUrl?.toString() ?: ""
                    var firstName: String
                    var lastName: String
                    if (name != null && name.size == 2) {
                        firstName = name[0]
                        lastName = name[1]
                    } else if (name != null && name.size > 2) {
                        // With three or more words the last word becomes the last name and the
                        // rest, joined by spaces, the first name: "A B C" gives "A B" and "C".
                        lastName = name[name.size - 1]
                        val sb = StringBuilder()

                        for ((index, value) in name.dropLast(1).withIndex()) {
                            if (index < name.size - 1) {
                                sb.append(value).append(" ")
                            } else {
                                sb.append(value)
                            }
                        }

                        // trim removes the space appended after the final kept word.
                        firstName = sb.toString().trim()
                    } else {
                        firstName = userAccount?.displayName ?: ""
                        lastName = ""
                    }

                    // names stored as "first/last" are split at the slash
                    if (firstName.contains("/")) {
                        // For example "X/Y" is one space-separated word, so it first lands whole
                        // in firstName and is split here into "X" and "Y".
                        val strings = userAccount?.displayName?.split("/")
                        firstName = strings?.get(0) ?: ""
                        if (strings != null && strings.size > 1) {
                            lastName = strings[1]
                        }
                    }
                    return UserAccountModel(firstName, lastName, email, avatarUri)
                }
            } catch (e: Exception) {
                // Any exception while parsing is printed, then the fallback below builds the
                // model.
                e.printStackTrace()
            }
            // The fallback splits only at the slash and fills the names only when there are
            // exactly two parts; otherwise both names stay empty.
            val strings = userAccount?.displayName?.split("/")
            val email = userAccount?.email ?: ""
            val avatarUri = userAccount?.photoUrl.toString()
            return if (strings != null && strings.size == 2) UserAccountModel(strings[0], strings[1], email, avatarUri) else UserAccountModel(email = email, avatarUri = avatarUri)
        }

        /**
         * Blank arguments keep the old value, so copy cannot set a field to blank. For example,
         * copy(m, newEmail = "x@y") keeps m's names and avatar.
         */
        fun copy(userAccountModel: UserAccountModel, newFirstName: String = "", newLastName: String = "", newEmail: String = "", newAvatarUri: String = "")
            = UserAccountModel(newFirstName.takeIf { !it.isBlank() } ?: userAccountModel.firstName,
            newLastName.takeIf { !it.isBlank() } ?: userAccountModel.lastName,
            newEmail.takeIf { !it.isBlank() } ?: userAccountModel.email,
            newAvatarUri.takeIf { !it.isBlank() } ?: userAccountModel.avatarUri)
    }
}

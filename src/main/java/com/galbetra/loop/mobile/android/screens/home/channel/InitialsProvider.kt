/*
 * Builds initials from the first character of each name and skips an empty name, so "Ann" and ""
 * give "A".
 */
package com.galbetra.loop.mobile.android.screens.home.channel

class InitialsProvider {

    fun getInitialsFromUserName(firstName: String, lastName: String): String {
        return "${if (firstName.isEmpty()) "" else firstName[0]}${if (lastName.isEmpty()) "" else lastName[0]}"
    }

}

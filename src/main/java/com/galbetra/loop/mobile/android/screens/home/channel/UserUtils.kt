/*
 * Splits a name at '/' into first and second part, e.g. "Ann/Lee" gives ("Ann", "Lee").
 */
package com.galbetra.loop.mobile.android.screens.home.channel

fun splitNames(name: String): Pair<String, String> {
    val nameSplit = name.split('/')
    return when (nameSplit.size) {
        0 -> Pair(name, "")
        // "Ann" gives ("Ann", ""); "a/b/c" keeps only ("a", "b").
        1 -> Pair(nameSplit[0], "")
        else -> Pair(nameSplit[0], nameSplit[1])
    }
}

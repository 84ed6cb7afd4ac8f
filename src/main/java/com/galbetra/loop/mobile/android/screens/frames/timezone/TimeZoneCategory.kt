/*
 * Holds a category's numeric id and name, which can be changed only inside the module.
 */
package com.galbetra.loop.mobile.android.screens.frames.timezone

class TimeZoneCategory(id: Int, name: String) {
    var id: Int = id
        internal set
    var name: String = name
        internal set
}

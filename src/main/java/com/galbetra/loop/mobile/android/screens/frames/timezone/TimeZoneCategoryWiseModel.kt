/*
 * Groups time zone entries under a region label and category id; the list starts empty.
 */
package com.galbetra.loop.mobile.android.screens.frames.timezone

class TimeZoneCategoryWiseModel {
    var categoryRegion: String = ""
    var categoryId:Int=0
    var listOfTimeZones: ArrayList<TimeZoneDataModel>? = ArrayList()
}

/*
 * Holds one time zone's name, region, stored value and checked state, defaulting to empty strings
 * and false.
 */
package com.galbetra.loop.mobile.android.screens.frames.timezone

class TimeZoneDataModel {
    var timezoneName:String =""
    var timezoneRegion:String=""
    var timezoneValue:String=""
    var isTimeZoneChecked:Boolean = false
}

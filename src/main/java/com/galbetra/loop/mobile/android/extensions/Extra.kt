/*
 * Tagged values that handleOpenActivity walks in order to build and start an Intent.
 */
package com.galbetra.loop.mobile.android.extensions

import android.view.View

/**
 * One item of what a navigation call puts on the Intent it starts: a plain extra, a view shared
 * with the next screen through a scene transition, or Intent flags.
 */
sealed class Extra {

    /**
     * argument accepts any value here, but unsupported types throw when the Intent is built.
     */
    class PlainArgument(val resourceIdentifier: String, val argument: Any?) : Extra()

    class SharedView(val view: View) : Extra()

    class IntentFlags(val flags: Int) : Extra()
}

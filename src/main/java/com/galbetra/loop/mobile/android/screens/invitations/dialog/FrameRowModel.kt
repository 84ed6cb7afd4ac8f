/*
 * Pairs a Frame with the switch state that its list row toggles.
 */
package com.galbetra.loop.mobile.android.screens.invitations.dialog

import com.galbetra.loop.mobile.android.repository.model.domain.Frame

data class FrameRowModel(
    val frame: Frame,
    var isChecked: Boolean
) {
    var name: String = frame.name
}

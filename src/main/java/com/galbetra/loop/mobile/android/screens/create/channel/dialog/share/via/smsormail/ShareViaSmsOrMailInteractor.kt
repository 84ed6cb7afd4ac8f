/*
 * Stateless interactor for the share dialog; create returns a new instance on each call.
 */
package com.galbetra.loop.mobile.android.screens.create.channel.dialog.share.via.smsormail

class ShareViaSmsOrMailInteractor : ShareViaSmsOrMailContracts.Interactor {
    companion object {
        fun create(): ShareViaSmsOrMailInteractor = ShareViaSmsOrMailInteractor()
    }
}

package com.galbetra.loop.mobile.android.repository.providers

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.database.LoopDatabase

class GlobalDataProviderImpl(
    val loopDatabase: LoopDatabase
) : LoopRepository.GlobalDataProvider {

    override fun deleteDatabase() {
        // Clears every listed table with no where clause; the tables themselves stay.
        with(loopDatabase.openHelper.P()) {
            f("media_files_home", null, null)
            f("media_items_home", null, null)
            f("media_files", null, null)
            f("media_items", null, null)
            f("channels", null, null)
            f("channels_media_files_home", null, null)
            f("channels_media_items_home", null, null)
            f("channels_media_files", null, null)
            f("channels_media_items", null, null)
            f("invitations", null, null)
            f("invitation_channels", null, null)
            f("invitations_invitation_channels", null, null)
            f("users", null, null)
            f("frames", null, null)
        }
    }
}

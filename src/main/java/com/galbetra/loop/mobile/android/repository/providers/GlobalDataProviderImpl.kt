/*
 * Empties every table named below by issuing one delete per table on the database's writable
 * SQLite handle. Rows are removed but the tables and their schema stay.
 */
package com.galbetra.loop.mobile.android.repository.providers

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.database.LoopDatabase

class GlobalDataProviderImpl(
    val loopDatabase: LoopDatabase
) : LoopRepository.GlobalDataProvider {

    override fun deleteDatabase() {
        // Each delete with a null where clause and null arguments removes all rows of that table.
        // The calls run one after another with no surrounding transaction, so a failure partway
        // leaves the earlier tables empty and the later ones untouched.
        with(loopDatabase.openHelper.writableDatabase) {
            delete("media_files_home", null, null)
            delete("media_items_home", null, null)
            delete("media_files", null, null)
            delete("media_items", null, null)
            delete("channels", null, null)
            delete("channels_media_files_home", null, null)
            delete("channels_media_items_home", null, null)
            delete("channels_media_files", null, null)
            delete("channels_media_items", null, null)
            delete("invitations", null, null)
            delete("invitation_channels", null, null)
            delete("invitations_invitation_channels", null, null)
            delete("users", null, null)
            delete("frames", null, null)
        }
    }
}

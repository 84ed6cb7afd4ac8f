/*
 * Holds a user together with a selection flag, checked by default.
 */
package com.galbetra.loop.mobile.android.screens.create.channel.dialog.sharechannel.model

import com.galbetra.loop.mobile.android.repository.model.domain.User

data class CheckedUser(var isChecked: Boolean = true, val user: User)

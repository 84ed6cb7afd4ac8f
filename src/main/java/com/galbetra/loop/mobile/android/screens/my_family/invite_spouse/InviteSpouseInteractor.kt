/*
 * Interactor for the invite-spouse screen, built with a users data provider and an invite API
 * service.
 */
package com.galbetra.loop.mobile.android.screens.my_family.invite_spouse

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.api.InviteApiService

class InviteSpouseInteractor(
    private val usersDataProvider: LoopRepository.UsersDataProvider,
    private val inviteApiService: InviteApiService
) : InviteSpouseContracts.Interactor {

    /**
     * Reading presenter before it is assigned throws UninitializedPropertyAccessException.
     */
    override lateinit var presenter: InviteSpouseContracts.Presenter

}

/*
 * Passes the gift guide request straight to the invitations service; Retrofit's Single is cold, so
 * nothing is sent until the presenter subscribes.
 */
package com.galbetra.loop.mobile.android.screens.setup_for_gifting

import com.galbetra.loop.mobile.android.repository.api.InvitationsApiService
import io.reactivex.Single
import retrofit2.Response

class SetupForGiftingInteractor(val inviteApiService: InvitationsApiService): SetupForGiftingContracts.Interactor{
    override fun callGiftGuideApi(): Single<Response<Unit>> {
        return inviteApiService.emailGiftGuide()
    }
}

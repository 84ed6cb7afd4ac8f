/*
 * Interactor for the buy-frame screen that keeps its activity and adds no operations.
 */
package com.galbetra.loop.mobile.android.screens.frames.buyframe

class BuyFrameInteractor(private val activity: BuyFrameActivity) : BuyFrameContracts.Interactor {

}

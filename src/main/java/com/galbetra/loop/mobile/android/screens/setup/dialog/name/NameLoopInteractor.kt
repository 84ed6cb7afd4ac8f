/*
 * Gives the name screen the saved frames by reading them from the database through the frames data
 * provider.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.name

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.domain.Frame

import io.reactivex.Single

class NameLoopInteractor(private val framesDataProvider: LoopRepository.FramesDataProvider) :
  NameLoopContracts.Interactor {
  override fun getFrames(): Single<List<Frame>> = framesDataProvider.getFramesFromDatabase()
}

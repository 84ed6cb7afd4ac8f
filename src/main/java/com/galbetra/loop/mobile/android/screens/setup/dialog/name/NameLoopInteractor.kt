package com.galbetra.loop.mobile.android.screens.setup.dialog.name

import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.domain.Frame

import g.a.b0

class NameLoopInteractor(private val framesDataProvider: LoopRepository.FramesDataProvider) :
  NameLoopContracts.Interactor {
  /**
   * Reads the stored frames from the database.
   */
  override fun getFrames(): b0<List<Frame>> = framesDataProvider.getFramesFromDatabase()
}

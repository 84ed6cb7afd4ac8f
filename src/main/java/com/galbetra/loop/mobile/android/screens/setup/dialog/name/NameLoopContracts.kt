/*
 * Defines the roles of the name-entry step: the view shows alerts and toggles the next button, the
 * presenter reacts to typing and clicks, the interactor loads saved frames, and SetupImpInteractor
 * receives the accepted name.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.name

import com.galbetra.loop.mobile.android.repository.model.domain.Frame

import io.reactivex.Single

interface NameLoopContracts {

  interface View {
    fun showAlertNameExist()

    fun enableNextButton()

    fun disableNextButton()

    fun hideKeyboard()
  }

  interface Presenter {

    fun attachView(view: View)

    fun detachView()

    fun onNameChanged(name: String)

    fun onNextButtonClick(name: String)
  }

  interface Interactor {

    fun getFrames(): Single<List<Frame>>
  }

  interface SetupImpInteractor {
    fun onNameSelected(name: String)
  }
}

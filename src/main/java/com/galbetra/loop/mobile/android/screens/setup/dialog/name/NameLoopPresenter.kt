/*
 * Checks a proposed loop name against the names of saved frames, which are loaded once when the
 * presenter is built, and passes accepted names to the setup interactor.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.name

import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.model.domain.Frame

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class NameLoopPresenter(private val interactor: NameLoopContracts.Interactor,private val setUpInteractor: NameLoopContracts.SetupImpInteractor) :
    NameLoopContracts.Presenter {

    private var allFramesNames: MutableList<String>? = null

    protected val disposables = CompositeDisposable()

    private var view: NameLoopContracts.View? = null

    /**
     * Loading starts at construction, before any view is attached.
     */
    init {
        getFrames()
    }

    private fun getFrames() {
        interactor.getFrames()
            .applyIoSchedulers()
            .subscribeBy(onError = ::printStackTrace, onSuccess = { frames ->
                setFrames(frames)
            })
            .addTo(disposables)
    }

    private fun setFrames(frames: List<Frame>) {
        // An empty entry is added before the frame names; e.g. frames Kitchen and Hall give ["",
        // "Kitchen", "Hall"].
        allFramesNames = mutableListOf<String>("")
        frames.forEach {
            allFramesNames?.add(it.name)
        }
    }

    override fun attachView(view: NameLoopContracts.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
        // Clearing disposes a load still in progress, and getFrames is not called again, so the
        // names then stay null.
        disposables.clear()
    }

    override fun onNameChanged(name: String) {
        if (name.isBlank()) {
            view?.disableNextButton()
        } else {
            view?.enableNextButton()
        }
    }

    override fun onNextButtonClick(name: String) {
        view?.hideKeyboard()
        // While the names are null the check is skipped and any name is accepted; matching is
        // exact and case-sensitive.
        allFramesNames?.let { allFramesNames ->
            if (allFramesNames.size > 0 && allFramesNames.contains(name)) {
                view?.showAlertNameExist()
                return
            }
        }

        setUpInteractor.onNameSelected(name)

    }
}

/*
 * Screen where the user types a name for a new loop. Typing is passed to the presenter, which
 * enables the next button only for non-blank text. Pressing next hides the keyboard, stores the
 * text in frameName and asks the presenter to check it against saved frame names. The presenter is
 * attached in onStart and detached in onStop, so view calls made while the screen is stopped are
 * dropped.
 */
package com.galbetra.loop.mobile.android.screens.setup.dialog.name

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.customViews.CustomEditText
import com.galbetra.loop.mobile.android.customViews.CustomTextView
import com.galbetra.loop.mobile.android.extensions.disable
import com.galbetra.loop.mobile.android.extensions.enable
import com.galbetra.loop.mobile.android.extensions.hideKeyboard
import com.galbetra.loop.mobile.android.extensions.setOnTextChangedListener
import com.galbetra.loop.mobile.android.screens.setup.dialog.found.loop.SetupLoopInteractorImpl

class NameLoopFragment : Fragment(), NameLoopContracts.View {

  companion object {
    var isFromSetting: Boolean = false
    /**
     * Shared through the companion object and set on every next click before the presenter checks
     * the name, so it can hold a name that was then rejected as taken.
     */
    var frameName = ""
  }

  /**
   * Built on first use, which is the attachView call in onStart; building it starts loading the
   * saved frame names.
   */
  private val presenter: NameLoopContracts.Presenter by lazy {
    NameLoopPresenter(
      NameLoopInteractor(LoopMobileApp.repositoryManager.createFramesDataProvider()),
      SetupLoopInteractorImpl
    )
  }

  private fun setupButtonClickListener() {
    view!!.findViewById<CustomTextView>(R.id.nextButton).setOnClickListener {
      // The keyboard is hidden only when some view has focus, because the window token comes from
      // that view.
      if (activity?.currentFocus != null) {
        val imm =
          activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm!!.hideSoftInputFromWindow(activity?.currentFocus!!.windowToken, 0)
      }

      frameName = view!!.findViewById<CustomEditText>(R.id.nameEditText).text.toString()
      presenter.onNextButtonClick(
        view!!.findViewById<CustomEditText>(R.id.nameEditText).text.toString()
      )
    }
  }

  private fun setupTextWatcher() {
    view!!.findViewById<CustomEditText>(R.id.nameEditText).setOnTextChangedListener {
      presenter.onNameChanged(
        view!!.findViewById<CustomEditText>(R.id.nameEditText).text.toString()
      )
    }
  }

  private fun showAlert(message: String) {
    AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.ok, null)
      .create()
      .show()
  }

  override fun showAlertNameExist() {
    showAlert(getString(R.string.loop_name_taken))
  }

  override fun disableNextButton() {
    view!!.findViewById<CustomTextView>(R.id.nextButton)
      .disable()
  }

  override fun enableNextButton() {
    view!!.findViewById<CustomTextView>(R.id.nextButton)
      .enable()
  }

  override fun hideKeyboard() {
    view!!.findViewById<CustomEditText>(R.id.nameEditText)
      .hideKeyboard()
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? = inflater.inflate(R.layout.fragment_name_your_loop, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    this.view!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
      onBackPressed()
    }

    this.view!!.findViewById<CustomEditText>(R.id.nameEditText).requestFocus()
    setupButtonClickListener()
    setupTextWatcher()
    val inputManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Forces the soft keyboard open so the user can type into the focused field straight away.
    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
  }

  fun onBackPressed(): Boolean {
    hideKeyboard()
    // -1 means there is no fragment manager; the method then returns false after only hiding the
    // keyboard.
    val backStackCount = fragmentManager?.backStackEntryCount ?: -1

    if (backStackCount == -1)
      return false

    // With two or fewer entries the activity handles back itself; with more, only the top entry is
    // popped, e.g. a count of 3 drops to 2.
    if(backStackCount <= 2)
    {
      activity?.onBackPressed()
    }
    else if(backStackCount > 2)
    {
      fragmentManager?.popBackStack()
    }

    return true
  }

  override fun onStart() {
    super.onStart()
    presenter.attachView(this)
    // Checks the current text on each start, so an empty field begins with the next button
    // disabled.
    presenter.onNameChanged(
      view!!.findViewById<CustomEditText>(R.id.nameEditText).text.toString()
    )
  }

  override fun onStop() {
    // Detaching also disposes the presenter's pending frame load.
    presenter.detachView()
    super.onStop()
  }
}

/*
 * Runs the reset-frame screen. On construction it fetches the user's account to show the email and
 * keep the name and email. Factory-reset and restart requests open the Loop 2 or Loop 1 variant.
 * Removing the frame sends its stored serial to the server; a successful response signs the user
 * out with the remembered email, and a completed sign-out clears local app state. Each request
 * goes through `handle` with `disposables` and `applyIoSchedulers`, and progress is shown on
 * subscribe and hidden on success, error and finally.
 */
package com.galbetra.loop.mobile.android.screens.frames.reset

import com.galbetra.loop.mobile.android.LoopMobileApp
import com.galbetra.loop.mobile.android.base.mvp.MvpPresenter
import com.galbetra.loop.mobile.android.extensions.applyIoSchedulers
import com.galbetra.loop.mobile.android.extensions.handle
import com.galbetra.loop.mobile.android.screens.account.UserAccountModel
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.galbetra.loop.mobile.android.utils.AppUtils
import com.instabug.crash.CrashReporting
import com.instabug.library.Instabug
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.rxkotlin.subscribeBy
import retrofit2.Response

class ResetFramePresenter(private val activity: ResetFrameActivity,
						  private val interactor: ResetFrameInteractor,
						  private val router: ResetFrameRouter,
						  private val settings: FrameSettingsStorage,
						  private val isLoop2: Boolean)
	: MvpPresenter<ResetFrameContracts.View, ResetFrameContracts.Router>(router),
		ResetFrameContracts.Presenter {

	/**
	 * Starts as a default model and is replaced only when the fetch succeeds, so an earlier frame
	 * removal signs out with the default model's email.
	 */
	private var userAccountData = UserAccountModel()

	init {
		// Runs at construction, so the request starts before any user action reaches the
		// presenter.
		fetchUserAccountData()
	}

	/**
	 * On failure the error goes to crash reporting and `userAccountData` keeps its current value.
	 */
	private fun fetchUserAccountData() {
		handle(disposables,
				interactor.fetchUserData()
						.doOnSubscribe { showRequestProgress() }
						.doOnSuccess { model ->
							performUiAction { it.setUserEmail(model.email) }
							hideRequestProgress()
						}
						.doFinally { hideRequestProgress() }
						.doOnError { hideRequestProgress() }
						.applyIoSchedulers()
						.subscribeBy(
								onError = { CrashReporting.reportException(it) },
								onSuccess = { saveUserAccountData(it) }
						)
		)
	}

	/**
	 * Disables Instabug, clears preferences and app data, and re-creates the repository manager
	 * before the sign-out transition, so the next screen starts from cleared state.
	 */
	private fun goToSplashScreen() {
		Instabug.disable()
		LoopMobileApp.instance.clearSharedPreference()
		LoopMobileApp.instance.clearApplicationData()
		LoopMobileApp.instance.initRepositoryManager()
		uiTransition { it.signoutFromLoopMobile() }
	}

	private fun hideRequestProgress() {
		performUiAction { it.hideProgress() }
	}

	private fun rememberAccountData(userAccountData: UserAccountModel) {
		this.userAccountData = userAccountData
	}

	/**
	 * Builds a new model from only the first name, last name and email.
	 */
	private fun saveUserAccountData(data: UserAccountModel) =
			rememberAccountData(UserAccountModel(data.firstName, data.lastName, data.email))

	private fun showRequestProgress() {
		performUiAction { it.showProgress() }
	}

	override fun onFactoryResetFrame() =
			performUiAction {
				// `isLoop2` is fixed at construction, so each call picks the same variant.
				if (isLoop2) {
					it.showFactoryResetFrame2()
				} else {
					it.showFactoryResetFrame1()
				}
			}

	override fun onRestartFrame() =
			performUiAction {
				if (isLoop2) {
					it.showRestartFrame2()
				} else {
					it.showRestartFrame1()
				}
			}

	/**
	 * Only a completed sign-out leads to `goToSplashScreen`; on error the exception is reported
	 * and the user stays on this screen.
	 */
	override fun onSignoutClicked(email: String) {
		handle(disposables,
				interactor.signUserOut(activity, email)
						.applyIoSchedulers()
						.doOnError { performUiAction { it.hideProgress() } }
						.doOnComplete { performUiAction { it.hideProgress() } }
						.doFinally { performUiAction { it.hideProgress() } }
						.subscribeBy(
								onError = { CrashReporting.reportException(it) },
								onComplete = { goToSplashScreen() }
						)
		)
	}

	override fun removeFrameFromMyAccount() {
		// Without a network connection no request is made and only the error dialog is shown.
		if (AppUtils.isNetworkAvailable(activity)) {
			handle(disposables,
				interactor.removeFrameFromMyAccount(settings.frame.serial)
								.applyIoSchedulers()
								.subscribeWith(object : DisposableSingleObserver<Response<Unit>>() {
									override fun onError(e: Throwable) {
										performUiAction {
											it.hideProgress()
											it.showErrorDialog()
										}
									}

									// Called on subscription, before the request runs.
									override fun onStart() {
										super.onStart()
										performUiAction { it.showProgress() }
									}

									override fun onSuccess(t: Response<Unit>) {
										// A non-2xx response is handled like an error. On success
										// the progress indicator stays up until the sign-out call
										// hides it.
										if (t.isSuccessful) {
											// Once the frame is removed, the user is signed out
											onSignoutClicked(userAccountData.email)
										} else {
											performUiAction {
												it.hideProgress()
												it.showErrorDialog()
											}
										}
									}
								})
			)
		} else {
			performUiAction {
				it.showErrorDialog()
			}
		}
	}

	override fun showRemoveLoopDialog(isOnBackPress: Boolean) {
		performUiAction {
			// The back press runs before the remove dialog is shown.
			if (isOnBackPress) {
				it.backPress()
			}
			it.showRemoveLoopDialog()
		}
	}

	override fun showSignoutLoopDialog() {
		performUiAction { it.showSignoutLoopDialog() }
	}
}

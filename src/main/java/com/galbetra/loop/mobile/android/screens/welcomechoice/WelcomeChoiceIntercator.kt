/*
 * Empty interactor that only fills the contract so the presenter can be built.
 */
package com.galbetra.loop.mobile.android.screens.welcomechoice

class WelcomeChoiceIntercator : WelcomeChoiceContracts.Interactor {

}

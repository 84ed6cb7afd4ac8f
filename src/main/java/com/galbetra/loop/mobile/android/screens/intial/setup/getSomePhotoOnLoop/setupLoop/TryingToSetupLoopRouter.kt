/*
 * Starts the next activity for each setup choice, using the activity it was given as both context
 * and launcher. Both methods follow the same steps: reset the imported isSharedElementTransition
 * flag, build an explicit intent, then choose between a scene-transition start and a plain start.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.setupLoop

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.util.Pair
import com.galbetra.loop.mobile.android.extensions.transitionElementsList
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.screens.addLoop.AddNewLoopActivity
import com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.GetSomePhotoOnLoopActivity

class TryingToSetupLoopRouter(private val activity: TryingToSetupLoopActivity) : TryingToSetupLoopContracts.Router {

    override fun navigateToAddLoopScreen(){
        // The flag is set to false just before the when, so the plain startActivity branch is the
        // one taken.
        isSharedElementTransition = false
        val intent = Intent(activity, AddNewLoopActivity::class.java)
        when {
            isSharedElementTransition -> if (activity is Activity) {
                // Passes every view in transitionElementsList as a shared element through an
                // ActivityOptions bundle.
                activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, *transitionElementsList.toTypedArray()).toBundle())
            } else {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
            else -> activity.startActivity(intent)
        }
    }

    override fun navigateToGetSomePhotoInLoop(){
        // Same flag reset and branch choice as navigateToAddLoopScreen, with
        // GetSomePhotoOnLoopActivity as the target.
        isSharedElementTransition = false
        val intent = Intent(activity, GetSomePhotoOnLoopActivity::class.java)
        when {
            isSharedElementTransition -> if (activity is Activity) {
                activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity, *transitionElementsList.toTypedArray()).toBundle())
            } else {
                throw IllegalAccessException("Tried to perform shared element transition from outside of an Activity.")
            }
            else -> activity.startActivity(intent)
        }
    }
}

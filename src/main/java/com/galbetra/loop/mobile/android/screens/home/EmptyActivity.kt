/*
 * Pass-through screen that never waits for user input. onCreate describes the launch as a list of
 * Extra values and turns that list into a HomeActivity intent. It starts that intent and finishes
 * itself. The shared isSharedElementTransition flag and transitionElementsList from the extensions
 * decide whether a scene transition bundle is used.
 */
package com.galbetra.loop.mobile.android.screens.home

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.extensions.Extra
import com.galbetra.loop.mobile.android.extensions.handlePlainExtraElement
import com.galbetra.loop.mobile.android.extensions.handleSharedTransitionElement
import com.galbetra.loop.mobile.android.extensions.isSharedElementTransition
import com.galbetra.loop.mobile.android.extensions.transitionElementsList

// Relaunches HomeActivity as a fresh task, forwarding the media id.
class EmptyActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_empty)

        // A missing extra yields -1, and that -1 is forwarded to HomeActivity unchanged.
        val mediaId = intent.getLongExtra("mediaId", -1)

        // NEW_TASK and CLEAR_TASK are distinct single bits, so adding them gives the same value as
        // or-ing them.
        val arguments = arrayOf<Extra>(
            Extra.IntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK),
            Extra.PlainArgument("mediaId", mediaId)
        )
        // This flag is shared state and is reset before the loop so that only a SharedView entry
        // can turn it on. This list holds none, so the plain startActivity branch runs.
        isSharedElementTransition = false
        val intent = Intent(this, HomeActivity::class.java)
        // Each Extra subtype touches a different target. SharedView adds to the transition list,
        // PlainArgument is written into the intent, and IntentFlags are added to the intent's
        // flags.
        arguments.forEach {
            when (it) {
                is Extra.SharedView -> {
                    isSharedElementTransition = true
                    handleSharedTransitionElement(it.view)
                }
                is Extra.PlainArgument -> handlePlainExtraElement(it.resourceIdentifier, it.argument, intent)
                is Extra.IntentFlags -> intent.addFlags(it.flags)
            }
        }
        if (isSharedElementTransition) {
            val transitionList = transitionElementsList.toTypedArray()
            startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(
                    this,
                    *transitionList
                ).toBundle()
            )
        } else {
            startActivity(intent)
        }
        // Finishing right after the launch keeps this screen from staying behind HomeActivity.
        finish()

    }
}

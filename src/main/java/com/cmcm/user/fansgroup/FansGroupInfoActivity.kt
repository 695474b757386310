/*
 * Hosts FansGroupInfoFragment in the activity's content view. It passes the broadcaster id from
 * anchorId(), no group id, inActivity true and source 0.
 */
package com.cmcm.user.fansgroup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cmcm.cmlive.activity.BaseActivity

/** A broadcaster's fans group, opened from their profile card. */
open class FansGroupInfoActivity : BaseActivity() {

    companion object {
        fun start(context: Context, anchorId: String?) {
            val intent = Intent(context, FansGroupInfoActivity::class.java)
            intent.putExtra("anchor_id", anchorId)
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context such as the application. An Activity keeps its own task.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment already added, so adding it
        // only on a first create avoids a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, FansGroupInfoFragment.newInstance(null, anchorId(), true, 0))
                .commit()
        }
    }

    /**
     * Open so a subclass can supply the id. It is null when the intent lacks the extra.
     */
    protected open fun anchorId(): String? = intent.getStringExtra("anchor_id")
}

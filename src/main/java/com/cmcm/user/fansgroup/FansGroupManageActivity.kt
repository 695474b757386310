/*
 * Reuses FansGroupInfoActivity's screen for the signed-in account. It overrides anchorId with the
 * account id, so start needs no id extra.
 */
package com.cmcm.user.fansgroup

import android.content.Context
import android.content.Intent
import com.cmcm.user.account.AccountManager

/** The signed-in broadcaster's own fans group. */
class FansGroupManageActivity : FansGroupInfoActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, FansGroupManageActivity::class.java)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun anchorId(): String? = AccountManager.getInstance().accountId
}

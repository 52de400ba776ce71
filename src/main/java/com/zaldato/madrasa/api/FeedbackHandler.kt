/*
 * Posts feedback on the io scheduler and passes the outcome to callbacks on the main thread; the
 * dialog is handed unchanged to successFun.
 */
package com.zaldato.madrasa.api

import android.app.Dialog
import com.zaldato.madrasa.models.api.Feedback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FeedbackHandler: ApiHandler() {

    fun sendFeedBack(token: String, feedback: Feedback, successFun: (Dialog)->Unit, errorFun: (Throwable) -> Unit, dialog: Dialog) {
        this.client.postFeedback(token, feedback)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                successFun(dialog)
            }, {
                // The error is only forwarded, not logged here.
                errorFun(it)
            })
    }

}

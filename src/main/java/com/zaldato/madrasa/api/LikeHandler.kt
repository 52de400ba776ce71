/*
 * Sends a like for a lesson through the client's getLike call on the io scheduler, then passes the
 * returned Like or the error to callbacks on the main thread.
 */
package com.zaldato.madrasa.api

import com.zaldato.madrasa.models.api.Like
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LikeHandler: ApiHandler() {

    fun sendLike(token: String, lessonId: String, successFun: (Like)->Unit, errorFun: (Throwable) -> Unit) {
        this.client.getLike(token, lessonId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                successFun(it)
            }, {
                errorFun(it)
            })
    }

}

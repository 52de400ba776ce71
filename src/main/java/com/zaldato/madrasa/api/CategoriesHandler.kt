/*
 * Downloads the category list off the main thread, saves it with Realm on the main thread and then
 * notifies the screen; it can also look up a stored category by id.
 */
package com.zaldato.madrasa.api

import com.zaldato.madrasa.models.Category
import com.vicpin.krealmextensions.saveAll
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CategoriesHandler: ApiHandler() {

    fun fetchAll(updateScreen:()->Unit, errorScreen:()->Unit){
        this.client.getCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An empty list skips the save, but updateScreen still runs, so the screen
                    // refreshes with whatever is already stored.
                    if (it.size > 0)
                        it.saveAll()

                    updateScreen.invoke()
                },{
                    it.printStackTrace()
                    errorScreen.invoke()
                })
    }

    fun findFirstWithId(categoryId: String): Category? {
        return realm.where(Category::class.java).equalTo("id", categoryId).findFirst()
    }

}

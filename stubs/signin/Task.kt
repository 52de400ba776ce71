// Stand-in (stubs/) for play-services-tasks' Task: an already finished result or failure.
package com.google.android.gms.tasks

class Task<T>(private val result: T?, private val failure: Exception?) {

    // Throws the failure, if any (the real Task wraps one not of exceptionType).
    fun <X : Throwable> getResult(exceptionType: Class<X>): T {
        if (failure != null) throw failure
        return result as T
    }
}

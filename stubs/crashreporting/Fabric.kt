// Stand-in (stubs/) for the Fabric SDK: with() starts the given kits, here nothing at all.
package io.fabric.sdk.android

import android.content.Context

object Fabric {
    fun with(context: Context, vararg kits: Any) {}
}

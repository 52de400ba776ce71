// Stand-in (stubs/) for android-youtube-player's listeners (old API): see YouTubePlayer.kt.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners

import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer

fun interface YouTubePlayerInitListener {
    fun onInitSuccess(initializedYouTubePlayer: YouTubePlayer)
}

/**
 * Unlike the library's listener, this one has no onError or onCurrentSecond callback.
 */
open class AbstractYouTubePlayerListener {
    open fun onReady() {}
    open fun onStateChange(state: PlayerConstants.PlayerState) {}
}

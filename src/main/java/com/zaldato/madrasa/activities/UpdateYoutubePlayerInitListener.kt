/*
 * Waits for the YouTube player to initialize, then adds a listener that loads the given video from
 * 0 seconds once the player reports ready. Loading is deferred to onReady, not done right at init.
 */
package com.zaldato.madrasa.activities

import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener

class UpdateYoutubePlayerInitListener(private val youtubeVideoId: String) : YouTubePlayerInitListener {

    override fun onInitSuccess(initializedYouTubePlayer: YouTubePlayer) {
        initializedYouTubePlayer.addListener(object : AbstractYouTubePlayerListener() {
            override fun onReady() {
                initializedYouTubePlayer.loadVideo(youtubeVideoId, 0f)
            }
        })
    }
}

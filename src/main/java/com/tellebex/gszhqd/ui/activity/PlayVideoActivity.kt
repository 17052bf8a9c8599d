/*
 * The work follows the base class order: initView reads the extra and attaches playback controls,
 * then start hands the path to the VideoView and begins playing.
 */
package com.tellebex.gszhqd.ui.activity

import android.widget.MediaController
import android.widget.VideoView
import com.tellebex.gszhqd.R
import com.tellebex.gszhqd.base.BaseActivity

/**
 * Plays the video of the "url" extra in a VideoView.
 */
class PlayVideoActivity : BaseActivity() {

    private var url: String = ""

    override fun layoutId() = R.layout.activity_play_video

    override fun initView() {
        setTop("视频播放")
        // A missing extra becomes an empty path.
        url = intent.getStringExtra("url") ?: ""
        val videoView = findViewById<VideoView>(R.id.video_view)
        val controller = MediaController(this)
        // The controls are anchored to the video view so they show over it.
        controller.setAnchorView(videoView)
        videoView.setMediaController(controller)
    }

    override fun initData() {
    }

    override fun start() {
        val videoView = findViewById<VideoView>(R.id.video_view)
        videoView.setVideoPath(url)
        videoView.start()
    }
}

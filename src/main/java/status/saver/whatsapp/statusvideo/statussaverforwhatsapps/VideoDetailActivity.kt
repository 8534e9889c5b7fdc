/*
 * Plays a list of local video files, supplied by the base class through getMediaPaths, as one
 * ExoPlayer playlist that starts at getPosition. The playlist, the path list and the player's
 * window index share one index space. getCurrentIndex exposes the player's index, and deleteMedia
 * removes the same index from the file system, the playlist and the path list. Playback follows
 * the lifecycle: it resumes in onResume, pauses in onPause, and the player is released in
 * onDestroy.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps

import android.graphics.Color
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.Toast
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerView
import java.io.File
import java.io.IOException

class VideoDetailActivity : MediaDetailActivity() {
    /**
     * Assigned once in onCreate. deleteMedia later shrinks it in step with getMediaPaths.
     */
    private lateinit var mediaSource: ConcatenatingMediaSource

    private lateinit var audioManager: AudioManager
    /**
     * Must be built in onCreate before onResume runs, because resumePlayback and the other
     * lifecycle methods use it unconditionally.
     */
    private lateinit var player: SimpleExoPlayer
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vimo_act)
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        // Focus is requested only when other audio is already playing. AUDIOFOCUS_GAIN asks that
        // audio to stop. The pre-API 26 call passes a null listener, so no focus-change callbacks
        // arrive.
        if (audioManager.isMusicActive) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager.requestAudioFocus(AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).build())
            } else {
                audioManager.requestAudioFocus(
                    null,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
                )
            }
        }
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("")
        val progress = findViewById<DefaultTimeBar>(R.id.exo_progress)
        // Unplayed and buffered parts are both white, so the bar does not visually separate
        // buffered from unplayed time.
        progress.setUnplayedColor(Color.WHITE.toInt())
        progress.setBufferedColor(Color.WHITE.toInt())
        val trackSelector = DefaultTrackSelector()
        val loadControl = DefaultLoadControl()
        val renderersFactory = DefaultRenderersFactory(this)
        mediaSource = ConcatenatingMediaSource()
        var i = 0
        val size = getMediaPaths().size
        // Each path from getMediaPaths() becomes one child of mediaSource, in list order.
        // List index therefore equals player index, and deleteMedia relies on that when it removes
        // the same index from both.
        while (i < size) {
            val uri = Uri.fromFile(File(getMediaPaths()[i]))
            mediaSource.addMediaSource(createMediaSource(uri))
            i++
        }
        // The player is prepared on the whole playlist and then seeks to window getPosition() at
        // time 0. The video the user opened therefore plays first, and the others stay reachable
        // by skipping.
        player = SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build()
        player.prepare(mediaSource)
        player.seekTo(getPosition(), 0L)
        player.setPlayWhenReady(true)
        val playerView = findViewById<PlayerView>(R.id.player)
        playerView.setPlayer(player)
        playerView.setKeepScreenOn(true)
        playerView.requestFocus()
    }

    override fun getCurrentIndex(): Int {
        // Because each path became one playlist child in order, this window index is also an index
        // into getMediaPaths.
        return player.getCurrentWindowIndex()
    }

    override fun deleteMedia() {
        setResultPending(true)
        // The stored position is refreshed from the player, so the video deleted is the one
        // currently on screen, not the one originally opened.
        setPosition(getCurrentIndex())
        // An empty list leaves nothing to delete, so the screen just returns its result and closes
        // with a slide animation.
        if (getMediaPaths().size == 0) {
            finishWithResult()
            finish()
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        } else if (getMediaPaths().size == 1 && getPosition() == getMediaPaths().size - 1) {
            try {
                // forceDelete runs before either list is touched. If it throws IOException, the
                // playlist and path list stay unchanged and aligned.
                org.apache.commons.io.FileUtils.forceDelete(getFile(getPosition()))
                mediaSource.removeMediaSource(getPosition())
                getMediaPaths().removeAt(getPosition())
                Toast.makeText(
                    applicationContext,
                    R.string.message_status_deleted_successful,
                    Toast.LENGTH_SHORT
                ).show()
                finishWithResult()
                finish()
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            } catch (e: IOException) {
                Toast.makeText(
                    applicationContext,
                    R.string.message_status_deleted_failed,
                    Toast.LENGTH_SHORT
                ).show()
                finishWithResult()
                finish()
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
            }
        } else {
            // With more than one item the activity stays open on the rest. For example, with 3
            // paths at position 1, file 1 is deleted and child 1 and path 1 are removed, so the
            // former index 2 becomes index 1 in both. On failure, nothing is removed and only a
            // toast is shown.
            try {
                org.apache.commons.io.FileUtils.forceDelete(getFile(getPosition()))
                mediaSource.removeMediaSource(getPosition())
                getMediaPaths().removeAt(getPosition())
                Toast.makeText(
                    applicationContext,
                    R.string.message_status_deleted_successful,
                    Toast.LENGTH_SHORT
                ).show()
            } catch (e: IOException) {
                Toast.makeText(
                    applicationContext,
                    R.string.message_status_deleted_failed,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    private fun createMediaSource(uri: Uri): MediaSource {
        // Each local file URI is wrapped in a progressive source that uses a default data source
        // factory with an ExoPlayer user agent and the default container extractors.
        return ProgressiveMediaSource.Factory(
            com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(
                this, Util
                    .getUserAgent(this, "ExoPlayer")
            ), DefaultExtractorsFactory()
        ).createMediaSource(uri)
    }

    override fun onResume() {
        super.onResume()
        resumePlayback()
    }

    override fun onPause() {
        // Playback is paused before super.onPause, so the video stops as soon as the activity
        // leaves the foreground.
        pausePlayback()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released after super.onDestroy. After release it cannot be used again, so
        // no playback call may follow.
        releasePlayer()
    }

    private fun pausePlayback() {
        player.setPlayWhenReady(false)
        player.getPlaybackState()
    }

    private fun resumePlayback() {
        player.setPlayWhenReady(true)
        player.getPlaybackState()
    }

    private fun releasePlayer() {
        // The player is stopped first, ending playback and loading, and then its resources are
        // freed.
        player.stop()
        player.release()
    }
}

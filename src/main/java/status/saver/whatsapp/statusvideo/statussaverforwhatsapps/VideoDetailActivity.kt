package status.saver.whatsapp.statusvideo.statussaverforwhatsapps

import android.graphics.Color
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.Toast
import com.google.android.exoplayer2.ae
import com.google.android.exoplayer2.ag
import com.google.android.exoplayer2.e.e_2
import com.google.android.exoplayer2.e.j
import com.google.android.exoplayer2.f_2
import com.google.android.exoplayer2.h_2
import com.google.android.exoplayer2.i.h
import com.google.android.exoplayer2.i.m
import com.google.android.exoplayer2.i.p
import com.google.android.exoplayer2.k_2
import com.google.android.exoplayer2.m.ad
import com.google.android.exoplayer2.r
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.PlayerView
import java.io.File
import java.io.IOException

/**
 * Plays the listed video files one after another and deletes the one currently showing.
 */
class VideoDetailActivity : MediaDetailActivity() {
    private lateinit var mediaSource: h

    private lateinit var audioManager: AudioManager
    private lateinit var player: ag
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vimo_act)
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        // Audio focus is only requested when other audio is already playing.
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
        val ab = supportActionBar
        ab?.a(true)
        val ab1 = supportActionBar
        ab1?.a("")
        val progress = findViewById<DefaultTimeBar>(R.id.exo_progress)
        progress.setUnplayedColor(Color.WHITE.toInt())
        progress.setBufferedColor(Color.WHITE.toInt())
        val bandwidthMeter: com.google.android.exoplayer2.k.c_2 =
            com.google.android.exoplayer2.k.c_2()
        val trackSelector: com.google.android.exoplayer2.r = f_2()
        val renderersFactory: ae = h_2(this)
        mediaSource = h()
        var i = 0
        val size = applyTaskDescription().size
        // Each path from applyTaskDescription() becomes one child of mediaSource, in list order.
        // List index therefore equals player index, and deleteMedia relies on that when it removes
        // the same index from both.
        while (i < size) {
            val uri = Uri.fromFile(File(applyTaskDescription()[i]))
            mediaSource.a(createMediaSource2(uri))
            i++
        }
        val trackSelectionFactory: com.google.android.exoplayer2.k.h = bandwidthMeter
        player = k_2.a(this, renderersFactory, trackSelectionFactory, trackSelector)
        player.a(mediaSource)
        // Playback starts at item getPosition(), offset 0 ms.
        player.a(getPosition(), 0L)
        player.a(true)
        val playerView = findViewById<PlayerView>(R.id.player)
        playerView.setPlayer(player)
        playerView.setKeepScreenOn(true)
        playerView.requestFocus()
    }

    override fun getCurrentIndex(): Int {
        return player.r()
    }

    override fun deleteMedia() {
        setResultPending(true)
        // The position is taken from the player first, so the deletion targets the item on screen
        // rather than the one originally opened.
        setPosition(getCurrentIndex())
        if (applyTaskDescription().size == 0) {
            finishWithResult()
            finish()
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        } else if (applyTaskDescription().size == 1 && getPosition() == applyTaskDescription().size - 1) {
            try {
                org.a.a.a.a_2.c(getFile(getPosition()))
                mediaSource.a(getPosition())
                applyTaskDescription().removeAt(getPosition())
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
            // If the file delete throws, the two lines after it are skipped, so mediaSource and
            // the list stay in step and still hold the item.
            try {
                org.a.a.a.a_2.c(getFile(getPosition()))
                mediaSource.a(getPosition())
                applyTaskDescription().removeAt(getPosition())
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

    private fun createMediaSource2(uri: Uri): p {
        return m.a_2(
            com.google.android.exoplayer2.l.o(
                this, ad
                    .a(this, "ExoPlayer")
            ) as com.google.android.exoplayer2.l.h.a_2
        )
            .a(e_2() as j).a(uri)
    }

    override fun onResume() {
        super.onResume()
        resumePlayback()
    }

    override fun onPause() {
        // Leaving the screen pauses playback, and onResume starts it again.
        saveMedia()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released after super.onDestroy(). It must not be used after this point.
        releasePlayer()
    }

    private fun saveMedia() {
        player.a(false)
        player.j()
    }

    private fun resumePlayback() {
        player.a(true)
        player.j()
    }

    private fun releasePlayer() {
        player.c()
        player.q()
    }
}

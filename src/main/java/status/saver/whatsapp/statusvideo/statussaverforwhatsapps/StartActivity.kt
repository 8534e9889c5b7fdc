/*
 * Acts as the app's launch screen. It applies the saved language, asks for storage permission, and
 * then either opens MainActivity straight away or runs a timed splash first. Permission handling
 * has two paths into proceedAfterPermissions: directly from onCreate when access is already
 * granted, or later from onRequestPermissionsResult. On the splash path, a coroutine creates the
 * status folders on the IO dispatcher and waits a delay. It then always opens MainActivity, and
 * shows the splash ad only if every ad condition still holds.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.Window
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import java.io.File
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.ads.SplashAdManager
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.model.AppState
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.AppPrefs
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.LocaleUtils
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.PermissionHelper
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.FileUtilsKt.ensureDirectory

class StartActivity : CoroutineActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The index is read with -1 as the default when nothing is stored. attachBaseContext reads
        // the same key, so the resource context and the app language agree.
        val langIndex =
            AppPrefs.getIntValue(this, "langage_index", -1)
        LocaleUtils.setAppLanguage(this, langIndex)
        // Setting AppState enabled to true makes isAdsEnabled() return false, so a new user's
        // splash never takes the ad branch.
        if (AppPrefs.isNewUser(this)) {
            AppState.setEnabled(true)
        }

        // A window feature must be requested before the content view is set.
        if (SplashAdManager.getInstance().isSplashEnabled(this)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        setContentView(R.layout.activity_start)

        // Without permission, onCreate stops here. The flow resumes in onRequestPermissionsResult
        // under request code 10001.
        if (!PermissionHelper.INSTANCE.hasStoragePermission(this)) {
            PermissionHelper.INSTANCE.requestStoragePermission(
                this,
                REQUEST_CODE_STORAGE_PERMISSION
            )
        } else {
            proceedAfterPermissions()
        }
    }

    private fun proceedAfterPermissions() {
        if (SplashAdManager.getInstance().isSplashEnabled(this)) {
            try {
                // The fullscreen flag is set only on the splash path. Any Exception or Error is
                // printed and swallowed, so a failure here never blocks the splash or navigation.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            }
            // When ads are disabled or there is no network, no ad load starts, but the splash
            // still waits getStopTimeMs before moving on.
            if (isAdsEnabled() && SplashAdManager.getInstance().isNetworkAvailable(this)) {
                if (SplashAdManager.getInstance().isLoaded(this)) {
                    // An ad that is already loaded only waits a fixed 1000 ms. Otherwise the wait
                    // comes from getStopTimeMs.
                    showAdAndStartApp(1000)
                } else {
                    SplashAdManager.getInstance().loadAd(this)
                    showAdAndStartApp(SplashAdManager.getInstance().getStopTimeMs(this).toLong())
                }
            } else {
                showAdAndStartApp(SplashAdManager.getInstance().getStopTimeMs(this).toLong())
            }
        } else {
            navigateToMain()
        }
    }

    private fun showAdAndStartApp(delay: Long) {
        launch {
            // Directory creation runs off the main thread and finishes before the delay starts.
            // The total splash time is therefore creation time plus delay.
            withContext(Dispatchers.IO) {
                createStatusDirectories()
            }

            delay(delay)
            // All conditions are checked again after the wait. During the delay an ad started by
            // loadAd may finish loading, or the network may drop, so the earlier check cannot be
            // reused.
            if (isAdsEnabled() && SplashAdManager.getInstance().isNetworkAvailable(this@StartActivity) && SplashAdManager.getInstance().shouldShow(
                    this@StartActivity
                ) && SplashAdManager.getInstance().isLoaded(
                    this@StartActivity
                )
            ) {
                navigateToMain()
                // navigateToMain has already called finish(), so show is handed an activity that
                // is finishing.
                SplashAdManager.getInstance().show(this@StartActivity)
            } else {
                navigateToMain()
            }
        }
    }

    private fun navigateToMain() {
        startActivity(
            Intent(
                this@StartActivity,
                MainActivity::class.java
            )
        )
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return to the splash.
        finish()
    }

    /**
     * The base context is wrapped with the saved locale before super receives it. Resources for
     * this activity then resolve in the chosen language from the start.
     */
    override fun attachBaseContext(newBase: Context) {
        val langIndex =
            AppPrefs.getIntValue(newBase, "langage_index", -1)
        val context = LocaleUtils.wrapContext(newBase, langIndex)
        super.attachBaseContext(context)
    }

    private fun createStatusDirectories() {
        // Each of the three status paths is passed to ensureDirectory in turn.
        ensureDirectory(File(StatusPaths.INSTANCE.whatsAppStatusesPath))
        ensureDirectory(File(StatusPaths.INSTANCE.businessStatusesPath))
        ensureDirectory(File(StatusPaths.INSTANCE.gbWhatsAppStatusesPath))
    }

    private fun isAdsEnabled(): Boolean {
        return !AppState.isEnabled()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            // An empty grantResults array counts as a denial, as does a refusal of the first
            // permission. Either case closes the app's entry screen. Only the first result is
            // inspected.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermissions()
            } else {
                finish()
            }
        }
        // super is called for every request code, including codes not handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        private const val REQUEST_CODE_STORAGE_PERMISSION = 10001
    }
}

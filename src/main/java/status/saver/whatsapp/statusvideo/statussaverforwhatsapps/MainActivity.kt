/*
 * Hosts the main screen. A navigation drawer picks which app's status folder is shown, and a
 * three-page pager shows images, videos and saved items. The chosen folder is kept in the
 * companion's shared path. Drawer choices change that path and reload pages 0 and 1. onCreate
 * first restores the nav item and path from the saved bundle, then lets launch extras override the
 * path and starting tab before the tabs are built. Pages report through onToggle whether their
 * batch action should show, and the options menu is rebuilt from that per-page state.
 */
package status.saver.whatsapp.statusvideo.statussaverforwhatsapps

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import com.obrobex.baseadlib.AdManager
import com.obrobex.common.AdSettings
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.adapter.FragmentTabsAdapter
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.fragment.StatusGridFragment
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.fragment.SavedFragment
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.service.NotificationService
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.AppPrefs
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.RateHelper
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.ShareUtils
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.StorageUtils
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.TabModeFixer
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.PackageCheckKt.isGbWhatsappInstalled
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.PackageCheckKt.isLbeParallelInstalled
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.PackageCheckKt.isParallelSpaceInstalled
import status.saver.whatsapp.statusvideo.statussaverforwhatsapps.util.PackageCheckKt.isWhatsappBusinessInstalled

class MainActivity : BaseActivity(), ToggleListener {

    /**
     * Links the drawer to the toolbar icon, and it gets the first chance to handle each options
     * item click.
     */
    private lateinit var actionBarDrawerToggle: ActionBarDrawerToggle

    /**
     * Index of the selected pager page: 0 images, 1 videos, 2 saved. It picks which batch menu
     * action shows and which page batch save acts on.
     */
    private var currentTab: Int = 0
    private lateinit var viewPagerAdapter: FragmentTabsAdapter

    /**
     * Null on a fresh start. getFragmentAt uses it to choose between the adapter's own fragments
     * and the ones the fragment manager restored.
     */
    private var savedState: Bundle? = null

    /**
     * Per-page flag, set by onToggle, telling whether that page's batch action should be visible.
     * It is indexed by page position, so it needs one slot per page.
     */
    private val tabOptionVisibility = mutableListOf(false, false, false)

    /**
     * Drawer item currently in effect. Picking the same item again skips the reload, and the value
     * is saved so the drawer check survives recreation.
     */
    private var selectedNavItemId = R.id.home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedState = savedInstanceState

        if (savedInstanceState != null) {
            // This is restored before setupNavigationDrawer, which checks this item. The path is
            // restored before the intent extras below may replace it.
            selectedNavItemId = savedInstanceState.getInt(KeyBundleLastCheckedNavItemId, selectedNavItemId)
            path = savedInstanceState.getString(KeyBundlePath, path)
        }

        setContentView(R.layout.activity_main)

        setupAds()
        checkPrivacyPolicy()

        setupNavigationDrawer()

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setTitle("")

        startNotificationIfPermitted()

        // The type extra chooses the status folder, and any unknown non-blank value falls back to
        // the default path. A missing or blank type keeps the restored or current path.
        val extra = intent.getStringExtra("type")
        var tabToOpen = 0

        if (!extra.isNullOrBlank()) {
            path = when (extra) {
                "gb" -> StatusPaths.INSTANCE.gbWhatsAppStatusesPath
                "business" -> StatusPaths.INSTANCE.businessStatusesPath
                "ps" -> StatusPaths.INSTANCE.parallelIntlStatusesPath
                "psLite" -> StatusPaths.INSTANCE.parallelLiteStatusesPath
                else -> StatusPaths.INSTANCE.whatsAppStatusesPath
            }
            tabToOpen = 0
        }

        // isImage defaults to true, so only an explicit false opens the videos tab. For example,
        // type business with isImage false shows the business folder on page 1.
        val isImage = intent.getBooleanExtra("isImage", true)
        if (!isImage) {
            tabToOpen = 1
        }

        currentTab = tabToOpen

        setupTabs(path, currentTab)

        // After a restore, the fragment manager already holds the pager's fragments under their
        // tags. For each position it still holds, the fragment the adapter returns is stored with
        // setFragment, so later getItem calls reach that instance.
        if (savedInstanceState != null) {
            for (i in 0..2) {
                if (getFragmentAt(i) != null) {
                    val fragment = viewPagerAdapter.instantiateItem(findViewById<ViewPager>(R.id.viewPager), i) as Fragment
                    viewPagerAdapter.setFragment(i, fragment)
                }
            }
        }

    }

    private fun startNotificationIfPermitted() {
        // The service starts if either notifications or auto-save is on. With both off it is not
        // started here.
        if (AppPrefs.isNotifyEnabled(this) || AppPrefs.isAutoSaveEnabled(this)) {
            NotificationService.startNotificationService(this)
        }
    }

    private fun setupNavigationDrawer() {

        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerLayout)
        // Passing the toolbar makes the toggle draw its icon there. The app name string serves as
        // both the open and the close description.
        actionBarDrawerToggle = ActionBarDrawerToggle(this, drawerLayout, findViewById(R.id.toolbar), R.string.status_saver_app_name, R.string.status_saver_app_name)
        with(actionBarDrawerToggle) {
            setDrawerIndicatorEnabled(true)
            drawerLayout.addDrawerListener(this)
        }

        val navigationView = findViewById<NavigationView>(R.id.navigationView)
        navigationView.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(it: MenuItem): Boolean {
                findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawers()
                when (it.itemId) {
                    R.id.home -> {
                        // Reloading only on a change avoids refetching the same folder. Picking
                        // home again just closes the drawer.
                        if (selectedNavItemId != R.id.home) {
                            path = StatusPaths.INSTANCE.whatsAppStatusesPath
                            currentTab = 0
                            refreshFragments(path, currentTab)
                        }
                        selectedNavItemId = R.id.home
                    }
                    R.id.business -> {
                        // Each app variant goes through applyNavSelection along with whether its
                        // package is installed, so a missing app leaves the path and page
                        // untouched.
                        applyNavSelection(isWhatsappBusinessInstalled(packageManager), R.id.business,
                                getNotInstalledMessage(R.string.whatsapp_business),
                                StatusPaths.INSTANCE.businessStatusesPath)
                    }
                    R.id.gb -> {
                        applyNavSelection(isGbWhatsappInstalled(packageManager), R.id.gb,
                                getNotInstalledMessage(R.string.gbwhatsapp),
                                StatusPaths.INSTANCE.gbWhatsAppStatusesPath)
                    }
                    R.id.ps -> {
                        applyNavSelection(isLbeParallelInstalled(packageManager), R.id.ps,
                                getNotInstalledMessage(R.string.parallel_space),
                                StatusPaths.INSTANCE.parallelIntlStatusesPath)
                    }
                    R.id.ps_lite -> {
                        applyNavSelection(isParallelSpaceInstalled(packageManager), R.id.ps_lite,
                                getNotInstalledMessage(R.string.parallel_space_lite),
                                StatusPaths.INSTANCE.parallelLiteStatusesPath)
                    }
                    R.id.how_to -> {
                        showHowToDialog()
                    }
                    R.id.settings -> startActivity(Intent(this@MainActivity, SettingActivity::class.java))
                    else -> {
                        // do nothing
                    }
                }
                // Returning true lets NavigationView mark the tapped item checked. For a missing
                // app, applyNavSelection posts a reset back to the previous item.
                return true
            }
        })
        // Syncing after the listener is attached makes the icon match the drawer's current open or
        // closed state.
        actionBarDrawerToggle.syncState()

        navigationView.setCheckedItem(selectedNavItemId)
    }

    private fun setupTabs(path: String, tabIndex: Int) {
        setupViewPager(path)
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))
        // Each call adds another listener, so setupTabs should run only once per activity
        // instance.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The casts require positions 0 and 1 to be StatusGridFragment and position 2 to be
                // SavedFragment. Any other type throws.
                tab?.position?.let { currentTab = it }
                val fragmentImages = viewPagerAdapter.getItem(0) as StatusGridFragment
                // Switching tabs ends any batch selection on every page, so a selection started on
                // one tab does not linger after the user leaves it.
                fragmentImages.actionMode?.let {
                    val fragment = viewPagerAdapter.getItem(0) as StatusGridFragment
                    fragment.actionMode?.finish()
                }
                val fragmentVideo = viewPagerAdapter.getItem(1) as StatusGridFragment
                fragmentVideo.actionMode?.let {
                    val fragment = viewPagerAdapter.getItem(1) as StatusGridFragment
                    fragment.actionMode?.finish()
                }
                val fragment = viewPagerAdapter.getItem(2) as SavedFragment
                fragment.actionMode?.finish()
            }

        })
        // Selecting the start tab fires onTabSelected, which sets currentTab. Selecting the tab
        // that is already current, index 0 after setup, only counts as a reselect.
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(tabIndex)?.select()
    }
    private fun setupViewPager(path: String) {
        val fragmentImages = StatusGridFragment().apply {
            setActivity(this@MainActivity)
            // Type 0 goes with the images tab and type 1 with the videos tab added below.
            setStatusType(0)
        }
        val fragmentVideo = StatusGridFragment().apply {
            setActivity(this@MainActivity)
            setStatusType(1)
        }
        // The add order fixes the positions as 0 images, 1 videos and 2 saved. Every getItem
        // index, cast and tabOptionVisibility slot relies on it.
        viewPagerAdapter = FragmentTabsAdapter(supportFragmentManager).apply {
            addFragment(fragmentImages, getString(R.string.tab_images))
            addFragment(fragmentVideo, getString(R.string.tab_videos))
            addFragment(SavedFragment(), getString(R.string.tab_saved))
        }

        findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
        with(TabModeFixer(findViewById(R.id.tabLayout), findViewById(R.id.viewPager))) {
            setEnabled(true)
        }
    }

    /**
     * Only the two status pages reload, and the saved page is left as it is. The given tab is then
     * selected.
     */
    private fun refreshFragments(path: String, tabIndex: Int) {
        (viewPagerAdapter.getItem(0) as StatusGridFragment).reload()
        (viewPagerAdapter.getItem(1) as StatusGridFragment).reload()
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(tabIndex)?.select()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        // Only page 2 offers batch delete and only pages 0 and 1 offer batch save, each shown when
        // its tabOptionVisibility slot is true. For example, on page 1 with slot 1 true, only
        // batch save shows.
        if (currentTab == 2) {
            menu?.findItem(R.id.action_batch_delete)?.isVisible = tabOptionVisibility[currentTab]
            menu?.findItem(R.id.action_batch_save)?.isVisible = false
        } else {
            menu?.findItem(R.id.action_batch_delete)?.isVisible = false
            menu?.findItem(R.id.action_batch_save)?.isVisible = tabOptionVisibility[currentTab]
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        return when {
            // The drawer toggle is asked first, so a tap on its icon opens or closes the drawer
            // instead of reaching the branches below.
            actionBarDrawerToggle.onOptionsItemSelected(item) -> {
                true
            }
            item?.itemId == R.id.action_how_to -> {
                showHowToDialog()
                super.onOptionsItemSelected(item)
            }
            item?.itemId == R.id.action_batch_save -> {
                // Batch save starts selection mode on the current status page. On page 2 it does
                // nothing.
                if (currentTab == 0 || currentTab == 1) {
                    val fragmentSaved = viewPagerAdapter.getItem(currentTab) as StatusGridFragment
                    fragmentSaved.startActionMode()
                }
                super.onOptionsItemSelected(item)
            }
            item?.itemId == R.id.action_batch_delete -> {
                val fragmentSaved = viewPagerAdapter.getItem(2) as SavedFragment
                fragmentSaved.onDeleteAction()
                super.onOptionsItemSelected(item)
            }
            item?.itemId == R.id.action_whatsapp -> {
                ShareUtils.openWhatsapp(this)
                super.onOptionsItemSelected(item)
            }
            else -> super.onOptionsItemSelected(item)
        }

    }

    private fun applyNavSelection(allowed: Boolean, navItemId: Int, message: String, path: String) {
        if (allowed) {
            if (navItemId != selectedNavItemId) {
                // The parameter shadows the companion property, so the qualified name is needed to
                // store into it.
                MainActivity.path = path
                currentTab = 0
                refreshFragments(MainActivity.path, currentTab)
            }

            selectedNavItemId = navItemId
        } else {
            Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
            // Posting defers the reset until NavigationView has finished handling the tap.
            // Otherwise its own check of the tapped item would land after this reset.
            findViewById<NavigationView>(R.id.navigationView).post {
                findViewById<NavigationView>(R.id.navigationView).setCheckedItem(selectedNavItemId)
            }
        }
    }

    private fun showHowToDialog() {
        AlertDialog.Builder(this).setMessage(
                getString(R.string.how_to_use) + "\n\n" +
                        getString(R.string.how_to_use_detail_1) + "\n" +
                        getString(R.string.how_to_use_detail_2) + "\n" +
                        getString(R.string.how_to_use_detail_3))
                .setPositiveButton(getString(R.string.action_ok), null)
                .show()
    }

    private fun setupAds() {
        val baseAppConfig = AdManager.Config().apply {
            configUrl = "https://ad.app-config.example/status_saver"
            settings = AdSettings.load(this@MainActivity)
            storageDir = StorageUtils.getImagesDirectory(this@MainActivity)
            testMode = false
            loadMode = 1
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                marshmallowOrAbove = true
            }
        }
        AdManager.init(this, baseAppConfig)
    }

    private fun checkPrivacyPolicy() {
        // promptRate reports whether a rate prompt was shown. The privacy notice appears only when
        // it was not, so the two never show in the same call.
        val hasPrompted = RateHelper().promptRate(this)
        if (!hasPrompted) {
            AdManager.showPrivacyNotice(this, "\"" + getString(R.string.main_setting) + "\" - \"" + getString(R.string.ad_privacy_policy) + "\"")
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Saved so that onCreate can restore the drawer choice and the folder after recreation.
        outState?.putInt(KeyBundleLastCheckedNavItemId, selectedNavItemId)
        outState?.putString(KeyBundlePath, path)
    }

    private fun getNotInstalledMessage(appNameStringResId: Int): String {
        return getString(R.string.message_app_not_installed, getString(appNameStringResId))
    }

    /**
     * Without a saved state, this returns the adapter's own instances. After a restore, it looks
     * up by tag what the fragment manager reattached, which may be null.
     */
    private fun getFragmentAt(position: Int) =
            if (savedState == null) viewPagerAdapter.getItem(position)
            else supportFragmentManager.findFragmentByTag(getFragmentTag(position))

    private fun getFragmentTag(position: Int): String {
        return FragmentTag + position
    }

    override fun onToggle(position: Int, show: Boolean) {
        // The menu is rebuilt only on a real change, so repeated reports of the same value cost
        // nothing.
        if (tabOptionVisibility[position] != show) {
            tabOptionVisibility[position] = show
            invalidateOptionsMenu()
        }
    }

    companion object {
        private const val KeyBundleLastCheckedNavItemId = "lastCheckedNavItemId"
        private const val KeyBundlePath = "path"

        // Tag that FragmentPagerAdapter gives the fragments it attaches to the view pager
        private const val FragmentTag = "android:switcher:${R.id.viewPager}:"

        /**
         * Kept in the companion, so it outlives a single activity instance and is visible to other
         * classes. It starts at the default folder.
         */
        var path: String = StatusPaths.INSTANCE.whatsAppStatusesPath
    }

}

/*
 * MainActivity hosts four tab fragments in a pager that cannot be swiped and is driven only by a
 * bottom navigation bar. It restyles a shared header and action bar for each tab. onCreate
 * installs the toolbar hidden and fills the adapter in the fixed order Home, Search, Contest,
 * Profile, so adapter positions equal the HOME..PROFILE constants. Each tab change moves the
 * pager, then calls updateUI with the new position. Options-menu actions and logout are forwarded
 * to the ProfileFragment, and public switch methods let other code change tabs.
 */
package com.zaldato.madrasa.activities

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zaldato.madrasa.R
import com.zaldato.madrasa.fragments.ContestFragment
import com.zaldato.madrasa.fragments.HomeFragment
import com.zaldato.madrasa.fragments.ProfileFragment
import com.zaldato.madrasa.fragments.SearchFragment
import com.zaldato.madrasa.fragments.SectionFragment
import com.zaldato.madrasa.helpers.SharedPref
import com.zaldato.madrasa.viewPager.CustomPageAdapter
import com.zaldato.madrasa.viewPager.NoSwipePager
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), SectionFragment.OnFragmentInteractionListener {
    // HOME to PROFILE double as pager positions and must match the order of addFragments calls in
    // setFragments; OPTIONAL_MENU_ITEM is the menu group id used for the logout entry.
    companion object {
        const val HOME = 0
        const val SEARCH = 1
        const val CONTEST = 2
        const val PROFILE = 3
        const val OPTIONAL_MENU_ITEM = 1
        const val sharedPrefKey = "sharedPrefApp"
    }

    private var pagerAdapter: CustomPageAdapter? = null

    // Each branch sets the pager position and then passes the pager's resulting item to updateUI;
    // returning true marks the tapped item selected, while unknown ids return false and leave the
    // selection unchanged.
    private val bottomNavItemSelectedListener =
            BottomNavigationView.OnNavigationItemSelectedListener {
                when (it.itemId) {
                    R.id.main_menu_home -> {
                        main_activity_pager?.currentItem = HOME
                        updateUI(main_activity_pager?.currentItem)
                        true
                    }
                    R.id.main_menu_contest -> {
                        main_activity_pager?.currentItem = CONTEST
                        updateUI(main_activity_pager?.currentItem)
                        true
                    }
                    R.id.main_menu_profile -> {
                        main_activity_pager?.currentItem = PROFILE
                        updateUI(main_activity_pager?.currentItem)
                        true
                    }
                    R.id.main_menu_search -> {
                        main_activity_pager?.currentItem = SEARCH
                        updateUI(main_activity_pager?.currentItem)
                        true
                    }
                    else -> false
                }
            }


    override fun onFragmentInteraction(uri: Uri) {
        TODO("not implemented")
    }

    // Wraps the base context with ViewPump before anything else uses it, so later view inflation
    // passes through ViewPump.
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Must run after setContentView because the toolbar view comes from that layout; passing
        // true hides it, matching the Home tab shown first.
        createToolbar(true)
        setFragments()
        setupUI()
        // Forces right-to-left layout for the whole window; the white status bar matches the Home
        // style set by changeStyleToolbar(true).
        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorWhite)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.profile_menu, menu)
        return true
    }

    // The FAQ and terms entries are handled by the ProfileFragment at position PROFILE; any other
    // item still goes to super, but true is returned regardless, so the event counts as consumed.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val fragment = pagerAdapter?.getItem(PROFILE) as ProfileFragment

        when (item?.itemId) {
            R.id.profile_menu_faq -> {
                fragment.showFaq()
                return true
            }

            R.id.profile_menu_tac -> {
                fragment.showTerms()
                return true
            }

            else -> {
                super.onOptionsItemSelected(item)
                return true
            }

        }
    }

    private fun setFragments() {
        // Init main activity pager without "swipe"
        main_activity_pager?.setPagingEnabled(false)
        // The order of these four calls fixes each fragment's position, which every
        // getItem(HOME..PROFILE) lookup in this class relies on.
        pagerAdapter = CustomPageAdapter(supportFragmentManager)
        pagerAdapter?.addFragments(HomeFragment())
        pagerAdapter?.addFragments(SearchFragment())
        pagerAdapter?.addFragments(ContestFragment())
        pagerAdapter?.addFragments(ProfileFragment())
        main_activity_pager?.adapter = pagerAdapter

        main_activity_navigation.setOnNavigationItemSelectedListener(bottomNavItemSelectedListener)
    }

    private fun setupUI() {
        main_activity_about_btn.setOnClickListener {
            val intent = Intent(this, AboutActivity::class.java)
            startActivity(intent)
        }
    }

    // Home gets the white header with the about button and no toolbar; Search and Contest get grey
    // with no toolbar; any other value, PROFILE or null, gets grey plus the toolbar. Clearing
    // focus drops focus left on a view from the previous tab.
    private fun updateUI(fragment: Int?) {
        when (fragment) {
            HOME -> {
                changeStyleToolbar(true)
                hideToolbar()
            }

            SEARCH -> {
                changeStyleToolbar(false)
                hideToolbar()
            }

            CONTEST -> {
                changeStyleToolbar(false)
                hideToolbar()
            }

            else -> {
                changeStyleToolbar(false)
                setupToolbar()
            }
        }
        currentFocus?.clearFocus()
    }

    private fun getFragment(fragment: Int): Fragment {
        return when (fragment) {
            HOME -> pagerAdapter!!.getItem(HOME)
            SEARCH -> pagerAdapter!!.getItem(SEARCH)
            CONTEST -> pagerAdapter!!.getItem(CONTEST)
            else -> pagerAdapter!!.getItem(PROFILE)
        }
    }

    // Status bar and header always get the same color, and the about button is visible only in the
    // Home style.
    private fun changeStyleToolbar(isHome: Boolean) {
        if (isHome) {
            val color: Int = ContextCompat.getColor(this, R.color.colorWhite)
            window.statusBarColor = color
            main_activity_header.background = ColorDrawable(color)
            main_activity_about_btn.visibility = View.VISIBLE
        } else {
            val color: Int = ContextCompat.getColor(this, R.color.colorLightGrey)
            window.statusBarColor = color
            main_activity_header.background = ColorDrawable(color)
            main_activity_about_btn.visibility = View.GONE
        }
    }

    // Shows the existing action bar, or installs it without hiding when none has been set yet.
    fun setupToolbar(){
        if (supportActionBar != null)
            showToolbar()
        else
            createToolbar(false)
    }

    private fun showToolbar() {
        // Removing the group first means repeated calls never stack extra logout entries.
        main_activity_toolbar.menu.removeGroup(OPTIONAL_MENU_ITEM)
        if (SharedPref.isUserLogged(this)) {
            val fragment = pagerAdapter!!.getItem(PROFILE) as ProfileFragment?
            main_activity_toolbar.menu.add(OPTIONAL_MENU_ITEM, Menu.NONE, 42, R.string.logout)
            // The click handler is attached only when the menu holds exactly three items, treating
            // the one at index 2 as logout.
            if(main_activity_toolbar.menu.size() == 3){
                main_activity_toolbar.menu.getItem(2).setOnMenuItemClickListener {
                    fragment?.logout()
                    true
                }
            }
        }
        supportActionBar?.show()
    }

    private fun createToolbar(hide:Boolean) {
        setSupportActionBar(main_activity_toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setBackgroundDrawable(
                ColorDrawable(
                        ContextCompat.getColor(
                                this,
                        R.color.colorLightGrey
                )
        ))
        if (hide)
            hideToolbar()
    }

    private fun hideToolbar() {
        supportActionBar?.hide()
    }

    // Calls onResume directly to refresh the contest tab, but only once its view exists, so a
    // fragment without a view is left alone.
    fun updateStateContestFragment(){
        val fragment = pagerAdapter!!.getItem(CONTEST) as ContestFragment
        if(fragment.view != null){
            fragment.onResume()
        }
    }

    // The UI is restyled and the text set before the bar is synced; setting selectedItemId also
    // runs the selection listener, which repeats the same pager move and updateUI.
    fun switchToSearch(text: String){
        val fragment = pagerAdapter!!.getItem(SEARCH) as SearchFragment
        updateUI(SEARCH)
        main_activity_pager?.currentItem = SEARCH
        fragment.setSearchText(text)
        main_activity_navigation.selectedItemId = R.id.main_menu_search
    }

    // Same sequence as switchToSearch without passing any data; updateUI(PROFILE) shows the
    // toolbar with the logout entry when a user is logged in.
    fun switchToProfile(){
        updateUI(PROFILE)
        main_activity_pager?.currentItem = PROFILE
        main_activity_navigation.selectedItemId = R.id.main_menu_profile
    }
}

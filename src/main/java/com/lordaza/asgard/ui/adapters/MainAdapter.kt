/*
 * Gives ViewPager2 a single page and creates a new HomeFragment whenever FragmentStateAdapter asks
 * for it.
 */
package com.lordaza.asgard.ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lordaza.asgard.ui.fragments.HomeFragment

/** The main screen's pages: HomeFragment only. */
class MainAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
    override fun getItemCount() = 1
    override fun createFragment(position: Int): Fragment = HomeFragment()
}

/*
 * Hosts the history and favourites lists as two tabs of a ViewPager and sends the clear button to
 * whichever tab is showing. Only the current page is resumed, so the favourites list reloads each
 * time its tab becomes active.
 */
package com.github.tvbox.osc.ui.fragment

import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import com.github.tvbox.osc.base.BaseVbFragment
import com.github.tvbox.osc.databinding.FragmentHistoryCollectBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HistoryCollectFragment : BaseVbFragment<FragmentHistoryCollectBinding>() {

    /**
     * Titles are matched to fragments by index, so this array and the fragment list must keep the
     * same length and order.
     */
    private val tabTitles = arrayOf("历史", "收藏")
    private val historyFragment = HistoryListFragment()
    private val collectFragment = CollectListFragment()

    private val fragments = listOf(historyFragment, collectFragment)

    override fun init() {
        binding.viewPager.adapter = object : FragmentPagerAdapter(
            childFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount(): Int = fragments.size

            override fun getItem(position: Int): androidx.fragment.app.Fragment {
                return fragments[position]
            }

            override fun getPageTitle(position: Int): CharSequence {
                return tabTitles[position]
            }
        }

        binding.tabLayout.setupWithViewPager(binding.viewPager)

        binding.ivClear.setOnClickListener {
            val currentItem = binding.viewPager.currentItem
            // FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>.
            // Looking that tag up first finds the instance the manager actually holds, for example
            // one restored after recreation. The field list is only a fallback.
            val fragment = childFragmentManager.findFragmentByTag("android:switcher:${binding.viewPager.id}:$currentItem")
                ?: fragments.getOrNull(currentItem)
            
            if (fragment is BaseVbFragment<*>) {
                // 清空当前页对应的列表
                when (fragment) {
                    is HistoryListFragment -> fragment.lifecycleScope.launch(Dispatchers.IO) { fragment.clearAll() }
                    is CollectListFragment -> fragment.clearAll()
                }
            }
        }
    }
}

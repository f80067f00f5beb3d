/*
 * Shows saved favourites in a three-column grid and keeps it matched to the database. Each resume
 * reads all rows on the IO dispatcher and submits them to the adapter on the main thread,
 * scrolling to the top when the stored api_url differs from the one seen at the previous resume. A
 * tap opens the details screen by vodId, a long press confirms and deletes one entry, and clearAll
 * empties both the table and the grid.
 */
package com.github.tvbox.osc.ui.fragment

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.github.tvbox.osc.base.BaseVbFragment
import com.github.tvbox.osc.cache.VodCollect
import com.github.tvbox.osc.data.AppDataManager
import com.github.tvbox.osc.databinding.FragmentListPageBinding
import com.github.tvbox.osc.glide.GlideScrollPauser
import com.github.tvbox.osc.ui.activity.VideoActivity as VideoDetailsActivity
import com.github.tvbox.osc.ui.adapter.CollectAdapter
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CollectListFragment : BaseVbFragment<FragmentListPageBinding>() {

    private val adapter = CollectAdapter()
    private var apiUrl = ""

    override fun init() {
        binding.topTip.text = "\u957f\u6309\u53d6\u6d88\u6536\u85cf" // "长按取消收藏"
        setupRecycler(binding.mGridView)
        binding.mGridView.setHasFixedSize(true)
        binding.mGridView.layoutManager = GridLayoutManager(mContext, 3)
        binding.mGridView.adapter = adapter

        GlideScrollPauser.attach(binding.mGridView)

        adapter.c = { vodCollect ->
            VideoDetailsActivity.enter(requireContext(), vodCollect.vodId)
        }

        adapter.b = b@{ view, position ->
            val item = adapter.items.getOrNull(position) ?: return@b // 安全检查 Item
            AlertDialog.Builder(requireContext()).setMessage("\u6458\u53bb\u6536\u85cf\uff1f") // "摘去收藏？"
                .setPositiveButton("\u662f") { _, _ -> lifecycleScope.launch(Dispatchers.IO) { item.delete() }; adapter.removeAt(adapter.indexOf(item)) } // "是"
                .setNegativeButton("\u5426") { dialog, _ -> dialog.dismiss() } // "否"
                .show()
        }

    }

    override fun onResume() {
        super.onResume()
        val s = Hawk.get("api_url", "")
        // apiUrl starts empty, so the first resume counts as a change whenever a non-empty api_url
        // is stored; a later resume with the same value gives false.
        val changed = s != apiUrl
        this.apiUrl = s
        lifecycleScope.launch(Dispatchers.IO) {
            loadData(changed)
        }
    }

    private suspend fun loadData(apiChanged: Boolean) {
        // 从数据库加载数据
        val all = AppDataManager.get().getVodCollectDao().all
        val list = java.util.ArrayList<VodCollect>(all)
        withContext(Dispatchers.Main) {
            // The scroll runs in the submit callback, after the new list has been applied, so it
            // targets the new first item.
            adapter.submitList(list) { if (apiChanged) binding.mGridView.scrollToPosition(0) }
            if (list.isEmpty()) {
                showEmpty()
            } else {
                hideEmpty()
                // The long-press tip is only made visible when there is an entry to remove;
                // clearAll hides it again.
                binding.topTip.visibility = View.VISIBLE
            }
        }
    }

    fun clearAll() {
        lifecycleScope.launch(Dispatchers.IO) {
            // 清空数据库
            AppDataManager.get().getVodCollectDao().deleteAll()
            withContext(Dispatchers.Main) {
                adapter.submitList(java.util.ArrayList())
                binding.topTip.visibility = View.GONE
                showEmpty()
            }
        }
    }
}

/*
 * Shows saved watch records in a three-column grid and reloads them from the database on every
 * resume. init binds the grid to the single adapter, onResume loads records off the main thread
 * and submits them, and clearAll empties both the store and the grid.
 */
package com.github.tvbox.osc.ui.fragment

import androidx.base.HistoryItemListener
import androidx.base.ListCommitCallback
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.github.tvbox.osc.base.BaseVbFragment
import com.github.tvbox.osc.cache.RoomDataManger
import com.github.tvbox.osc.databinding.FragmentListPageBinding
import com.github.tvbox.osc.glide.GlideScrollPauser
import com.github.tvbox.osc.ui.adapter.HistoryAdapter
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HistoryListFragment : BaseVbFragment<FragmentListPageBinding>() {

	private val adapter = HistoryAdapter()
	/**
	 * Holds the api_url seen at the previous resume. It starts empty, so the first resume counts
	 * as a change unless the stored value is also empty.
	 */
	private var apiUrl = ""

	override fun init() {
		setupRecycler(binding.mGridView)
		with(binding.mGridView) {
			setHasFixedSize(true)
			layoutManager = GridLayoutManager(requireContext(), 3)
			adapter = this@HistoryListFragment.adapter
		}
		GlideScrollPauser.attach(binding.mGridView)
		adapter.setDelCb(HistoryItemListener(this))
		adapter.setOpenDetail(HistoryItemListener(this))
	}

	override fun onResume() {
		super.onResume()
		val nextApiUrl = Hawk.get("api_url", "")
		val apiChanged = nextApiUrl != apiUrl
		apiUrl = nextApiUrl
        lifecycleScope.launch(Dispatchers.IO) {
            val list = RoomDataManger.getAllVodRecord().mapNotNull {
                // A record with a play note shows it as its note after a fixed prefix; any other
                // record keeps its existing note.
                if (!it.playNote.isNullOrEmpty()) {
                    it.note = "上次观看 " + it.playNote
                }
                it
            }
            withContext(Dispatchers.Main) {
                adapter.submitList(list,ListCommitCallback(apiChanged,this@HistoryListFragment))
                if (list.isNotEmpty()) showContent() else showEmpty()
            }
        }
	}

	/**
	 * The delete runs on the caller's dispatcher, and only the UI update switches to main.
	 */
	suspend fun clearAll() {
		RoomDataManger.clearAllVodRecord()
        withContext(Dispatchers.Main) {
            adapter.submitList(mutableListOf())
            showEmpty()
        }
	}
}

package com.github.tvbox.osc.cache

import com.github.tvbox.osc.bean.History
import com.github.tvbox.osc.bean.VodInfo

/**
 * 旧版播放记录入口。The older history screen reads and clears the app's watch history (History,
 * the current config's rows in db/AppDatabase), each record as the VodInfo its adapter shows.
 */
object RoomDataManger {

    /** The current config's records, newest first; playNote is the episode last watched. */
    @JvmStatic
    fun getAllVodRecord(): List<VodInfo> = History.get().map { history ->
        VodInfo().apply {
            id = history.vodId
            sourceKey = history.siteKey
            name = history.vodName
            pic = history.vodPic
            playNote = history.vodRemarks
        }
    }

    /** Deletes every record of the current config. */
    @JvmStatic
    fun clearAllVodRecord() {
        for (history in History.get()) history.delete()
    }
}

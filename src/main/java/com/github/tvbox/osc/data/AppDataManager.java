package com.github.tvbox.osc.data;

import com.github.tvbox.osc.bean.Keep;
import com.github.tvbox.osc.cache.VodCollect;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版数据入口。The older favourites screen (CollectListFragment) reaches its favourites through
 * it; they are the app's video favourites (Keep in db/AppDatabase), the ones KeepActivity shows.
 */
public final class AppDataManager {

    private static final AppDataManager INSTANCE = new AppDataManager();

    private final KeepCollectDao vodCollectDao = new KeepCollectDao();

    public static AppDataManager get() {
        return INSTANCE;
    }

    public KeepCollectDao getVodCollectDao() {
        return vodCollectDao;
    }

    /** The video favourites as the older VodCollect rows. */
    public static final class KeepCollectDao {

        /** Every video favourite, newest first (as KeepActivity lists them). */
        public List<VodCollect> getAll() {
            List<VodCollect> list = new ArrayList<>();
            for (Keep keep : Keep.getVod()) {
                list.add(new VodCollect(0, keep.getVodId(), keep.getCreateTime(), keep.getSiteKey(), keep.getVodName(), keep.getVodPic()));
            }
            return list;
        }

        /** Deletes every video favourite. */
        public void deleteAll() {
            for (Keep keep : Keep.getVod()) keep.delete();
        }
    }
}

/*
 * Parses an EPG JSON string into an Epg for one channel and passes results to a callback on the
 * main thread. parseEpg accepts epg_data either at the top level or inside a data object and
 * returns null rather than throwing on any bad input. The static maps, single-thread executor,
 * handler and sequence counter are shared state for callers.
 */
package com.github.tvbox.osc.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.base.d6;
import androidx.base.s;
import androidx.base.s9;

import com.github.tvbox.osc.bean.Epg;
import com.github.tvbox.osc.bean.EpgData;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * EPG 解析与主线程回调分发。
 */
public final class EpgService {

    public interface Callback {}

    public static final ConcurrentHashMap<String, Epg> epgCache = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<String, Boolean> loadingKeys = new ConcurrentHashMap<>();

    /** 单线程执行器 */
    public static final ExecutorService epgExecutor =
            Executors.newSingleThreadExecutor(new d6(1));

    /** 主线程 Handler */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final AtomicLong requestSeq = new AtomicLong();

    /** 解析 EPG JSON，失败返回 null */
    public static Epg parseEpg(String responseBody, String channelName, String queryDate) {
        if (TextUtils.isEmpty(responseBody)) return null;
        try {
            JsonElement root = JsonParser.parseString(responseBody);
            if (!root.isJsonObject()) return null;

            JsonElement epgDataEl = null;
            String responseDate = null;

            if (root.getAsJsonObject().has("epg_data")) {
                epgDataEl = root.getAsJsonObject().get("epg_data");
            }
            // A whitespace-only date trims to empty and later falls back to queryDate.
            if (root.getAsJsonObject().has("date")) {
                JsonElement dateEl = root.getAsJsonObject().get("date");
                if (dateEl.isJsonPrimitive()) responseDate = dateEl.getAsString().trim();
            }

            // data 包装格式
            if (epgDataEl == null && root.getAsJsonObject().has("data")) {
                JsonElement dataEl = root.getAsJsonObject().get("data");
                if (dataEl.isJsonObject() && dataEl.getAsJsonObject().has("epg_data")) {
                    epgDataEl = dataEl.getAsJsonObject().get("epg_data");
                    if (responseDate == null && dataEl.getAsJsonObject().has("date")) {
                        JsonElement dateEl = dataEl.getAsJsonObject().get("date");
                        if (dateEl.isJsonPrimitive()) responseDate = dateEl.getAsString().trim();
                    }
                }
            }

            // epg_data that is present but not an array, such as an object, yields null.
            if (epgDataEl == null || !epgDataEl.isJsonArray()) return null;

            Type epgListType = new TypeToken<List<EpgData>>() {}.getType();
            List<EpgData> epgList = GsonHelper.GSON.fromJson(epgDataEl, epgListType);
            if (epgList == null) epgList = new ArrayList<>();

            Epg epg = new Epg();
            epg.setKey(channelName);
            // A non-empty response date wins; otherwise the caller's queryDate is stored.
            epg.setDate(!TextUtils.isEmpty(responseDate) ? responseDate : queryDate);
            epg.setList(epgList);
            epg.bindTimes();
            return epg;
        } catch (Throwable th) {
            LOG.e("EpgService", th);
            return null;
        }
    }

    /**
     * On the main thread cb.a is called inline before dispatch returns; from any other thread an s
     * built from cb, epg and 17 is posted to mainHandler, so that work runs later on the main
     * looper.
     */
    public static void dispatch(s9 cb, Epg epg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cb.a(epg);
        } else {
            mainHandler.post(new s(cb, epg, 17));
        }
    }
}

/*
 * Keeps the subscription history stored in Hawk under api_history and reconciles its live entries
 * (type 1) with a list pulled from a config. loadApiHistory reads either a stored list or a JSON
 * string and removes duplicates, and saveApiHistory writes the list back as JSON.
 * syncLiveSubscriptions combines both with the deleted-URL set to add, update or prune
 * config-sourced live entries. It then picks one live entry to be checked, writes its URL to
 * live_url and pushes its EPG and player type into settings through applyToSettings.
 */
package com.github.tvbox.osc.util;

import com.github.tvbox.osc.bean.Subscription;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 订阅历史(api_history)的读写与直播订阅同步。
 * <p>
 * 设置字段({@code epg_url} / {@code play_type_live} / {@code live_url})是全局共享状态。
 */
public final class SubscriptionHelper {
    public static final Gson gson = GsonHelper.GSON;
    /**
     * Runtime type for List<Subscription>; generic arguments are erased, so Gson needs it to build
     * Subscription objects instead of plain maps.
     */
    public static final Type subscriptionListType = new TypeToken<List<Subscription>>(){}.getType();

    /**
     * Returns a new mutable list on every path and never null; a read failure at any stage gives
     * an empty list instead of an exception.
     */
    public static ArrayList loadApiHistory() {
        ArrayList<Subscription> history = null;
        try {
            Object rawHistory = Hawk.get("api_history");
            if (rawHistory == null) {
                history = new ArrayList<>();
            } else {
                // A value that is not a List makes this cast throw, which also routes to the JSON
                // fallback below.
                List<?> list = (List<?>) rawHistory;
                if (list.isEmpty()) {
                    history = new ArrayList<>();
                } else {
                    // 首项不是 Subscription 时抛出 ClassCastException, 转入下方 JSON 解析
                    Subscription first = (Subscription) list.get(0);
                    if (first == null) {
                        history = new ArrayList<>();
                    } else {
                        // Only the first element is type-checked; the remaining elements are
                        // copied as they are.
                        history = new ArrayList<>((List<Subscription>) list);
                    }
                }
            }
        } catch (Exception ignored) {
            // Hawk 中存的是 JSON 字符串时, 按 JSON 解析; 解析失败则返回空历史
            try {
                // saveApiHistory stores a JSON string, so histories written by it are read through
                // this branch.
                String json = Hawk.get("api_history", "");
                if (json == null || json.isEmpty()) {
                    history = new ArrayList<>();
                } else {
                    history = gson.fromJson(json, subscriptionListType);
                    if (history == null) {
                        history = new ArrayList<>();
                    }
                }
            } catch (Exception ignored2) {
                history = new ArrayList<>();
            }
        }

        // 历史中存在重复项时按 type + url(无 url 时按名称) 去重, 保留首次出现的项
        if (history.size() >= 2) {
            ArrayList<Subscription> cleaned = new ArrayList<>(history.size());
            HashSet<String> seen = new HashSet<>(history.size() * 2);
            for (Subscription sub : history) {
                // Null entries are dropped here, but a history of a single element skips this pass
                // and is returned unchanged.
                if (sub == null) {
                    continue;
                }
                String url = sub.getUrl();
                if (url == null) {
                    url = "";
                }
                // Example: two type-1 entries with url "u1" both get key "1::u1" and the second is
                // dropped; entries without a url fall back to the name, so two type-1 entries
                // named News both get "1::name=News" and collapse to one.
                String keepKey = sub.getType() + "::" + (url.isEmpty() ? ("name=" + sub.getName()) : url);
                if (seen.add(keepKey)) {
                    cleaned.add(sub);
                }
            }
            history = cleaned;
        }

        return history;
    }

    /**
     * Reads the live URLs the user removed from config sources; non-string or empty items are
     * ignored, and a missing or unreadable value yields an empty set, so callers can test
     * membership without null checks.
     */
    public static HashSet loadDeletedLiveUrls() {
        try {
            Object raw = Hawk.get("live_url_deleted_from_config");
            if (raw instanceof List) {
                HashSet<String> set = new HashSet<>();
                for (Object o : (List<?>) raw) {
                    if (o instanceof String && !((String) o).isEmpty()) {
                        set.add((String) o);
                    }
                }
                return set;
            }
        } catch (Throwable ignored) {
        }
        return new HashSet<>();
    }

    /**
     * Stores JSON text rather than the list object; loadApiHistory accepts both forms.
     */
    public static void saveApiHistory(List<Subscription> history) {
        Hawk.put("api_history", gson.toJson(history));
    }

    /**
     * 直播区只做精简同步:
     * 1. 只按 URL 去重
     * 2. 保留当前 live_url / checked 状态
     */
    public static boolean syncLiveSubscriptions(ArrayList<Subscription> incomingLiveList, boolean pruneMissingFromConfig) {
        if (incomingLiveList.isEmpty()) {
            return false;
        }

        // 入参 URL 去重(保持顺序)
        LinkedHashMap<String, Subscription> incomingMap = new LinkedHashMap<>();
        for (Subscription sub : incomingLiveList) {
            if (sub == null || sub.getType() != 1) {
                continue;
            }
            String u = sub.getUrl();
            if (u == null || u.isEmpty() || incomingMap.containsKey(u)) {
                continue;
            }
            incomingMap.put(u, sub);
        }
        if (incomingMap.isEmpty()) {
            return false;
        }

        // Working copy: changes to its entries and to the list itself persist only through
        // saveApiHistory below.
        ArrayList<Subscription> history = loadApiHistory();
        boolean changed = false;
        HashSet deleted = loadDeletedLiveUrls();
        for (Map.Entry<String, Subscription> entry : incomingMap.entrySet()) {
            String url = entry.getKey();
            Subscription incoming = entry.getValue();

            Subscription hit = null;
            for (Subscription item : history) {
                if (item == null || item.getType() != 1) {
                    continue;
                }
                if (url.equals(item.getUrl())) {
                    hit = item;
                    break;
                }
            }

            if (hit == null) {
                // URLs the user deleted are not added back from config, but an entry that still
                // exists under such a url is updated as usual.
                if (deleted.contains(url)) {
                    continue;
                }
                // A missing or blank incoming name gets a fixed default name so the new entry
                // always has a label.
                String baseName = (incoming.getName() == null || incoming.getName().trim().isEmpty())
                        ? "配置直播"
                        : incoming.getName().trim();
                Subscription newSub = new Subscription(baseName, url, 1);
                newSub.setPlayerType(incoming.getPlayerType());
                newSub.setEpg(incoming.getEpg());
                newSub.setLogo(incoming.getLogo());
                newSub.setFromConfig(true);
                history.add(newSub);
                changed = true;
                continue;
            }

            // 仅在已是配置来源时覆盖配置属性；手动/线路来源不被配置拉取覆盖
            if (!hit.isFromConfig()) {
                continue;
            }
            if (hit.getPlayerType() != incoming.getPlayerType()) {
                hit.setPlayerType(incoming.getPlayerType());
                changed = true;
            }
            if (!Objects.equals(hit.getEpg(), incoming.getEpg())) {
                hit.setEpg(incoming.getEpg());
                changed = true;
            }
            if (!Objects.equals(hit.getLogo(), incoming.getLogo())) {
                hit.setLogo(incoming.getLogo());
                changed = true;
            }
        }

        // 按 pruneMissingFromConfig 决定是否清理最新配置中已不存在的配置来源直播
        String currentLiveUrl = Hawk.get("live_url", "");
        boolean syncDeleted = Hawk.get("live_url_user_cleared", false);
        // Removes only config-sourced live entries that the new config no longer lists and that
        // are neither checked nor the current live_url; entries added manually are always kept.
        if (pruneMissingFromConfig) {
            for (Iterator<Subscription> it = history.iterator(); it.hasNext(); ) {
                Subscription sub = it.next();
                if (sub == null) {
                    continue;
                }
                if (sub.getType() != 1) {
                    continue;
                }
                if (!sub.isFromConfig()) {
                    continue;
                }
                String u = sub.getUrl();
                if (u == null || u.isEmpty() || incomingMap.containsKey(u)) {
                    continue;
                }
                if (sub.isChecked()) {
                    continue;
                }
                if (u.equals(currentLiveUrl)) {
                    continue;
                }
                it.remove();
                changed = true;
            }
        }
        String desiredUrl = "";
        String fallbackUrl = "";
        boolean desiredIsAlive = false;
        // After this loop desiredUrl is the last checked entry in list order, fallbackUrl the
        // first live entry with a url, and desiredIsAlive tells whether live_url still points at
        // an existing entry.
        for (Subscription sub : history) {
            if (sub == null || sub.getType() != 1) {
                continue;
            }
            String u = sub.getUrl();
            if (u == null || u.isEmpty()) {
                continue;
            }
            if (fallbackUrl.isEmpty()) {
                fallbackUrl = u;
            }
            // 优先已有 checked 状态
            if (sub.isChecked()) {
                desiredUrl = u;
            }
            if (u.equals(currentLiveUrl)) {
                desiredIsAlive = true;
            }
        }
        boolean keepSelection;
        if (!desiredUrl.isEmpty()) {
            // checked 优先
            keepSelection = true;
        } else if (currentLiveUrl != null && !currentLiveUrl.isEmpty() && desiredIsAlive) {
            keepSelection = true;
            desiredUrl = currentLiveUrl;
        } else {
            // 用户主动清空时只取首个直播源, 不选中
            keepSelection = !syncDeleted;
            // Example: history [A, B], nothing checked, live_url empty and live_url_user_cleared
            // false gives desiredUrl A and A checked; with the flag true, A is still chosen but
            // left unchecked and live_url stays empty.
            desiredUrl = fallbackUrl;
        }

        // 兜底: 历史为空或没有可用直播源时不强行改 checked
        if (desiredUrl.isEmpty()) {
            if (changed) {
                saveApiHistory(history);
            }
            return changed;
        }

        Subscription desiredSub = null;
        // 即使 live_url 未变化，也强制校正 checked
        for (Subscription sub : history) {
            if (sub == null || sub.getType() != 1) {
                continue;
            }
            // Only entries whose url equals desiredUrl end up checked, and only when keepSelection
            // holds; every other live entry is unchecked, which clears stale checks left by
            // earlier syncs.
            boolean targetChecked = keepSelection && desiredUrl.equals(sub.getUrl());
            if (desiredUrl.equals(sub.getUrl())) {
                desiredSub = sub;
            }
            if (sub.isChecked() != targetChecked) {
                sub.setChecked(targetChecked);
                changed = true;
            }
        }

        // 有变化时保存
        if (changed) {
            saveApiHistory(history);
        }

        // 同步 live_url
        if (keepSelection) {
            if (!desiredUrl.equals(currentLiveUrl)) {
                Hawk.put("live_url", desiredUrl);
                changed = true;
            }
        } else if (currentLiveUrl != null && !currentLiveUrl.isEmpty()) {
            // 用户主动清空: 解除选择但不删订阅
            Hawk.put("live_url", "");
            changed = true;
        }

        // -999 is the default for an unset play_type_live, so a first write made by
        // applyToSettings also counts as a change.
        String prevEpg = Hawk.get("epg_url", "");
        int prevPlayType = Hawk.get("play_type_live", -999);
        // wipeOnInvalid is false here, so an entry without an EPG leaves the saved epg_url as it
        // is.
        applyToSettings(desiredSub, false);
        return changed || !Objects.equals(prevEpg, Hawk.get("epg_url", ""))
                || prevPlayType != (int) Hawk.get("play_type_live", -999);
    }

    /**
     * 把订阅的字段写入 settings (epg_url / play_type_live)。
     * <p>
     * 值未变化时不写 Hawk; playerType 只接受 0 / 1 / 2。
     *
     * @param target 要应用的订阅, 允许为 null
     * @param wipeOnInvalid 为 true 时, 订阅未带 epg 则清空已保存的 epg_url
     */
    public static void applyToSettings(Subscription target, boolean wipeOnInvalid) {
        if (target == null) {
            return;
        }
        String epg = target.getEpg();
        if (epg != null && !epg.isEmpty()) {
            String cur = Hawk.get("epg_url", "");
            if (!epg.equals(cur)) {
                Hawk.put("epg_url", epg);
            }
        } else if (wipeOnInvalid) {
            String cur = Hawk.get("epg_url", "");
            if (cur != null && !cur.isEmpty()) {
                Hawk.put("epg_url", "");
            }
        }
        int playerType = target.getPlayerType();
        // Any value other than 0, 1 or 2 becomes -1 and is not written, so the stored
        // play_type_live keeps its previous value.
        if (playerType < 0 || !(playerType == 0 || playerType == 1 || playerType == 2)) {
            playerType = -1;
        }
        if (playerType >= 0) {
            int cur = Hawk.get("play_type_live", -999);
            if (playerType != cur) {
                Hawk.put("play_type_live", playerType);
            }
        }
    }

    /**
     * 检查订阅列表里是否已存在 (type, url) 命中的项。
     *
     * @param list  要查的列表
     * @param type  订阅类型
     * @param url   待检查的 url, 为空字符串时直接返回 false
     * @return 命中则 true, 否则 false
     */
    public static boolean containsSubscription(List<Subscription> list, int type, String url) {
        if (list == null || url.isEmpty()) {
            return false;
        }
        for (Subscription item : list) {
            if (item != null && item.getType() == type && url.equals(item.getUrl())) {
                return true;
            }
        }
        return false;
    }

}

/*
 * Builds the data for a six-group live settings menu and reads or changes the stored choices
 * behind it. buildSettingGroups makes one group per groupNames entry and fills each through
 * buildSettingItems, which marks the selected option from the channel, the player manager, Hawk
 * keys or the type 1 subscription history. resolveSelectedIndex and resolveClampedIndex pull
 * indexes into each group's option range through clampIndex, which returns -1 for an empty group.
 * toggleSetting flips the four boolean preferences that group 4 reads.
 */
package com.github.tvbox.osc.util;

import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.bean.LivePlayerManager;
import com.github.tvbox.osc.bean.LiveSettingGroup;
import com.github.tvbox.osc.bean.LiveSettingItem;
import com.github.tvbox.osc.bean.Subscription;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

/**
 * 直播设置助手
 */
public final class LiveSettingHelper {

    /**
     * A group's position here is its index in every switch of this class, so reordering the names
     * changes which options each group gets.
     */
    public static final String[] groupNames = {"线路选择", "画面比例", "播放解码", "超时换源", "偏好设置", "订阅设置"};
    /**
     * Position is the stored scale index; its length bounds the index resolved for group 1.
     */
    public static final String[] aspectRatioNames = {"默认", "16:9", "4:3", "填充", "原始", "裁剪"};
    /**
     * Position is the stored timeout index, e.g. the default 1 in resolveSelectedIndex selects
     * 10s.
     */
    public static final String[] timeoutNames = {"5s", "10s", "15s", "20s", "25s", "30s"};
    /**
     * Positions 0 to 3 map to the Hawk keys live_show_time, live_show_net_speed,
     * live_channel_reverse and live_cross_group, both when building items and in toggleSetting.
     */
    public static final String[] displayOptionNames = {"显示时间", "显示网络", "换台反转", "跨选分组"};

    /**
     * 构建完整的6组设置数据
     */
    public static ArrayList<LiveSettingGroup> buildSettingGroups(LiveChannelItem channelItem, LivePlayerManager playerManager) {
        // Returns one group per groupNames entry, in the same order, with groupIndex equal to that
        // position.
        ArrayList<LiveSettingGroup> groups = new ArrayList<>();
        for (int i = 0; i < groupNames.length; i++) {
            LiveSettingGroup group = new LiveSettingGroup();
            group.setGroupIndex(i);
            group.setGroupName(groupNames[i]);
            group.setLiveSettingItems(buildSettingItems(i, channelItem, playerManager));
            groups.add(group);
        }
        return groups;
    }

    /**
     * 构建指定分组的设置项
     */
    public static ArrayList<LiveSettingItem> buildSettingItems(int groupIndex, LiveChannelItem channelItem, LivePlayerManager playerManager) {
        ArrayList<LiveSettingItem> items = new ArrayList<>();
        String[] optionNames = new String[0];
        // Groups 0, 2 and 5 build and return their own lists; groups 1, 3 and 4 only choose a name
        // array and share the loop after the switch; any other index gives an empty list.
        switch (groupIndex) {
            case 0: {
                // Without a channel or source names the group has no items.
                ArrayList<String> sourceNames = channelItem == null ? null : channelItem.getChannelSourceNames();
                if (sourceNames == null) {
                    return items;
                }
                int selected = resolveSelectedIndex(0, channelItem, playerManager);
                for (int i = 0; i < sourceNames.size(); i++) {
                    items.add(createSettingItem(i, sourceNames.get(i), i == selected));
                }
                return items;
            }
            case 1:
                optionNames = aspectRatioNames;
                break;
            case 2: {
                int selected = resolveSelectedIndex(2, channelItem, playerManager);
                // Three fixed decoder entries whose labels come from PlayerHelper.getPlayerName
                // for 0, 1 and 2.
                for (int i = 0; i < 3; i++) {
                    items.add(createSettingItem(i, PlayerHelper.getPlayerName(i), i == selected));
                }
                return items;
            }
            case 3:
                optionNames = timeoutNames;
                break;
            case 4:
                optionNames = displayOptionNames;
                break;
            case 5: {
                // Only type 1 subscriptions are listed; an item is marked when its URL equals the
                // stored live_url, and a blank name gets a default label.
                ArrayList<Subscription> subs = filterType1Subscriptions(SubscriptionHelper.loadApiHistory());
                String currentLiveUrl = Hawk.get("live_url", "");
                for (int i = 0; i < subs.size(); i++) {
                    Subscription sub = subs.get(i);
                    String name = sub.getName();
                    if (name == null || name.trim().isEmpty()) {
                        name = "直播订阅";
                    }
                    boolean isSelected = sub.getUrl() != null && sub.getUrl().equals(currentLiveUrl);
                    items.add(createSettingItem(i, name.trim(), isSelected));
                }
                return items;
            }
            default:
                return items;
        }
        // For group 4 this index is not used, since each option reads its own flag.
        int selected = resolveSelectedIndex(groupIndex, channelItem, playerManager);
        for (int i = 0; i < optionNames.length; i++) {
            String name = optionNames[i];
            boolean isSelectedItem;
            if (groupIndex == 4) {
                if (i == 0) {
                    isSelectedItem = Hawk.get("live_show_time", false);
                } else if (i == 1) {
                    isSelectedItem = Hawk.get("live_show_net_speed", false);
                } else if (i == 2) {
                    isSelectedItem = Hawk.get("live_channel_reverse", false);
                } else if (i == 3) {
                    isSelectedItem = Hawk.get("live_cross_group", false);
                } else {
                    isSelectedItem = false;
                }
            } else {
                isSelectedItem = i == selected;
            }
            items.add(createSettingItem(i, name, isSelectedItem));
        }
        return items;
    }

    /**
     * 创建设置项
     */
    public static LiveSettingItem createSettingItem(int itemIndex, String itemName, boolean itemSelected) {
        LiveSettingItem settingItem = new LiveSettingItem();
        settingItem.setItemIndex(itemIndex);
        // A null name becomes an empty string.
        settingItem.setItemName(itemName == null ? "" : itemName);
        settingItem.setItemSelected(itemSelected);
        return settingItem;
    }

    /**
     * 解析选中索引
     */
    public static int resolveSelectedIndex(int groupIndex, LiveChannelItem channelItem, LivePlayerManager playerManager) {
        // Each case clamps the stored index into its option count, so an out-of-range value
        // selects the nearest end, e.g. a stored scale of 9 with six ratios gives 5.
        switch (groupIndex) {
            case 0: {
                int count = 0;
                if (channelItem != null && channelItem.getChannelSourceNames() != null) {
                    count = channelItem.getChannelSourceNames().size();
                }
                // With no channel or no source names the count is 0, so the result is -1 and
                // nothing is selected.
                return clampIndex(channelItem != null ? channelItem.getSourceIndex() : 0, count);
            }
            case 1:
                return clampIndex(playerManager != null ? playerManager.getLivePlayerScale() : 0, aspectRatioNames.length);
            case 2:
                // Without a player manager the decoder index defaults to 1.
                return clampIndex(playerManager != null ? playerManager.getLivePlayerType() : 1, 3);
            case 3:
                return clampIndex(Hawk.get("live_connect_timeout", 1), timeoutNames.length);
            // Returns the first type 1 subscription whose URL equals live_url, or -1; group 4 has
            // no single selection and also returns -1.
            case 5: {
                ArrayList<Subscription> subs = filterType1Subscriptions(SubscriptionHelper.loadApiHistory());
                String currentLiveUrl = Hawk.get("live_url", "");
                for (int i = 0; i < subs.size(); i++) {
                    Subscription sub = subs.get(i);
                    if (sub.getUrl() != null && sub.getUrl().equals(currentLiveUrl)) {
                        return i;
                    }
                }
                return -1;
            }
            default:
                return -1;
        }
    }

    /**
     * 索引裁剪
     */
    public static int clampIndex(int index, int count) {
        // For example count 0 gives -1, index -3 with count 6 gives 0, index 8 with count 6 gives
        // 5, and index 2 stays 2.
        if (count <= 0) {
            return -1;
        }
        if (index < 0) {
            return 0;
        }
        return Math.min(index, count - 1);
    }

    /**
     * 过滤出type=1的直播订阅
     */
    public static ArrayList<Subscription> filterType1Subscriptions(ArrayList<Subscription> allSubs) {
        // Null entries are skipped; the list keeps the order of allSubs, which must not be null
        // because it is iterated.
        ArrayList<Subscription> filtered = new ArrayList<>();
        for (Subscription sub : allSubs) {
            if (sub != null && sub.getType() == 1) {
                filtered.add(sub);
            }
        }
        return filtered;
    }

    /**
     * 切换设置
     */
    public static void toggleSetting(int settingIndex) {
        // The index is clamped first, so -1 toggles option 0 and anything above 3 toggles option
        // 3.
        int clampedIndex = clampIndex(settingIndex, displayOptionNames.length);
        boolean currentValue;
        switch (clampedIndex) {
            case 0:
                currentValue = Hawk.get("live_show_time", false);
                Hawk.put("live_show_time", !currentValue);
                break;
            case 1:
                currentValue = Hawk.get("live_show_net_speed", false);
                Hawk.put("live_show_net_speed", !currentValue);
                break;
            case 2:
                currentValue = Hawk.get("live_channel_reverse", false);
                Hawk.put("live_channel_reverse", !currentValue);
                break;
            case 3:
                currentValue = Hawk.get("live_cross_group", false);
                Hawk.put("live_cross_group", !currentValue);
                break;
            default:
                break;
        }
    }

    /**
     * 解析调整后的索引
     */
    public static int resolveClampedIndex(int groupIndex, int index, LiveChannelItem channelItem) {
        // Uses the same option counts as buildSettingItems, so the result is an index into that
        // group's items, or -1 when the group is empty or the group index is unknown.
        int count;
        switch (groupIndex) {
            case 0:
                count = 0;
                if (channelItem != null && channelItem.getChannelSourceNames() != null) {
                    count = channelItem.getChannelSourceNames().size();
                }
                break;
            case 1:
                count = aspectRatioNames.length;
                break;
            case 2:
                count = 3;
                break;
            case 3:
                count = timeoutNames.length;
                break;
            case 4:
                count = displayOptionNames.length;
                break;
            case 5: {
                ArrayList<Subscription> subs = filterType1Subscriptions(SubscriptionHelper.loadApiHistory());
                count = subs.size();
                break;
            }
            default:
                count = 0;
                break;
        }
        return clampIndex(index, count);
    }
}

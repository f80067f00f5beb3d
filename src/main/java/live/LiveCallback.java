/*
 * Three click hooks, one per list, each receiving the bean of the clicked row.
 */
package live;

import com.github.tvbox.osc.bean.Channel;
import com.github.tvbox.osc.bean.EpgData;
import com.github.tvbox.osc.bean.Group;

/** 直播三个列表（分组、频道、节目单）的点击回调，由 LiveActivity 实现。 */
public interface LiveCallback {
    void onGroupClick(Group group);

    void onChannelClick(Channel channel);

    void onEpgClick(EpgData data);
}

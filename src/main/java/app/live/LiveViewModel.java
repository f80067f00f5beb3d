/*
 * View model for live TV holding LiveData for the screen and four replaceable two-thread pools.
 * runOnExecutor sends a callable to the pool for a slot, first shutting down that slot's previous
 * pool, so only the newest request per slot keeps running; onCleared stops them all. addKeepGroup
 * is applied to loaded configs to prepend a group of channels whose names match saved keep
 * entries.
 */
package app.live;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Channel;
import com.github.tvbox.osc.bean.Group;
import com.github.tvbox.osc.bean.Keep;
import com.github.tvbox.osc.bean.Live;

import app.async.DispatchTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LiveViewModel extends ViewModel {
    /**
     * The pattern has no separator between day and hour; LiveLoadTask may reset its time zone and
     * SiteCallTask passes it to the EPG parser.
     */
    public final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm", Locale.getDefault());
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public final MutableLiveData loadingData = new MutableLiveData();
    public final MutableLiveData channelData = new MutableLiveData();
    public final MutableLiveData liveUrlData = new MutableLiveData();
    public final MutableLiveData epgData = new MutableLiveData();
    public final MutableLiveData playerData = new MutableLiveData();
    /**
     * One pool for each runOnExecutor slot 0 to 3; each stays null until its slot is first used.
     */
    public ExecutorService primaryExecutor;
    public ExecutorService secondaryExecutor;
    public ExecutorService tertiaryExecutor;
    public ExecutorService quaternaryExecutor;

    public static void addKeepGroup(Live live) {
        // Empty groups go first, so a config holding only empty groups ends with no groups and
        // gets no keep group.
        Iterator<Group> it = live.getGroups().iterator();
        while (it.hasNext()) {
            if (it.next().isEmpty()) {
                it.remove();
            }
        }
        // Skipped when a keep group already leads the list, so calling this twice adds only one.
        if (!live.getGroups().isEmpty() && !live.getGroups().get(0).isKeep()) {
            live.getGroups().add(0, Group.create(2131951926));
            List<Group> groups = live.getGroups();
            List arrayList = new ArrayList();
            // Saved keep keys are compared with channel names below; a channel joins the new group
            // when its name equals one of them.
            for (Keep data : Keep.getLive()) {
                arrayList.add(data.getKey());
            }
            for (Group group : groups) {
                if (!group.isKeep()) {
                    List<Channel> channel = group.getChannel();
                    int i = 0;
                    while (i < channel.size()) {
                        // A channel name found in several groups is added once for each group it
                        // appears in.
                        if (arrayList.contains(channel.get(i).getName())) {
                            groups.get(0).add(channel.get(i));
                        }
                        i++;
                    }
                }
            }
        }
    }

    // Stops every loader pool when the model is cleared.
    @Override
    public final void onCleared() {
        if (this.primaryExecutor != null) {
            this.primaryExecutor.shutdownNow();
        }
        if (this.secondaryExecutor != null) {
            this.secondaryExecutor.shutdownNow();
        }
        if (this.tertiaryExecutor != null) {
            this.tertiaryExecutor.shutdownNow();
        }
        if (this.quaternaryExecutor != null) {
            this.quaternaryExecutor.shutdownNow();
        }
    }

    public final void runOnExecutor(int value, Callable<?> callable) {
        DispatchTask task;
        ExecutorService pool;
        // Replacing the pool with shutdownNow interrupts the slot's earlier task, so a newer
        // request for the same slot supersedes one still running.
        if (value == 0) {
            if (this.primaryExecutor != null) {
                this.primaryExecutor.shutdownNow();
            }
            pool = Executors.newFixedThreadPool(2);
            this.primaryExecutor = pool;
            task = new DispatchTask(this, value, pool, callable, 2);
        } else if (value == 1) {
            if (this.secondaryExecutor != null) {
                this.secondaryExecutor.shutdownNow();
            }
            pool = Executors.newFixedThreadPool(2);
            this.secondaryExecutor = pool;
            task = new DispatchTask(this, value, pool, callable, 2);
        } else if (value == 2) {
            if (this.tertiaryExecutor != null) {
                this.tertiaryExecutor.shutdownNow();
            }
            pool = Executors.newFixedThreadPool(2);
            this.tertiaryExecutor = pool;
            task = new DispatchTask(this, value, pool, callable, 2);
        } else if (value == 3) {
            if (this.quaternaryExecutor != null) {
                this.quaternaryExecutor.shutdownNow();
            }
            pool = Executors.newFixedThreadPool(2);
            this.quaternaryExecutor = pool;
            task = new DispatchTask(this, value, pool, callable, 2);
        } else if (value == 4) {
            DispatchTask dispatchTask = new DispatchTask(this, value, null, callable, 2);
            App.runOnBackground((Runnable) dispatchTask);
            return;
        } else {
            return;
        }
        pool.execute(task);
    }
}

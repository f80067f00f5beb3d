/*
 * Runs one site's search for a keyword as one of several parallel searches sharing a countdown.
 * Non-empty results are posted to the main thread for the callback; the task that brings
 * pendingCount to zero then posts onComplete, so pendingCount must start at the number of tasks.
 */
package app.live;

import app.dispatch.SecondaryDispatchTask;

import app.verify.VerifyState;

import com.github.tvbox.osc.App;
import com.github.tvbox.osc.bean.Result;
import com.github.tvbox.osc.bean.Site;

import app.async.DispatchTask;

import java.util.concurrent.atomic.AtomicInteger;

public final class SearchResultTask implements Runnable {
  public final VerifyState owner;
  public final SiteViewModel loader;
  public final Site site;
  public final String keyword;
  public final ResultCallback callback;
  public final int messageWhat;
  public final AtomicInteger pendingCount;
  public final Runnable onComplete;
  public final boolean useBackgroundPriority;

  public SearchResultTask(VerifyState owner, SiteViewModel loader, Site site,
      String keyword, ResultCallback callback, int messageWhat, AtomicInteger pendingCount, Runnable onComplete, boolean useBackgroundPriority) {
    this.owner = owner;
    this.loader = loader;
    this.site = site;
    this.keyword = keyword;
    this.callback = callback;
    this.messageWhat = messageWhat;
    this.pendingCount = pendingCount;
    this.onComplete = onComplete;
    this.useBackgroundPriority = useBackgroundPriority;
  }

  @Override
  public void run() {
    // These getClass calls only force a NullPointerException when owner or loader is null.
    owner.getClass();
    if (useBackgroundPriority) {
      // Priority 10 is Android's background thread priority, placing this search below UI work.
      android.os.Process.setThreadPriority(10);
    }
    // Any failure in the search is swallowed so this task still counts down below; otherwise
    // onComplete would never run.
    try {
      loader.getClass();
      Result result = SiteViewModel.search(site, keyword, true);
      if (!result.getList().isEmpty())
        App.runOnMainThread(new DispatchTask(owner, messageWhat, callback, result, 3));
    } catch (Throwable th) {
    }
    // The last finished search reports completion
    if (pendingCount.decrementAndGet() == 0 && onComplete != null) {
      App.runOnMainThread(new SecondaryDispatchTask(owner, messageWhat, onComplete, 3));
    }
  }
}

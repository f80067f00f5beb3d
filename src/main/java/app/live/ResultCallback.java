/*
 * Callback that receives one Result; search tasks deliver non-empty results through it on the main
 * thread.
 */
package app.live;

import com.github.tvbox.osc.bean.Result;

public interface ResultCallback {
  void onResult(Result result);
}

package callback;

import com.github.tvbox.osc.bean.Config;

/**
 * Told which saved config was picked in the config history dialog.
 */
public interface ConfigListener {
    void onConfigSelected(Config config);
}

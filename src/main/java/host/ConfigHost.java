package host;

import com.github.tvbox.osc.bean.Config;

/**
 * The screen behind the config URL dialog: told the config the dialog saved.
 */
public interface ConfigHost {
    void onChanged(Config config);
}

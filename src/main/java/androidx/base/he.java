package androidx.base;

import com.github.tvbox.osc.bean.Depot;

/**
 * Listener of ChooseSourceDialog: gets the source (one config of a multi-config JSON) tapped in
 * its list.
 */
public interface he {
    void onChoose(Depot source);
}

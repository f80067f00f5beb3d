package types;

import com.github.tvbox.osc.ui.adapter.FileNames;

/**
 * The player types by scope mask (bit 1 exo, bit 2 mpv, 3 both), in the order the settings cycle
 * through them.
 */
public final class RenderTypes {

    public static int[] values(int scopes) {
        int[] all = {FileNames.MPV, FileNames.EXO};
        int count = 0;
        int[] out = new int[all.length];
        for (int type : all) if (((FileNames.isExo(type) ? 1 : 2) & scopes) != 0) out[count++] = type;
        return java.util.Arrays.copyOf(out, count);
    }

    /**
     * The index of the type among every player type, 0 for an unknown one.
     */
    public static int ordinal(int type) {
        int[] all = values(3);
        for (int i = 0; i < all.length; i++) if (all[i] == type) return i;
        return 0;
    }
}

package media.callbacks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.tvbox.osc.R;

/**
 * Views of a home-button row (kind 3): the row root, the saved-state checkbox, the move-down
 * (start) and move-up (end) icons, the clickable item layout and the name text.
 */
public final class ButtonItemBinding {
    public final View root;
    public final View checkBox;
    public final View startButton;
    public final View itemLayout;
    public final View nameText;
    public final View endButton;
    public final int kind;

    public ButtonItemBinding(View root, View checkBox, View startButton, View itemLayout, View nameText,
                             View endButton, int kind) {
        this.root = root;
        this.checkBox = checkBox;
        this.startButton = startButton;
        this.itemLayout = itemLayout;
        this.nameText = nameText;
        this.endButton = endButton;
        this.kind = kind;
    }

    // Credit / search-result card (kind 2): name, detail and role texts, the avatar, and the poster
    // frame kept at 16:9. The result rows name the same views title, info, label, secondary, rootLayout.
    public View nameView;
    public View detailView;
    public View roleView;
    public View avatarView;
    public View posterFrame;
    public View frame;
    public View titleView;
    public View infoView;
    public View labelView;
    public View secondaryView;
    public View rootLayout;

    public static ButtonItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.adapter_tmdb_credit, parent, false);
        ButtonItemBinding binding = new ButtonItemBinding(root, null, null, root, root.findViewById(R.id.credit_name), null, 2);
        binding.nameView = binding.nameText;
        binding.detailView = root.findViewById(R.id.credit_detail);
        binding.roleView = root.findViewById(R.id.credit_role);
        binding.avatarView = root.findViewById(R.id.credit_avatar);
        binding.posterFrame = binding.frame = root.findViewById(R.id.credit_frame);
        binding.titleView = binding.nameView;
        binding.infoView = binding.detailView;
        binding.labelView = binding.roleView;
        binding.secondaryView = binding.avatarView;
        binding.rootLayout = root;
        return binding;
    }
}

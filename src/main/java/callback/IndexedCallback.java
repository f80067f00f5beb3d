package callback;

import android.support.v4.media.session.p;

import com.github.tvbox.osc.bean.Sub;
import com.github.tvbox.osc.ui.dialog.TrackSelectDialog;

import app.playback2.PlayerController;
import chooser.FilePickerDialog;

import java.io.File;

/**
 * Takes a file picked in a chooser. Kind 18: a subtitle file for the request p kind 23 (player n,
 * picker l, track dialog m_3): the player adds it, then the picker and the track dialog close.
 */
public final class IndexedCallback implements FilePickerDialog.OnChosen {
    public final int kind;
    public final Object target;

    public IndexedCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChoosePath(String path, File file) {
        p request = (p) target;
        ((PlayerController) request.n).addSubtitle(Sub.from(file.getAbsolutePath()));
        FilePickerDialog picker = (FilePickerDialog) request.l;
        if (picker != null && picker.dialog != null) picker.dialog.dismiss();
        TrackSelectDialog dialog = (TrackSelectDialog) request.m_3;
        if (dialog != null) dialog.dismiss();
    }
}

// Stand-in for the obsez file chooser's list handler (not served): lists the picker's current
// directory again when asked, unless the picker is gone.
package chooser;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class PickerHandler extends Handler {
    public WeakReference<FilePickerDialog> pickerRef;

    public PickerHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        FilePickerDialog picker = pickerRef == null ? null : pickerRef.get();
        if (picker != null && picker.listView != null) picker.refresh();
    }
}

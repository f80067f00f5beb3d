package androidx.base;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.player.detail.VodDetailInfoBinder;

/**
 * Kind 4: the detail page's background from the poster, made on the binder's worker: the page
 * colour is the poster's average colour darkened; both are applied on the main thread unless a
 * newer poster or a reset came meanwhile.
 */
public final class IndexedTask implements Runnable {

    private final VodDetailInfoBinder binder;
    private final Bitmap bitmap;
    private final int requestId;
    private final int kind;

    public IndexedTask(VodDetailInfoBinder binder, Bitmap bitmap, int requestId, int kind) {
        this.binder = binder;
        this.bitmap = bitmap;
        this.requestId = requestId;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 4 || bitmap.isRecycled()) return;
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        int avg = small.getPixel(0, 0);
        int color = Color.rgb(Color.red(avg) / 4, Color.green(avg) / 4, Color.blue(avg) / 4);
        binder.mainHandler.post(() -> {
            if (requestId != binder.requestSeq.get() || !binder.isActivityAlive()) return;
            ImageView bgImage = binder.activity.findViewById(R.id.bg_image);
            if (bgImage != null) bgImage.setImageDrawable(new BitmapDrawable(binder.activity.getResources(), bitmap));
            binder.host.setBackgroundColor(color);
        });
    }
}

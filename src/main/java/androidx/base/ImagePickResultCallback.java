package androidx.base;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.github.tvbox.osc.ui.fragment.MyFragment;
import com.github.tvbox.osc.util.WallpaperHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The image picked for the wallpaper (MyFragment's GetContent launcher): copied beside the
 * wallpaper file, checked and moved over it off the main thread, then reported like a download.
 * No pick (back pressed) leaves the wallpaper as it is.
 */
public final class ImagePickResultCallback implements ActivityResultCallback<Uri> {
    public final MyFragment fragment;

    public ImagePickResultCallback(MyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Uri uri) {
        if (uri == null || fragment.getContext() == null) return;
        android.content.ContentResolver resolver = fragment.requireContext().getContentResolver();
        WallpaperHelper.Callback callback = new WallpaperPickCallback();
        WallpaperHelper.downloadExecutor.execute(() -> {
            File target = WallpaperHelper.getWallpaperFile();
            File tmp = new File(target.getParentFile(), target.getName() + ".tmp");
            WallpaperCallbackRunnable result;
            try {
                try (InputStream is = resolver.openInputStream(uri);
                     FileOutputStream fos = new FileOutputStream(tmp)) {
                    WallpaperHelper.copyWithLimit(is, fos);
                }
                WallpaperHelper.validateImage(tmp);
                WallpaperHelper.replaceWallpaper(tmp, target);
                result = new WallpaperCallbackRunnable(callback, 1);
            } catch (Exception e) {
                result = new WallpaperCallbackRunnable(callback, 0, "壁纸设置失败：" + e.getMessage());
            } finally {
                WallpaperHelper.deleteFile(tmp);
            }
            WallpaperHelper.mainHandler.post(result);
        });
    }

    /** Shows the outcome; a new wallpaper is redrawn at once. */
    static final class WallpaperPickCallback implements WallpaperHelper.Callback {
        @Override
        public void onSuccess() {
            com.blankj.utilcode.util.ToastUtils.showShort("壁纸已更新");
            com.github.tvbox.osc.util.WallpaperBackground.refreshWallpaper();
        }

        @Override
        public void onFailure(String message) {
            com.blankj.utilcode.util.ToastUtils.showShort(message);
        }
    }
}

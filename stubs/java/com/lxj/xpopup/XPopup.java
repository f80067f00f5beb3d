// Stand-in for XPopup's com.lxj.xpopup.XPopup (not served): the builder of popups.
package com.lxj.xpopup;

import android.content.Context;
import android.widget.ImageView;

import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.util.SmartGlideImageLoader;

public class XPopup {

    public static class Builder {
        public final PopupInfo a = new PopupInfo();
        public final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** isDestroyOnDismiss: each popup here is built anew and dropped on dismiss anyway */
        public Builder f() {
            return this;
        }

        /** dismissOnTouchOutside(true) */
        public Builder e() {
            a.b = Boolean.TRUE;
            return this;
        }

        /** asLoading */
        public LoadingPopupView d(CharSequence title) {
            LoadingPopupView view = new LoadingPopupView(context, title, a.q);
            view.c = a;
            return view;
        }

        /** asImageViewer: a full-screen viewer of url (here also a Bitmap), loaded by imageLoader */
        public ImageViewerPopupView asImageViewer(ImageView srcView, Object url, SmartGlideImageLoader imageLoader) {
            ImageViewerPopupView view = new ImageViewerPopupView(context, srcView, url, imageLoader);
            view.c = a;
            return view;
        }
    }
}

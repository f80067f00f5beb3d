/*
 * Inflates dialog_video_detail and walks fourteen child ids under the ConstraintLayout root,
 * keeping eleven of the views found as fields. tv_link_tip, v_gesture_line and v_url are checked
 * for presence only. As in the other bindings, one id local is advanced before each lookup. The
 * first missing id's resource name is passed to f3.g and null is returned instead of a binding.
 * Some field names differ from their ids: ivThumb comes from iv_thum, llThumb from ll_thum and
 * tvUrl from url.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.f3;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ctetin.expandabletextviewlibrary.ExpandableTextView;
import com.github.tvbox.osc.R;
import com.lihang.ShadowLayout;

public final class DialogVideoDetailBinding implements ViewBinding {
    /**
     * The image view found under iv_thum.
     */
    @NonNull
    public final ImageView ivThumb;
    /**
     * The ShadowLayout found under ll_thum.
     */
    @NonNull
    public final ShadowLayout llThumb;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView tvActor;
    @NonNull
    public final TextView tvArea;
    /**
     * Found under tv_des as the library's ExpandableTextView type. The cast throws
     * ClassCastException if that id holds a plain TextView.
     */
    @NonNull
    public final ExpandableTextView tvDes;
    @NonNull
    public final TextView tvDirector;
    @NonNull
    public final TextView tvLinkCopy;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvType;
    /**
     * Found under the id url rather than a tv_ id, and filled from the last constructor argument.
     */
    @NonNull
    public final TextView tvUrl;
    @NonNull
    public final TextView tvYear;

    /**
     * The constructor takes tvYear before tvUrl, while the fields declare tvUrl before tvYear.
     * bind passes them in the constructor's order. Since both are TextView, swapping the two
     * arguments would compile and silently swap the views.
     */
    public DialogVideoDetailBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivThumb, @NonNull ShadowLayout llThumb, @NonNull TextView tvActor, @NonNull TextView tvArea, @NonNull ExpandableTextView tvDes, @NonNull TextView tvDirector, @NonNull TextView tvLinkCopy, @NonNull TextView tvName, @NonNull TextView tvType, @NonNull TextView tvYear, @NonNull TextView tvUrl) {
        this.rootView = rootView;
        this.ivThumb = ivThumb;
        this.llThumb = llThumb;
        this.tvActor = tvActor;
        this.tvArea = tvArea;
        this.tvDes = tvDes;
        this.tvDirector = tvDirector;
        this.tvLinkCopy = tvLinkCopy;
        this.tvName = tvName;
        this.tvType = tvType;
        this.tvYear = tvYear;
        this.tvUrl = tvUrl;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogVideoDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. attachToParent true requires a non-null parent
        // for addView.
        View root = inflater.inflate(R.layout.dialog_video_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogVideoDetailBinding bind(@NonNull View rootView) {
        // Order of checks: iv_thum, ll_thum, tv_actor, tv_area, tv_des, tv_director, tv_link_copy,
        // tv_link_tip, tv_name, tv_type, tv_year, url, v_gesture_line, v_url. Example: if url is
        // missing, id is left as R.id.url, and v_gesture_line and v_url are never looked up.
        int id = R.id.iv_thum;
        ImageView ivThumb = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivThumb != null) {
            id = R.id.ll_thum;
            ShadowLayout llThumb = (ShadowLayout) ViewBindings.findChildViewById(rootView, id);
            if (llThumb != null) {
                id = R.id.tv_actor;
                TextView tvActor = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (tvActor != null) {
                    id = R.id.tv_area;
                    TextView tvArea = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (tvArea != null) {
                        id = R.id.tv_des;
                        ExpandableTextView tvDes = (ExpandableTextView) ViewBindings.findChildViewById(rootView, id);
                        if (tvDes != null) {
                            id = R.id.tv_director;
                            TextView tvDirector = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (tvDirector != null) {
                                id = R.id.tv_link_copy;
                                TextView tvLinkCopy = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (tvLinkCopy != null) {
                                    id = R.id.tv_link_tip;
                                    // tv_link_tip is checked for presence only; no field holds it.
                                    if (((TextView) ViewBindings.findChildViewById(rootView, id)) != null) {
                                        id = R.id.tv_name;
                                        TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (tvName != null) {
                                            id = R.id.tv_type;
                                            TextView tvType = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (tvType != null) {
                                                id = R.id.tv_year;
                                                TextView tvYear = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (tvYear != null) {
                                                    id = R.id.url;
                                                    TextView tvUrl = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (tvUrl != null) {
                                                        id = R.id.v_gesture_line;
                                                        // v_gesture_line and v_url are presence checks cast
                                                        // to ShadowLayout and LinearLayout. A view of
                                                        // another type under either id makes its cast throw
                                                        // ClassCastException.
                                                        if (((ShadowLayout) ViewBindings.findChildViewById(rootView, id)) != null) {
                                                            id = R.id.v_url;
                                                            if (((LinearLayout) ViewBindings.findChildViewById(rootView, id)) != null) {
                                                                // Reached only after all fourteen lookups succeed.
                                                                // The ConstraintLayout cast throws if the root is a
                                                                // different type.
                                                                return new DialogVideoDetailBinding((ConstraintLayout) rootView, ivThumb, llThumb, tvActor, tvArea, tvDes, tvDirector, tvLinkCopy, tvName, tvType, tvYear, tvUrl);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Shared failure path, using id as last assigned.
        f3.g("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}

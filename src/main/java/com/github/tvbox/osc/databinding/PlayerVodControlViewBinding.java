/*
 * Checks and wraps the root of the player_vod_control_view layout. Both inflate overloads inflate
 * that layout unattached, optionally add it to the given parent, and pass it to bind. bind looks
 * up 55 required child ids one after another, each with the widget class expected for it, and
 * casts the root to FrameLayout partway through the chain. It builds a binding only after the last
 * lookup succeeds. On the first id that fails, it passes a message naming that resource to f3.g
 * and then has return null. An instance keeps no state beyond the root, which getRoot hands back.
 */
package com.github.tvbox.osc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.base.f3;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.subtitle.widget.SimpleSubtitleView;
import com.github.tvbox.osc.ui.widget.MyBatteryView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * An instance carries only the root FrameLayout; the child views that bind looks up are checked
 * but not stored as fields.
 */
public final class PlayerVodControlViewBinding implements ViewBinding {
    /**
     * Set once by the constructor and never reassigned; getRoot returns this same object typed as
     * View.
     */
    public final FrameLayout rootView;

    /**
     * The constructor performs no checks of its own. bind is the path that confirms the children
     * exist before calling it, so passing an arbitrary FrameLayout here directly skips that
     * validation.
     */
    public PlayerVodControlViewBinding(FrameLayout frameLayout) {
        this.rootView = frameLayout;
    }

    /**
     * Runs one chain of nested lookups, each guarded by the one before it, so the method stops at
     * the first failure rather than collecting every missing id. Example: a layout lacking only
     * R.id.cast passes audio_track_select, battery and bottom_container, sets id to R.id.cast,
     * fails that test, and falls through to the message naming cast.
     */
    public static PlayerVodControlViewBinding bind(View view) {
        // id holds the view currently being checked so the failure message can name it
        int id = R.id.audio_track_select;
        // Each test casts the result of the generic ViewBindings.findChildViewById to the class
        // expected for that id. If a view exists under the id but has another class, the cast
        // throws ClassCastException before the null test, instead of reaching the missing-view
        // message. A null result casts without error and just fails the test. The lookup searches
        // only inside a ViewGroup's children, so a root that is not a ViewGroup fails right here
        // and audio_track_select is reported.
        if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
            id = R.id.battery;
            // The ids are checked in alphabetical order of their resource names, from
            // audio_track_select to zimu_select. When several views are absent, the one reported
            // is the alphabetically first: a layout missing both battery and seekBar reports
            // battery.
            if ((MyBatteryView) ViewBindings.findChildViewById(view, id) != null) {
                id = R.id.bottom_container;
                // Container views such as this LinearLayout are verified just like leaf widgets.
                // Their own children are not covered by this test; a child is checked only when it
                // appears in the chain under its own id.
                if ((LinearLayout) ViewBindings.findChildViewById(view, id) != null) {
                    id = R.id.cast;
                    if ((AppCompatImageView) ViewBindings.findChildViewById(view, id) != null) {
                        id = R.id.center_play_next;
                        if ((AppCompatImageView) ViewBindings.findChildViewById(view, id) != null) {
                            id = R.id.center_play_pre;
                            if ((AppCompatImageView) ViewBindings.findChildViewById(view, id) != null) {
                                id = R.id.center_play_status;
                                if ((AppCompatImageView) ViewBindings.findChildViewById(view, id) != null) {
                                    id = R.id.center_transport_container;
                                    if ((LinearLayout) ViewBindings.findChildViewById(view, id) != null) {
                                        id = R.id.choose_series;
                                        // TextView tests accept any subclass of TextView, so they
                                        // reject only views under the id that are not text views
                                        // at all.
                                        if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                            id = R.id.container_playing_setting;
                                            if ((HorizontalScrollView) ViewBindings.findChildViewById(view, id) != null) {
                                                id = R.id.container_top_right_device_info;
                                                if ((LinearLayout) ViewBindings.findChildViewById(view, id) != null) {
                                                    id = R.id.curr_time;
                                                    if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                        id = R.id.danmaku_view;
                                                        // A library widget such as DanmakuView is matched
                                                        // the same way as platform widgets. The test only
                                                        // needs a view of that class with this id somewhere
                                                        // in the root's subtree; nothing about the widget is
                                                        // configured here.
                                                        if ((DanmakuView) ViewBindings.findChildViewById(view, id) != null) {
                                                            id = R.id.danmu;
                                                            if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                id = R.id.icon_danmaku_switch;
                                                                if ((AppCompatImageView) ViewBindings.findChildViewById(view, id) != null) {
                                                                    id = R.id.iv_fullscreen;
                                                                    if ((AppCompatImageView) ViewBindings.findChildViewById(view, id) != null) {
                                                                        id = R.id.iv_lock;
                                                                        // The ImageView tests (iv_lock and the two
                                                                        // tv_progress_icon ids) accept any ImageView
                                                                        // subclass, including AppCompatImageView. The
                                                                        // AppCompatImageView tests are stricter and throw on
                                                                        // a plain ImageView.
                                                                        if ((ImageView) ViewBindings.findChildViewById(view, id) != null) {
                                                                            id = R.id.iv_play_back;
                                                                            if ((AppCompatImageView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                id = R.id.landscape_portrait;
                                                                                if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                    id = R.id.ll_speed;
                                                                                    if ((LinearLayout) ViewBindings.findChildViewById(view, id) != null) {
                                                                                        id = R.id.lt_speed;
                                                                                        if ((LottieAnimationView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                            id = R.id.mGridView;
                                                                                            // The cast type changes from id to id (RecyclerView
                                                                                            // here, LottieAnimationView just above). Changing a
                                                                                            // widget's class in the layout XML therefore
                                                                                            // requires changing the matching cast in this chain,
                                                                                            // or bind will throw ClassCastException for that id.
                                                                                            if ((RecyclerView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                id = R.id.parse_root;
                                                                                                if ((LinearLayout) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                    id = R.id.pip;
                                                                                                    if ((AppCompatImageView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                        id = R.id.play_ijk;
                                                                                                        if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                            id = R.id.play_loading;
                                                                                                            if ((CircularProgressIndicator) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                id = R.id.play_next;
                                                                                                                if ((AppCompatImageView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                    id = R.id.play_player;
                                                                                                                    if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                        id = R.id.play_pre;
                                                                                                                        if ((AppCompatImageView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                            id = R.id.play_refresh;
                                                                                                                            if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                id = R.id.play_retry;
                                                                                                                                if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                    id = R.id.play_scale;
                                                                                                                                    if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                        id = R.id.play_speed;
                                                                                                                                        if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                            id = R.id.play_status;
                                                                                                                                            if ((AppCompatImageView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                id = R.id.play_time_end;
                                                                                                                                                if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                    id = R.id.play_time_reset;
                                                                                                                                                    if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                        id = R.id.play_time_start;
                                                                                                                                                        if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                            // The root is cast to FrameLayout only after the
                                                                                                                                                            // first 37 lookups pass. A layout whose root is some
                                                                                                                                                            // other ViewGroup fails here with
                                                                                                                                                            // ClassCastException. A layout that is also missing
                                                                                                                                                            // one of the earlier ids reports that id instead and
                                                                                                                                                            // never reaches this cast.
                                                                                                                                                            FrameLayout frameLayout = (FrameLayout) view;
                                                                                                                                                            id = R.id.seekBar;
                                                                                                                                                            // The remaining 18 lookups follow the cast. A
                                                                                                                                                            // failure among them still ends at the same message
                                                                                                                                                            // below, and the already cast frameLayout is
                                                                                                                                                            // dropped.
                                                                                                                                                            if ((SeekBar) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                                id = R.id.setting;
                                                                                                                                                                if ((AppCompatImageView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                                    id = R.id.subtitle_view;
                                                                                                                                                                    // SimpleSubtitleView is a class of this app, so this
                                                                                                                                                                    // test ties the layout to that exact widget. Any
                                                                                                                                                                    // other view declared under subtitle_view fails at
                                                                                                                                                                    // the cast.
                                                                                                                                                                    if ((SimpleSubtitleView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                                        id = R.id.total_time;
                                                                                                                                                                        if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                                            id = R.id.tv_info_name1;
                                                                                                                                                                            if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                                                id = R.id.tv_play_load_net_speed;
                                                                                                                                                                                if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                                                    id = R.id.tv_play_load_net_speed_right_top;
                                                                                                                                                                                    if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                                                        id = R.id.tv_progress_container;
                                                                                                                                                                                        if ((LinearLayout) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                                                            id = R.id.tv_progress_icon;
                                                                                                                                                                                            // The two progress icons are looked up from the root
                                                                                                                                                                                            // independently of tv_progress_container just above,
                                                                                                                                                                                            // so these tests pass whether or not the icons sit
                                                                                                                                                                                            // inside that container.
                                                                                                                                                                                            if ((ImageView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                                                                id = R.id.tv_progress_icon_back;
                                                                                                                                                                                                if ((ImageView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                                                                    id = R.id.tv_progress_text;
                                                                                                                                                                                                    if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                                                                        id = R.id.tv_slide_progress_text;
                                                                                                                                                                                                        if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                                                                            id = R.id.tv_speed;
                                                                                                                                                                                                            if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                                                                                id = R.id.tv_sys_time;
                                                                                                                                                                                                                if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                                                                                    id = R.id.tv_top_l_container;
                                                                                                                                                                                                                    if ((LinearLayout) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                                                                                        id = R.id.tv_top_r_container;
                                                                                                                                                                                                                        if ((LinearLayout) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                                                                                            id = R.id.tv_videosize;
                                                                                                                                                                                                                            if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                                                                                                id = R.id.zimu_select;
                                                                                                                                                                                                                                if ((TextView) ViewBindings.findChildViewById(view, id) != null) {
                                                                                                                                                                                                                                    // Within bind, only this innermost line creates a
                                                                                                                                                                                                                                    // binding. A non-null result therefore means all 55
                                                                                                                                                                                                                                    // ids resolved to views of the expected classes and
                                                                                                                                                                                                                                    // the root is a FrameLayout.
                                                                                                                                                                                                                                    return new PlayerVodControlViewBinding(frameLayout);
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
        // Reached when any test above fails. id still holds the failing resource, and
        // getResourceName turns it into its package:type/entry form, ending in id/seekBar when the
        // seekBar lookup returned null. getResourceName itself throws Resources.NotFoundException
        // if id is not a known resource.
        f3.g("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        // If control returns from f3.g, bind yields null rather than a partially validated
        // binding.
        return null;
    }

    /**
     * With no parent, LayoutInflater has no root from which to build LayoutParams. The layout_
     * attributes on the layout's root element are therefore not applied, and the new view is left
     * unattached.
     */
    public static PlayerVodControlViewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Returns the same FrameLayout that bind validated, typed as View as the ViewBinding interface
     * requires.
     */
    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * z decides whether the new view is added to viewGroup. When z is true, viewGroup must be
     * non-null, because addView is called on it directly and a null parent throws
     * NullPointerException.
     */
    public static PlayerVodControlViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot is always false, so inflate returns the layout's own root rather than
        // viewGroup. Passing viewGroup still lets the inflater build LayoutParams of the parent's
        // type from the root element's layout_ attributes, which addView then uses.
        View inflate = layoutInflater.inflate(R.layout.player_vod_control_view, viewGroup, false);
        if (z) {
            // Attaching happens before validation, so if bind fails afterwards, the inflated view
            // remains a child of viewGroup.
            viewGroup.addView(inflate);
        }
        // bind receives the freshly inflated root, so its lookups search only this layout's own
        // view tree, not the rest of viewGroup.
        return bind(inflate);
    }
}

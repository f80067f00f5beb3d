/*
 * Each constructor decides how the six Object fields must be cast, and each method casts them for
 * one role only, so most calls on an instance of the other role fail with ClassCastException. The
 * Context constructor puts a form layout into an AlertDialog. refreshStatus writes core,
 * subscription and resource state into it and reposts its task with a 500 ms delay, while
 * addSourceRows, showCarrierPicker and showQrCode build more views from that Context. The Thread
 * constructors build a listener registry: register and unregister keep ListenerEntry objects, post
 * queues an event with a listener snapshot, drainQueue runs queued events in order, and release
 * empties the set.
 */
package com.github.tvbox.osc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.c;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.adapter.ActionClickListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.media3.common.FlagSet;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.ListenerSet;
import common.QueuedEventRunnable;
import app.speed.SpeedCore;
import app.ui.binding.SettingsFormBinding;
import handlers.HandlerCallback;
import listeners.HandlerFactory;
import listeners.HandlerHolder;
import listeners.HandlerMessage;
import listeners.ListenerEntry;
import lifecycle.AppPrefs;
import app.util.OperatorUrlUtils;
import app.util.ProxyManager;

/**
 * Serves two roles that share the same fields: the source status dialog
 * (built with a Context) and a thread-checked listener set (built with a Thread).
 */
public final class SourceStatusDialog {

    /**
     * Written under lock by release and read under the same lock by register, so once release
     * holds the lock no new entry can be added. refreshStatus also reads it to disable a button.
     */
    public boolean released;
    // Dialog: main-thread Handler. Listener set: queue of pending events.
    public final Object handlerOrQueue;
    // Dialog: periodic refresh task. Listener set: lock object.
    public final Object lock;
    // Dialog: Context. Listener set: the owning Thread.
    public final Object contextOrThread;
    // Dialog: the callback run after a change (a Runnable). Listener set: HandlerHolder.
    public final Object callbackOrHandler;
    // Dialog: view binding. Listener set: ListenerSet.IterationFinishedEvent.
    public final Object bindingOrEvent;
    // Dialog: the alert dialog. Listener set: CopyOnWriteArraySet of ListenerEntry.
    public final Object dialogOrListeners;
    /**
     * Only the Thread constructors create this deque. It holds the events drainQueue is currently
     * running, with the running one at its head.
     */
    public Object flushingEvents;
    /**
     * When true, post, drainQueue, release and unregister assert that the caller is the owning
     * Thread; register does not check. The Context constructor leaves it false.
     */
    public boolean checkThread;

    /**
     * Leaves flushingEvents null and checkThread false. lock holds a CoreFetchRunnable built with
     * mode 0, which refreshStatus later removes and reposts on the main-thread Handler.
     */
    public SourceStatusDialog(Context context, Runnable callback) {
        Looper mainLooper = Looper.getMainLooper();
        handlerOrQueue = new Handler(mainLooper);
        this.lock = new CoreFetchRunnable(this, 0);
        this.contextOrThread = context;
        this.callbackOrHandler = callback;
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_source_status, null, false);
        // i always holds the ID of the lookup being made, so a null result falls through to the
        // throw below, which names that ID. The return is reached only when all fifteen lookups
        // are non-null.
        int i = R.id.btnRefresh;
        MaterialButton btnRefresh = (MaterialButton) c.w(root, R.id.btnRefresh);
        if (btnRefresh != null) {
            i = R.id.btnSubscriptionHistory;
            TextView btnSubscriptionHistory = (TextView) c.w(root, R.id.btnSubscriptionHistory);
            if (btnSubscriptionHistory != null) {
                i = R.id.btnSwitchSource;
                MaterialButton btnSwitchSource = (MaterialButton) c.w(root, R.id.btnSwitchSource);
                if (btnSwitchSource != null) {
                    i = R.id.cbAutoUpdateSubscription;
                    SwitchMaterial cbAutoUpdateSubscription = (SwitchMaterial) c.w(root, R.id.cbAutoUpdateSubscription);
                    if (cbAutoUpdateSubscription != null) {
                        i = R.id.edtNameTemp;
                        MaterialButton edtNameTemp = (MaterialButton) c.w(root, R.id.edtNameTemp);
                        if (edtNameTemp != null) {
                            i = R.id.resourcesHistoryActionsText;
                            TextView resourcesHistoryActionsText = (TextView) c.w(root, R.id.resourcesHistoryActionsText);
                            if (resourcesHistoryActionsText != null) {
                                i = R.id.resourcesHistoryInlineButton;
                                MaterialButton resourcesHistoryInlineButton = (MaterialButton) c.w(root, R.id.resourcesHistoryInlineButton);
                                if (resourcesHistoryInlineButton != null) {
                                    i = R.id.resourcesSelectButton;
                                    MaterialButton resourcesSelectButton = (MaterialButton) c.w(root, R.id.resourcesSelectButton);
                                    if (resourcesSelectButton != null) {
                                        i = R.id.resourcesUrl;
                                        TextInputEditText resourcesUrl = (TextInputEditText) c.w(root, R.id.resourcesUrl);
                                        if (resourcesUrl != null) {
                                            i = R.id.subscriptionUrl;
                                            TextInputEditText subscriptionUrl = (TextInputEditText) c.w(root, R.id.subscriptionUrl);
                                            if (subscriptionUrl != null) {
                                                i = R.id.subscriptionUrlLabel;
                                                TextView subscriptionUrlLabel = (TextView) c.w(root, R.id.subscriptionUrlLabel);
                                                if (subscriptionUrlLabel != null) {
                                                    i = R.id.subscriptionUrlLabelHint;
                                                    View subscriptionUrlLabelHint = c.w(root, R.id.subscriptionUrlLabelHint);
                                                    if (subscriptionUrlLabelHint != null) {
                                                        i = R.id.subscriptionUrlLabelText;
                                                        TextView subscriptionUrlLabelText = (TextView) c.w(root, R.id.subscriptionUrlLabelText);
                                                        if (subscriptionUrlLabelText != null) {
                                                            i = R.id.temp_without_replace;
                                                            MaterialButton tempWithoutReplace = (MaterialButton) c.w(root, R.id.temp_without_replace);
                                                            if (tempWithoutReplace != null) {
                                                                i = R.id.volzoomadd;
                                                                MaterialButton volzoomadd = (MaterialButton) c.w(root, R.id.volzoomadd);
                                                                if (volzoomadd != null) {
                                                                    // The layout's root element must be a ScrollView,
                                                                    // because root is cast here and becomes both the
                                                                    // binding root and the dialog content.
                                                                    ScrollView scrollView = (ScrollView) root;
                                                                    // The arguments are positional, so their order has
                                                                    // to match the SettingsFormBinding constructor.
                                                                    // refreshStatus reads the views back through its
                                                                    // fields.
                                                                    this.bindingOrEvent = new SettingsFormBinding(
                                                                            scrollView,
                                                                            btnRefresh,
                                                                            btnSubscriptionHistory,
                                                                            btnSwitchSource,
                                                                            cbAutoUpdateSubscription,
                                                                            edtNameTemp,
                                                                            resourcesHistoryActionsText,
                                                                            resourcesHistoryInlineButton,
                                                                            resourcesSelectButton,
                                                                            resourcesUrl,
                                                                            subscriptionUrl,
                                                                            subscriptionUrlLabel,
                                                                            subscriptionUrlLabelHint,
                                                                            subscriptionUrlLabelText,
                                                                            tempWithoutReplace,
                                                                            volzoomadd
                                                                    );
                                                                    AlertDialog.Builder builder = new AlertDialog.Builder(context, 0);
                                                                    builder.setTitle(R.string.source_status_title);
                                                                    // With a null listener, a click on that button only
                                                                    // dismisses the dialog unless a listener is attached
                                                                    // to the button later. The show listener receives
                                                                    // the same callback, and the dismiss listener
                                                                    // receives this object.
                                                                    this.dialogOrListeners = builder
                                                                            .setView(scrollView)
                                                                            .setPositiveButton(R.string.action_save, null)
                                                                            .setNegativeButton(R.string.action_close, null)
                                                                            .create();
                                                                    ((Dialog) dialogOrListeners).setOnShowListener(new DialogShowListener(this, callback, 1));
                                                                    ((Dialog) dialogOrListeners).setOnDismissListener(new TmdbShowAdapter(this));
                                                                    return;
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
        // getResourceName turns the numeric ID in i into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i)));
    }

    /**
     * Converts using the display density and truncates the result. For example, 14 dp at density
     * 2.0 is 28 px, and 3 dp at density 1.5 is 4.5, cast to 4.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns "" for a Java null, a JSON null, or when getAsString throws, as Gson does for a JSON
     * object, so callers can simply test isEmpty.
     */
    public static String getAsStringSafe(JsonElement element) {
        try {
            if (element != null && !element.isJsonNull()) {
                return element.getAsString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Null or empty text gives "". Otherwise leading and trailing whitespace is trimmed, so
     * whitespace-only input also gives "".
     */
    public static String getTrimmedText(EditText editText) {
        return TextUtils.isEmpty(editText.getText()) ? "" : editText.getText().toString().trim();
    }

    public void register(Object listener) {
        // getClass() throws NullPointerException for a null listener before the lock is taken, so
        // null is rejected even after release.
        listener.getClass();
        synchronized (lock) {
            // After release, registration is silently ignored and the set stays empty.
            if (!released) {
                ((CopyOnWriteArraySet) dialogOrListeners).add(new ListenerEntry(listener));
            }
        }
    }

    /**
     * object must contain an "all" array. Primitive elements are used as text, object elements by
     * their "name" member ("" when absent or null), and any other element kind is skipped. The
     * header row holds an arrow, the site label and a speed-test button, and the item rows follow
     * in their own container.
     */
    public void addSourceRows(LinearLayout container, String siteName, JsonObject object) {
        Context context = container.getContext();
        JsonArray jsonArray = object.getAsJsonArray("all");
        ArrayList<String> list = new ArrayList<>();
        for (JsonElement element : jsonArray) {
            String value;
            if (element.isJsonPrimitive()) {
                value = element.getAsString();
            } else {
                if (!element.isJsonObject()) continue;
                value = getAsStringSafe(element.getAsJsonObject().get("name"));
            }
            list.add(value);
        }
        String now = getAsStringSafe(object.get("now"));
        TypedValue val = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, val, true);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dpToPx(context, 4), dpToPx(context, 14), dpToPx(context, 4), dpToPx(context, 14));
        header.setFocusable(true);
        header.setClickable(true);
        header.setBackgroundResource(R.drawable.focus_selector);
        TextView view1 = new TextView(context);
        view1.setText("▸");
        view1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        header.addView(view1, new LinearLayout.LayoutParams(-2, -2));
        TextView siteViews = new TextView(context);
        // For example, siteName "A" and now "B" give "A · 当前 B", while an empty or missing now
        // leaves just "A".
        siteViews.setText(siteName + (now.isEmpty() ? "" : " · 当前 " + now));
        siteViews.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        siteViews.setTypeface(Typeface.DEFAULT_BOLD);
        siteViews.setSingleLine(true);
        siteViews.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // Zero width with weight 1 lets the label take the space left beside the arrow and the
        // button, and middle ellipsizing keeps both ends of a long name visible. -2 is
        // WRAP_CONTENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0f);
        params.leftMargin = dpToPx(context, 6);
        header.addView(siteViews, params);
        MaterialButton speedTestButton = new MaterialButton(context, null);
        speedTestButton.setText("测速");
        speedTestButton.setAllCaps(false);
        speedTestButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        speedTestButton.setInsetTop(0);
        speedTestButton.setInsetBottom(0);
        speedTestButton.setMinWidth(0);
        speedTestButton.setMinimumWidth(0);
        speedTestButton.setPadding(dpToPx(context, 14), 0, dpToPx(context, 14), 0);
        speedTestButton.setForeground(context.getDrawable(R.drawable.focus_selector));
        LinearLayout.LayoutParams testParams = new LinearLayout.LayoutParams(-2, dpToPx(context, 40));
        testParams.leftMargin = dpToPx(context, 8);
        header.addView(speedTestButton, testParams);
        container.addView(header);
        LinearLayout itemsContainer = new LinearLayout(context);
        itemsContainer.setOrientation(LinearLayout.VERTICAL);
        // The item container starts hidden, and both it and the arrow view are handed to the
        // header's click listener.
        itemsContainer.setVisibility(View.GONE);
        header.setOnClickListener(new ActionClickListener(itemsContainer, view1, 14));
        ArrayList itemViews = new ArrayList();
        ArrayList speedViews = new ArrayList();
        // itemViews and speedViews are filled in the same order as list, so index k in each refers
        // to the same entry.
        for (String item : list) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dpToPx(context, 12), dpToPx(context, 12), dpToPx(context, 12), dpToPx(context, 12));
            row.setFocusable(true);
            row.setClickable(true);
            row.setBackgroundResource(R.drawable.focus_selector);
            TextView itemView = new TextView(context);
            itemView.setText(item);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
            itemView.setSingleLine(true);
            itemView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            int color;
            // The current entry is drawn in green. An object element without a name yields "", so
            // such entries are also green when now is empty.
            if (item.equals(now)) {
                color = Color.parseColor("#66D68A");
            } else {
                TypedValue colorValue = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, colorValue, true);
                int resourceId = colorValue.resourceId;
                // A non-zero resourceId means the attribute points at a color resource; otherwise
                // data holds the color value itself.
                color = resourceId != 0 ? ContextCompat.getColor(context, resourceId) : colorValue.data;
            }
            itemView.setTextColor(color);
            row.addView(itemView, new LinearLayout.LayoutParams(0, -2, 1.0f));
            TextView speedView = new TextView(context);
            speedView.setText("—");
            speedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            speedView.setGravity(Gravity.END);
            speedView.setMinWidth(dpToPx(context, 96));
            LinearLayout.LayoutParams speedParams = new LinearLayout.LayoutParams(-2, -2);
            row.addView(speedView, speedParams);
            // Each row listener receives the shared itemViews list while it is still being filled.
            // The list is complete once this method returns.
            row.setOnClickListener(new TaskPostClickListener(this, siteName, item, siteViews, itemViews, list, context));
            itemViews.add(itemView);
            speedViews.add(speedView);
            itemsContainer.addView(row);
        }
        container.addView(itemsContainer);
        // Attached after the loop, so speedViews already holds one view per entry of list.
        speedTestButton.setOnClickListener(new SpeedTestClickListener(this, speedTestButton, siteName, speedViews, list));
    }

    /**
     * Operator detection falls back from detectOperator to cachedOperator and then to "liantong".
     * In that last case hasOperator is false, so the label uses the auto string. itemNames and
     * types are filled in step, so the tapped index picks the type at the same index. For example,
     * with no mirror URL and a host found, the types are carrier, direct, custom.
     */
    public void showCarrierPicker(String message) {
        String loadedByNetwork;
        String detectedNetwork;
        Context context = (Context) contextOrThread;
        if (TextUtils.isEmpty(detectedNetwork = OperatorUrlUtils.detectOperator())) {
            detectedNetwork = OperatorUrlUtils.cachedOperator;
        }
        boolean hasOperator = !TextUtils.isEmpty(detectedNetwork);
        if (!hasOperator) {
            detectedNetwork = "liantong";
        }
        String operatorHost = OperatorUrlUtils.getOperatorHost(detectedNetwork);
        ArrayList itemNames = new ArrayList();
        ArrayList types = new ArrayList();
        if (!TextUtils.isEmpty(AppPrefs.getMirrorUrl())) {
            itemNames.add(context.getString(R.string.source_picker_test_carrier_speed_mirror));
            types.add("mirror");
        }
        if (!TextUtils.isEmpty(operatorHost)) {
            // A detected value other than dianxin, yidong or liantong gives an empty name, leaving
            // only " · " and the host.
            String operatorName = hasOperator
                    ? "dianxin".equals(detectedNetwork)
                            ? "电信"
                            : "yidong".equals(detectedNetwork)
                            ? "移动"
                            : "liantong".equals(detectedNetwork) ? "联通" : ""
                    : context.getString(R.string.source_picker_test_carrier_speed_auto);
            itemNames.add(context.getString(
                    R.string.source_picker_test_carrier_speed_direct,
                    operatorName + " · " + operatorHost
            ));
            types.add("carrier");
        }
        itemNames.add(context.getString(R.string.source_picker_test_carrier_speed_default));
        types.add("direct");
        itemNames.add(context.getString(R.string.source_picker_test_carrier_speed_custom));
        types.add("custom");
        loadedByNetwork = context.getString(R.string.source_picker_test_carrier_speed_prompt);
        // A non-empty message is appended to the title after two spaces and is also handed to the
        // picker's click listener.
        if (!TextUtils.isEmpty(message)) {
            loadedByNetwork = loadedByNetwork + "  " + message;
        }
        AlertDialog.Builder builder2 = new AlertDialog.Builder(context, 0).setTitle(loadedByNetwork);
        // toArray with a String[] argument yields a String[], which Java array covariance lets
        // stand as a CharSequence[].
        CharSequence[] items = (CharSequence[]) itemNames.toArray(new String[0]);
        DownloadOptionClickListener pickerListener = new DownloadOptionClickListener(this, types, message);
        builder2.setItems(items, pickerListener);
        builder2.show();
    }

    /**
     * Moves every queued event into flushingEvents and runs them one at a time, in posting order.
     * When an IterationFinishedEvent was supplied, it first asks the Handler for message 1.
     */
    public void drainQueue() {
        if (checkThread) {
            Assertions.checkState(Thread.currentThread() == (Thread) contextOrThread);
        }

        ArrayDeque queue = (ArrayDeque) handlerOrQueue;
        if (queue.isEmpty()) {
            return;
        }
        if (bindingOrEvent != null) {
            HandlerHolder holder = (HandlerHolder) callbackOrHandler;
            Handler handler = holder.handler;
            // Checking hasMessages keeps a second message 1 from being queued while one is
            // waiting. Sending at the front puts it ahead of other pending messages.
            if (!handler.hasMessages(1)) {
                HandlerMessage handlerMessage = holder.obtainMessage(1);
                Message message = handlerMessage.message;
                handler.sendMessageAtFrontOfQueue(message);
                handlerMessage.recycle();
            }
        }
        ArrayDeque flushing = (ArrayDeque) flushingEvents;
        // Events queued while a flush is running are run by the outer loop.
        boolean alreadyFlushing = !flushing.isEmpty();
        flushing.addAll(queue);
        // The queue is cleared right after copying, so each event moves into flushingEvents
        // exactly once.
        queue.clear();
        if (alreadyFlushing) {
            return;
        }
        // peekFirst leaves the running event at the head until it returns, so a nested drainQueue
        // sees a non-empty deque and only appends. For example, A runs, posts B and drains:
        // flushing becomes [A, B], the nested call returns, and this loop removes A and then runs
        // B.
        while (!flushing.isEmpty()) {
            ((Runnable) flushing.peekFirst()).run();
            flushing.removeFirst();
        }
    }

    public void post(int eventFlag, ListenerSet.Event event) {
        if (checkThread) {
            Assertions.checkState(Thread.currentThread() == (Thread) contextOrThread);
        }

        // The copy is taken at post time, so later register or unregister calls do not change the
        // set handed to the queued runnable.
        CopyOnWriteArraySet listenerSnapshot = new CopyOnWriteArraySet<>((CopyOnWriteArraySet) dialogOrListeners);

        ((ArrayDeque) handlerOrQueue).add(new QueuedEventRunnable(listenerSnapshot, eventFlag, event, 4));
    }

    public void refreshStatus() {
        // Returns before the repost at the end, so no new delayed task is posted while the dialog
        // is not showing.
        if (!((AlertDialog) dialogOrListeners).isShowing()) {
            return;
        }
        SettingsFormBinding binding = (SettingsFormBinding) bindingOrEvent;
        binding.headerText.setText(SpeedCore.statusText());
        int state = SpeedCore.state;
        String colorV;
        // The state maps to a tint: 4 green, 5 red, 2 and 3 amber, anything else grey.
        if (state == 4) {
            colorV = "#39D98A";
        } else if (state == 5) {
            colorV = "#E05555";
        } else if (state == 2 || state == 3) {
            colorV = "#E8C35A";
        } else {
            colorV = "#9E9E9E";
        }

        binding.toggleLayout.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(colorV)));

        String coreVersion = SpeedCore.coreVersion;
        if (TextUtils.isEmpty(coreVersion)) {
            coreVersion = "unknown";
        }
        String sdkVersion = SpeedCore.coreDate;
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = "unknown";
        }
        binding.titleText.setText("core: " + coreVersion + " / " + sdkVersion);

        String subscriptionTime = SpeedCore.subscriptionUpdatedAt();
        if (TextUtils.isEmpty(subscriptionTime)) {
            subscriptionTime = "never";
        }
        String subscriptionText;
        // An error outranks the updating flag. With no time and error "timeout", the line reads
        // "subscription: never / error: timeout"; the resources line below follows the same rule.
        if (!TextUtils.isEmpty(SpeedCore.subscriptionError)) {
            subscriptionText = "subscription: " + subscriptionTime + " / error: " + SpeedCore.subscriptionError;
        } else if (SpeedCore.subscriptionUpdating) {
            subscriptionText = "subscription: " + "updating";
        } else {
            subscriptionText = "subscription: " + subscriptionTime;
        }
        binding.subtitleText.setText(subscriptionText);

        String resourceTime = SpeedCore.resourceUpdatedAt();
        if (TextUtils.isEmpty(resourceTime)) {
            resourceTime = "never";
        }
        String resourcesText;
        if (!TextUtils.isEmpty(SpeedCore.resourceError)) {
            resourcesText = "resources: " + resourceTime + " / error: " + SpeedCore.resourceError;
        } else if (SpeedCore.resourceUpdating) {
            resourcesText = "resources: " + "updating";
        } else {
            resourcesText = "resources: " + resourceTime;
        }
        binding.infoText.setText(resourcesText);

        // The button is disabled while SpeedCore reports busy or after release. Removing the task
        // before posting it again keeps a single pending copy on the Handler.
        boolean isRefreshTaskRunning = SpeedCore.isBusy();
        ((MaterialButton) binding.secondaryText).setEnabled(!isRefreshTaskRunning && !released);

        ((Handler) handlerOrQueue).removeCallbacks((CoreFetchRunnable) lock);
        ((Handler) handlerOrQueue).postDelayed((CoreFetchRunnable) lock, 500L);
    }

    /**
     * Sets released under lock first, so a register that takes the lock afterward adds nothing
     * while the set is walked and cleared.
     */
    public void release() {
        if (checkThread) {
            Assertions.checkState(Thread.currentThread() == (Thread) contextOrThread);
        }
        synchronized (lock) {
            released = true;
        }
        // Each entry is marked released before its pending flags are delivered. The flags are
        // delivered only when an IterationFinishedEvent exists.
        for (ListenerEntry entry : (CopyOnWriteArraySet<ListenerEntry>) dialogOrListeners) {
            ListenerSet.IterationFinishedEvent event = (ListenerSet.IterationFinishedEvent) this.bindingOrEvent;
            entry.released = true;
            // pending is cleared before invoking, so an entry's accumulated flags are delivered at
            // most once.
            if (event != null && entry.pending) {
                entry.pending = false;
                FlagSet flags = entry.flagsBuilder.build();
                event.invoke(entry.listener, flags);
            }
        }
        ((CopyOnWriteArraySet) dialogOrListeners).clear();
    }

    /**
     * Matches by the listener's equals and removes every matching entry. Removing during iteration
     * works because the CopyOnWriteArraySet iterator walks a snapshot. Unlike register, this
     * method does not take the lock.
     */
    public void unregister(Object listener) {
        if (checkThread) {
            Assertions.checkState(Thread.currentThread() == (Thread) contextOrThread);
        }
        CopyOnWriteArraySet listeners = (CopyOnWriteArraySet) dialogOrListeners;
        for (ListenerEntry entry : (CopyOnWriteArraySet<ListenerEntry>) listeners) {
            if (entry.listener.equals(listener)) {
                entry.released = true;
                ListenerSet.IterationFinishedEvent event = (ListenerSet.IterationFinishedEvent) this.bindingOrEvent;
                if (event != null && entry.pending) {
                    entry.pending = false;
                    FlagSet flags = entry.flagsBuilder.build();
                    event.invoke(entry.listener, flags);
                }
                listeners.remove(entry);
            }
        }
    }

    /**
     * Posting then draining runs the event at once, unless a drain is already underway; in that
     * case it runs after the events ahead of it.
     */
    public void postAndDrain(int eventFlag, ListenerSet.Event event) {
        post(eventFlag, event);
        drainQueue();
    }

    public void showQrCode(int title, String text) {
        Context context = (Context) contextOrThread;
        // The padding is 12 dp computed from the display density, e.g. 36 px at density 3.0. The
        // bottom padding stays 0.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 12.0f);
        LinearLayout dialogBody = new LinearLayout(context);
        dialogBody.setOrientation(LinearLayout.VERTICAL);
        dialogBody.setPadding(padding, padding, padding, 0);
        ImageView qrImage = new ImageView(context);
        qrImage.setAdjustViewBounds(true);
        qrImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The bitmap comes from ProxyManager.createQrCode for text. The same text is shown below
        // it and is selectable, so it can be copied.
        qrImage.setImageBitmap(ProxyManager.createQrCode(280, 1, text));
        dialogBody.addView(qrImage, new LinearLayout.LayoutParams(-1, -2));
        TextView urlView = new TextView(context);
        urlView.setText(text);
        urlView.setTextIsSelectable(true);
        dialogBody.addView(urlView, new LinearLayout.LayoutParams(-1, -2));
        AlertDialog.Builder dialog2 = new AlertDialog.Builder(context, 0);
        // title is a string resource ID, and the null positive listener means the button only
        // dismisses the dialog.
        dialog2.setTitle(title);
        dialog2.setView(dialogBody)
                .setPositiveButton(R.string.action_save, null)
                .show();
    }

    public SourceStatusDialog(Thread thread) {
        // With no looper, factory or event, callbackOrHandler and bindingOrEvent stay null.
        // drainQueue then sends no Handler message, and release and unregister deliver no pending
        // flags, while thread checks are on.
        this(new CopyOnWriteArraySet(), null, thread, null, null, true);
    }

    public SourceStatusDialog(CopyOnWriteArraySet listeners, Looper looper, Thread thread,
                              HandlerFactory handlerFactory, ListenerSet.IterationFinishedEvent event, boolean checkThread) {
        this.contextOrThread = thread;
        dialogOrListeners = listeners;
        this.bindingOrEvent = event;
        lock = new Object();
        flushingEvents = new ArrayDeque<>();
        handlerOrQueue = new ArrayDeque<>();
        // A Handler holder is created only when looper, factory and event are all non-null;
        // otherwise the field is null.
        callbackOrHandler = looper != null && handlerFactory != null && event != null
                ? handlerFactory.createHandler(looper, new HandlerCallback(1, this))
                : null;
        this.checkThread = checkThread;
    }
}

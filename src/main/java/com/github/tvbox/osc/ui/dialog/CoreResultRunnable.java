/*
 * Main-thread handler for the JSON that CoreFetchRunnable fetched for a SourceStatusDialog. Kinds
 * 0 and 1 parse a release list. Both clear the dialog's released flag, close the progress dialog
 * kept in flushingEvents and refresh the status; kind 0 then offers the usable releases in a pick
 * list, while kind 1 passes the first usable tag to showCarrierPicker. Any other kind reads proxy
 * groups and lists them in a scrollable dialog. A null body is parsed as empty text, and parse
 * failures end in a toast.
 */
package com.github.tvbox.osc.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CoreResultRunnable implements Runnable {
    public final int kind;
    public final SourceStatusDialog owner;
    public final String responseBody;

    public CoreResultRunnable(SourceStatusDialog owner, String responseBody, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.responseBody = responseBody;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                SourceStatusDialog sd = (SourceStatusDialog) this.owner;
                // Clearing released lets the release button start another fetch. Dismissing and
                // nulling flushingEvents closes the progress dialog stored there, if there is one.
                sd.released = false;
                AlertDialog d = (AlertDialog) sd.flushingEvents;
                if (d != null) {
                    d.dismiss();
                    sd.flushingEvents = null;
                }
                sd.refreshStatus();

                String body = this.responseBody;
                if (body == null) {
                    // Null becomes empty text so that parsing still runs; any exception it causes
                    // is caught below and shown as a toast.
                    body = "";
                }
                try {
                    JsonElement root = JsonParser.parseString(body);
                    if (!root.isJsonArray()) {
                        // A reply that is not an array is treated as an error object, and its
                        // error field is shown as a toast. A reply that is not an object either
                        // throws and lands in the catch.
                        JsonObject arr = root.getAsJsonObject();
                        JsonElement err = arr.get("error");
                        DialogUtils.showToast(SourceStatusDialog.getAsStringSafe(err));
                    } else {
                        ArrayList<String> ids = new ArrayList<>();
                        ArrayList<String> labels = new ArrayList<>();
                        JsonArray arr = root.getAsJsonArray();
                        for (JsonElement item : arr) {
                            if (!item.isJsonObject()) continue;
                            JsonObject obj = item.getAsJsonObject();
                            // Drafts are skipped, prereleases are kept only when they are also
                            // marked alpha, and entries with an empty tag are dropped.
                            if (obj.has("draft") && obj.get("draft").getAsBoolean()) continue;
                            boolean prerelease = obj.has("prerelease") && obj.get("prerelease").getAsBoolean();
                            boolean alpha = obj.has("alpha") && obj.get("alpha").getAsBoolean();
                            if (prerelease && !alpha) continue;
                            String tag = SourceStatusDialog.getAsStringSafe(obj.get("tag_name"));
                            if (TextUtils.isEmpty(tag)) continue;
                            String timestamp = SourceStatusDialog.getAsStringSafe(obj.get("published_at"));
                            // The timestamp keeps its first 10 characters, so a 20-character value
                            // shrinks to 10; shorter values stay as they are.
                            if (timestamp.length() > 10) {
                                timestamp = timestamp.substring(0, 10);
                            }
                            ids.add(tag);
                            String alphaBadge = alpha ? " [Alpha]" : "";
                            String timePrefix = TextUtils.isEmpty(timestamp) ? "" : "  " + timestamp;
                            // Example: tag v1 with alpha true and a timestamp gives "v1 [Alpha]"
                            // plus two spaces and the 10 characters. ids and labels grow together,
                            // so their indexes match.
                            labels.add(tag + alphaBadge + timePrefix);
                        }
                        if (ids.isEmpty()) {
                            DialogUtils.showToast("No mihomo releases");
                        } else {
                            Context ctx = (Context) sd.contextOrThread;
                            AlertDialog.Builder b = new AlertDialog.Builder(ctx, 0);
                            b.setTitle(2131952382);
                            CharSequence[] items = labels.toArray(new String[0]);
                            // The tag list goes to the choice listener in the same order as the
                            // labels shown.
                            DialogChoiceClickListener choiceListener = new DialogChoiceClickListener(sd, ids, 2);
                            b.setItems(items, choiceListener);
                            b.show();
                        }
                    }
                } catch (Throwable t) {
                    DialogUtils.showToast("Unable to load mihomo releases");
                }
                break;
            }
            case 1: {
                SourceStatusDialog sd = (SourceStatusDialog) this.owner;
                sd.released = false;
                AlertDialog d = (AlertDialog) sd.flushingEvents;
                if (d != null) {
                    d.dismiss();
                    sd.flushingEvents = null;
                }
                sd.refreshStatus();

                // Same filter as kind 0 but without labels. A reply that is not an array simply
                // leaves ids empty and ends in the "No mihomo releases" toast.
                ArrayList<String> ids = new ArrayList<>();
                String body = this.responseBody;
                if (body == null) {
                    body = "";
                }
                try {
                    JsonElement root = JsonParser.parseString(body);
                    if (root.isJsonArray()) {
                        JsonArray arr = root.getAsJsonArray();
                        for (JsonElement item : arr) {
                            if (!item.isJsonObject()) continue;
                            JsonObject obj = item.getAsJsonObject();
                            if (obj.has("draft") && obj.get("draft").getAsBoolean()) continue;
                            boolean prerelease = obj.has("prerelease") && obj.get("prerelease").getAsBoolean();
                            boolean alpha = obj.has("alpha") && obj.get("alpha").getAsBoolean();
                            if (prerelease && !alpha) continue;
                            String tag = SourceStatusDialog.getAsStringSafe(obj.get("tag_name"));
                            if (!TextUtils.isEmpty(tag)) {
                                ids.add(tag);
                            }
                        }
                    }
                } catch (Throwable t) {
                    DialogUtils.showToast("Unable to load mihomo releases");
                    // break leaves the switch, so neither a picker nor a second toast follows the
                    // error toast.
                    break;
                }
                if (ids.isEmpty()) {
                    DialogUtils.showToast("No mihomo releases");
                } else {
                    // The first usable entry in reply order is the one passed on.
                    String firstTag = ids.get(0);
                    sd.showCarrierPicker(firstTag);
                }
                break;
            }
            default: {
                SourceStatusDialog sd = (SourceStatusDialog) this.owner;
                Context ctx = (Context) sd.contextOrThread;
                String body = this.responseBody;
                if (body == null) {
                    body = "";
                }
                try {
                    JsonElement root = JsonParser.parseString(body);
                    if (!root.isJsonObject()) {
                        throw new IllegalArgumentException("invalid proxies response");
                    }
                    JsonObject rootObj = root.getAsJsonObject();
                    JsonElement proxies = rootObj.get("proxies");
                    // Groups may be nested under a proxies key or sit at the top level; both
                    // shapes are accepted.
                    JsonObject proxiesObj = (proxies != null && proxies.isJsonObject()) ? proxies.getAsJsonObject() : rootObj;

                    // LinkedHashMap keeps the reply's order for the rows. Only entries with a
                    // non-empty all array count as groups; for example, an entry whose all is []
                    // is left out.
                    LinkedHashMap<String, JsonObject> groups = new LinkedHashMap<>();
                    for (Map.Entry<String, JsonElement> entry : proxiesObj.entrySet()) {
                        if (!entry.getValue().isJsonObject()) continue;
                        JsonElement all = entry.getValue().getAsJsonObject().get("all");
                        if (all != null && all.isJsonArray() && all.getAsJsonArray().size() > 0) {
                            groups.put(entry.getKey(), entry.getValue().getAsJsonObject());
                        }
                    }

                    if (groups.isEmpty()) {
                        DialogUtils.showToast("No proxy groups");
                    } else {
                        View root2 = LayoutInflater.from(ctx).inflate(2131624076, null, false);
                        // If this comes back null, the exception thrown below is caught and ends
                        // in the "Proxy groups unavailable" toast.
                        LinearLayout container = (LinearLayout) com.bumptech.glide.c.w(root2, 2131427536);
                        if (container != null) {
                            ScrollView sv = (ScrollView) root2;
                            for (Map.Entry<String, JsonObject> entry : groups.entrySet()) {
                                sd.addSourceRows(container, entry.getKey(), entry.getValue());
                            }
                            AlertDialog.Builder b2 = new AlertDialog.Builder(ctx, 0);
                            b2.setTitle(2131952383);
                            b2.setView(sv)
                                    .setPositiveButton(2131951728, null)
                                    .show()
                                    .getWindow()
                                    .setLayout(SourceStatusDialog.dpToPx((Context) sd.contextOrThread, 720), -2);
                        } else {
                            String resName = root2.getResources().getResourceName(2131427536);
                            throw new NullPointerException("Missing required view with ID: " + resName);
                        }
                    }
                } catch (Throwable t) {
                    DialogUtils.showToast("Proxy groups unavailable");
                }
                break;
            }
        }
    }
}

/*
 * Handles an OkHttp response by parsing a word list and, when the list is not empty, posting an
 * EpisodeListUpdater to the main thread with this callback, the words and kind. A failed call or
 * an unparsable body ends with only a log line.
 */
package app.callback;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.github.tvbox.osc.App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.ui.actions.EpisodeListUpdater;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * HTTP answer for an activity. Kind 4: the word split of a video's name (data.words[].word),
 * kept in words, logged and shown in the video page's part list (EpisodeListUpdater); a failed
 * call leaves it empty.
 */
public final class ActivityCallback implements Callback {

    public final Object owner;
    public final String name;
    public final int kind;
    public final List<String> words = new ArrayList<>();

    public ActivityCallback(Object owner, String name, int kind) {
        this.owner = owner;
        this.name = name;
        this.kind = kind;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Log.d("ActivityCallback", "分词失败: " + name + ", " + e.getMessage());
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // A missing body is read as an empty string, which then fails parsing and leaves words
        // empty.
        String body = response.body() == null ? "" : response.body().string();
        try {
            JsonObject data = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
            for (JsonElement item : data.getAsJsonArray("words")) {
                words.add(item.getAsJsonObject().get("word").getAsString());
            }
        } catch (RuntimeException e) {
            // Any parse error, such as a missing data object or a word that is not a string, drops
            // the words already added, so no partial list is shown.
            words.clear();
        }
        Log.d("ActivityCallback", "分词: " + name + " -> " + words);
        if (!words.isEmpty()) App.runOnMainThread(new EpisodeListUpdater(this, words, kind));
    }
}

/*
 * Combines several unrelated roles in one class, and the int kind picks which role an instance
 * plays, while value holds the object that role works on. Static methods create the app's Room
 * tables and check each table's layout against what those statements produce. Instance methods act
 * as grid child-layout callbacks, media loader callbacks that drive periodic manifest reloads or
 * start a pending load, a node visitor that gathers text with single spaces at element breaks,
 * type-checked puts into a metadata Bundle, and playback and dialog listeners. Each instance
 * method casts value to the type its role expects, so calling a method on an instance built for
 * another role throws ClassCastException.
 */
package app.db;

import app.misc.ComponentHolder;
import app.misc.SourceParams;

import androidx.media3.exoplayer.upstream.Loader;
import loader.MapTypeToken;
import loader.MatchCacheEntry;
import loader.RequestHolder;

import render.TextOutput;
import render.TitleCleaner;

import nodes.DoubanSubject;
import nodes.Node;
import nodes.RawTextNode;
import nodes.TextNode;

import android.content.ClipDescription;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.a0_2;
import androidx.fragment.app.FragmentController;
import grid.GridLayoutManager;
import androidx.leanback.widget.c0_2;
import androidx.leanback.widget.q_2;
import androidx.leanback.widget.v0_2;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import parser.DetailFragment;
import parser.ProxyLogger;
import parser.Settings;

import traversal.NodeVisitor;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import androidx.media3.common.VideoSize;

import listeners.HandlerHolder;
import androidx.media3.common.util.UriUtil;

import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException;

import com.github.tvbox.osc.player.exo.CustomExoView;

import androidx.sqlite.db.SupportSQLiteDatabase;

import schema.ColumnSchema;
import schema.IndexSchema;
import schema.TableSchema;

import androidx.room.RoomOpenHelper.ValidationResult;

import steering.Manifest;
import steering.ManifestTask;
import steering.ManifestTracker;

import events.LoadEventDispatcher;

import androidx.media3.exoplayer.upstream.Loader.LoadErrorAction;

import task.ErrorNotifier;

import dispatch.DispatchRunnable;

import init.InitState;

import loads.PendingLoad;

import androidx.emoji2.viewsintegration.EmojiEditTextHelper;
import support.StateCache;

import views.ViewStateStore;

import collection.KeyMap;

import lang.StringUtil;

import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

import input.PlatformContentInfo;

import compat.LegacyContentInfo;

import check.Checks;

import binding.ViewBindingHolder;

import hooks.Resettable;

import playback.PlaybackListener;

import model.MapBuilder;

import strings.WhitespaceUtil;

/**
 * The class implements many callback interfaces at once, and which of them is meaningful depends
 * on how the instance was built. The three loader callbacks switch on kind and give special
 * handling only to kind 6. The other methods ignore kind and rely only on the runtime type of
 * value.
 */
public final class DbSchemaHelper implements PlaybackListener, MapTypeToken, TextOutput, ViewBindingHolder, NodeVisitor, Observer, Resettable, androidx.leanback.widget.f_2, c0_2 {
    /**
     * Fixed at construction. Kind 6 selects the manifest-tracker branch of the loader callbacks,
     * and every other kind takes their default branch. The other constructors set 3, 5, 12, 13, 27
     * or 28, or whatever number the caller passes.
     */
    public final int kind;
    /**
     * Its runtime type follows from the constructor and kind: for example a ManifestTracker for
     * kind 6 loader callbacks, a Bundle for kind 16, a StringBuilder for the visitor methods, and
     * a GridLayoutManager for f, j, o, k, v and b.
     */
    public final Object value;

    /**
     * Stores the pair as given with no checks, so the caller must pass a value whose type matches
     * the methods it will call. A null value is allowed only where a method checks for it, as the
     * default loader branches do for PendingLoad.
     */
    public DbSchemaHelper(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public DbSchemaHelper(int kind) {
        this.kind = kind;
        // Builds a fresh, empty container for the kinds that need one. Kind 4 gets a
        // CopyOnWriteArrayList, kind 16 gets a Bundle, and every other kind falls to the default
        // branch.
        switch (kind) {
            case 4:
                value = new CopyOnWriteArrayList<>();
                return;
            // Kind 16 is the instance that putBitmap and putString write into.
            case 16:
                value = new Bundle();
                return;
            default:
                value = new com.google.android.material.datepicker.c(29);
                return;
        }
    }

    public DbSchemaHelper(MapBuilder builder) {
        kind = 28;
        // Copies the builder's entries into a new HashMap before wrapping it, so later changes to
        // builder.entries do not show up in value, and value itself rejects changes.
        value = Collections.unmodifiableMap(new HashMap<>(builder.entries));
    }

    public DbSchemaHelper(Uri contentUri, ClipDescription description, Uri linkUri) {
        kind = 5;
        // On API level 25 and above the platform-backed content info wraps the three arguments. On
        // older levels the legacy object is built instead, with the two extra arguments given
        // here.
        value = Build.VERSION.SDK_INT >= 25 ? new PlatformContentInfo(contentUri, description, linkUri)
                : new LegacyContentInfo(contentUri, description, linkUri, 8, false);
    }

    public DbSchemaHelper(ViewGroup group) {
        kind = 3;
        // Keeps the group's overlay rather than the group itself, so the overlay is what later
        // code draws into.
        value = group.getOverlay();
    }

    public DbSchemaHelper(EditText editText) {
        kind = 12;
        // Fails before the helper is built, so a null argument never reaches EmojiEditTextHelper.
        Checks.checkNotNull(editText, "editText cannot be null");
        value = new EmojiEditTextHelper(editText);
    }

    public DbSchemaHelper(TextView textView) {
        kind = 13;
        Checks.checkNotNull(textView, "textView cannot be null");
        // Same null check as the EditText constructor, applied before the text-view helper is
        // created.
        value = new EmojiTextViewHelper(textView);
    }

    public DbSchemaHelper(Settings settings) {
        // The settings argument is not read; kind 27 always gets a new ProxyLogger.
        kind = 27;
        value = new ProxyLogger();
    }

    /**
     * Creates all ten tables and their three unique indexes with IF NOT EXISTS, so running it on a
     * database that already has them leaves the existing tables and rows alone. The column names,
     * types, NOT NULL flags and key orders here must agree with validateSchema, or validation
     * reports a mismatch for that table.
     */
    public static void createTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `Keep` (`key` TEXT NOT NULL, `siteName` TEXT, `vodName` TEXT, `vodPic` TEXT, `createTime` INTEGER NOT NULL, `type` INTEGER NOT NULL, `cid` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Site` (`key` TEXT NOT NULL, `searchable` INTEGER, `changeable` INTEGER, PRIMARY KEY(`key`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Live` (`name` TEXT NOT NULL, `boot` INTEGER NOT NULL, `pass` INTEGER NOT NULL, PRIMARY KEY(`name`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Track` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `group` INTEGER NOT NULL, `track` INTEGER NOT NULL, `player` INTEGER NOT NULL, `key` TEXT, `name` TEXT, `selected` INTEGER NOT NULL, `adaptive` INTEGER NOT NULL)");
        // The unique index makes a second Track row with the same key, player and type fail on a
        // plain insert. The same holds for Config on url and type, and for Device on uuid and
        // name.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Track_key_player_type` ON `Track` (`key`, `player`, `type`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Config` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `time` INTEGER NOT NULL, `url` TEXT, `json` TEXT, `name` TEXT, `logo` TEXT, `home` TEXT, `parse` TEXT)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Config_url_type` ON `Config` (`url`, `type`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Device` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uuid` TEXT, `name` TEXT, `ip` TEXT, `type` INTEGER NOT NULL)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Device_uuid_name` ON `Device` (`uuid`, `name`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `History` (`key` TEXT NOT NULL, `vodPic` TEXT, `vodName` TEXT, `vodFlag` TEXT, `vodRemarks` TEXT, `episodeUrl` TEXT, `episodeIndex` INTEGER NOT NULL, `episodeCount` INTEGER NOT NULL, `revSort` INTEGER NOT NULL, `revPlay` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `opening` INTEGER NOT NULL, `ending` INTEGER NOT NULL, `position` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `speed` REAL NOT NULL, `player` INTEGER NOT NULL, `scale` INTEGER NOT NULL, `cid` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Download` (`id` TEXT NOT NULL, `vodPic` TEXT, `vodName` TEXT, `url` TEXT, `header` TEXT, `createTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PlayStatus` (`vodName` TEXT NOT NULL, `vodId` TEXT, `sourceKey` TEXT, `flagName` TEXT, `qualityIndex` INTEGER NOT NULL, `episodeName` TEXT, `episodeUrl` TEXT, `episodeIndex` INTEGER NOT NULL, `episodeCount` INTEGER NOT NULL, `position` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`vodName`))");
        // The key has three parts, so one mediaKey can hold a row for each season and episode
        // pair.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TmdbHistory` (`mediaKey` TEXT NOT NULL, `season` INTEGER NOT NULL, `episode` INTEGER NOT NULL, `position` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `siteKey` TEXT, `vodId` TEXT, `flag` TEXT, `epName` TEXT, `showName` TEXT, `poster` TEXT, `createTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`mediaKey`, `season`, `episode`))");
        // Room reads the identity hash stored in this table to tell whether the on-disk schema is
        // the one this code was built for.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps a single row, so calling createTables again
        // overwrites the hash instead of adding a second row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a8894a4a124edef956da638372d66415')");
    }

    // Compares each table's expected schema with the one read from the database; stops at the first mismatch.
    public static ValidationResult validateSchema(SupportSQLiteDatabase db) {
        // Each table is checked only after every earlier table has matched, so result holds the
        // first failure, or success once all ten tables match. Expected and found are compared as
        // whole TableSchema objects, so an extra, missing or changed column or index all count as
        // a mismatch.
        ValidationResult result;
        Map map = new HashMap(7);
        // From the SQL in createTables, the first argument follows primary-key order (1 for a
        // single-column key, 0 for a non-key column) and the boolean follows NOT NULL. Key is TEXT
        // NOT NULL PRIMARY KEY, so it gets 1 and true, while siteName is a nullable TEXT and gets
        // 0 and false.
        map.put("key", new ColumnSchema(1, 1, "key", "TEXT", null, true));
        map.put("siteName", new ColumnSchema(0, 1, "siteName", "TEXT", null, false));
        map.put("vodName", new ColumnSchema(0, 1, "vodName", "TEXT", null, false));
        map.put("vodPic", new ColumnSchema(0, 1, "vodPic", "TEXT", null, false));
        map.put("createTime", new ColumnSchema(0, 1, "createTime", "INTEGER", null, true));
        map.put("type", new ColumnSchema(0, 1, "type", "INTEGER", null, true));
        map.put("cid", new ColumnSchema(0, 1, "cid", "INTEGER", null, true));
        // Keep has no indexes, so the fourth set is empty. The third set is empty for every table
        // checked here.
        TableSchema keepExpected = new TableSchema("Keep", map, new HashSet(0), new HashSet(0));
        TableSchema keepFound = TableSchema.read(db, "Keep");
        if (!keepExpected.equals(keepFound)) {
            // The message puts the expected layout and the layout read from disk side by side, so
            // a failure shows which columns differ.
            result = new ValidationResult(false, "Keep(com.github.tvbox.osc.bean.Keep).\n Expected:\n" + keepExpected + "\n Found:\n" + keepFound);
        } else {
            Map map2 = new HashMap(3);
            map2.put("key", new ColumnSchema(1, 1, "key", "TEXT", null, true));
            map2.put("searchable", new ColumnSchema(0, 1, "searchable", "INTEGER", null, false));
            map2.put("changeable", new ColumnSchema(0, 1, "changeable", "INTEGER", null, false));
            TableSchema siteExpected = new TableSchema("Site", map2, new HashSet(0), new HashSet(0));
            TableSchema siteFound = TableSchema.read(db, "Site");
            if (!siteExpected.equals(siteFound)) {
                result = new ValidationResult(false, "Site(com.github.tvbox.osc.bean.Site).\n Expected:\n" + siteExpected + "\n Found:\n" + siteFound);
            } else {
                Map map3 = new HashMap(3);
                map3.put("name", new ColumnSchema(1, 1, "name", "TEXT", null, true));
                map3.put("boot", new ColumnSchema(0, 1, "boot", "INTEGER", null, true));
                map3.put("pass", new ColumnSchema(0, 1, "pass", "INTEGER", null, true));
                TableSchema liveExpected = new TableSchema("Live", map3, new HashSet(0), new HashSet(0));
                TableSchema liveFound = TableSchema.read(db, "Live");
                if (!liveExpected.equals(liveFound)) {
                    result = new ValidationResult(false, "Live(com.github.tvbox.osc.bean.Live).\n Expected:\n" + liveExpected + "\n Found:\n" + liveFound);
                } else {
                    Map map4 = new HashMap(9);
                    map4.put("id", new ColumnSchema(1, 1, "id", "INTEGER", null, true));
                    map4.put("type", new ColumnSchema(0, 1, "type", "INTEGER", null, true));
                    map4.put("group", new ColumnSchema(0, 1, "group", "INTEGER", null, true));
                    map4.put("track", new ColumnSchema(0, 1, "track", "INTEGER", null, true));
                    map4.put("player", new ColumnSchema(0, 1, "player", "INTEGER", null, true));
                    map4.put("key", new ColumnSchema(0, 1, "key", "TEXT", null, false));
                    map4.put("name", new ColumnSchema(0, 1, "name", "TEXT", null, false));
                    map4.put("selected", new ColumnSchema(0, 1, "selected", "INTEGER", null, true));
                    map4.put("adaptive", new ColumnSchema(0, 1, "adaptive", "INTEGER", null, true));
                    HashSet hashSet = new HashSet(0);
                    HashSet hashSet2 = new HashSet(1);
                    // Must name the index exactly as createTables does and list its columns in the
                    // same order, each ascending, or Track fails even when its columns match.
                    hashSet2.add(new IndexSchema("index_Track_key_player_type", true, Arrays.asList("key", "player", "type"), Arrays.asList("ASC", "ASC", "ASC")));
                    TableSchema trackExpected = new TableSchema("Track", map4, hashSet, hashSet2);
                    TableSchema trackFound = TableSchema.read(db, "Track");
                    if (!trackExpected.equals(trackFound)) {
                        result = new ValidationResult(false, "Track(com.github.tvbox.osc.bean.Track).\n Expected:\n" + trackExpected + "\n Found:\n" + trackFound);
                    } else {
                        Map map5 = new HashMap(9);
                        map5.put("id", new ColumnSchema(1, 1, "id", "INTEGER", null, true));
                        map5.put("type", new ColumnSchema(0, 1, "type", "INTEGER", null, true));
                        map5.put("time", new ColumnSchema(0, 1, "time", "INTEGER", null, true));
                        map5.put("url", new ColumnSchema(0, 1, "url", "TEXT", null, false));
                        map5.put("json", new ColumnSchema(0, 1, "json", "TEXT", null, false));
                        map5.put("name", new ColumnSchema(0, 1, "name", "TEXT", null, false));
                        map5.put("logo", new ColumnSchema(0, 1, "logo", "TEXT", null, false));
                        map5.put("home", new ColumnSchema(0, 1, "home", "TEXT", null, false));
                        map5.put("parse", new ColumnSchema(0, 1, "parse", "TEXT", null, false));
                        HashSet hashSet3 = new HashSet(0);
                        HashSet hashSet4 = new HashSet(1);
                        hashSet4.add(new IndexSchema("index_Config_url_type", true, Arrays.asList("url", "type"), Arrays.asList("ASC", "ASC")));
                        TableSchema configExpected = new TableSchema("Config", map5, hashSet3, hashSet4);
                        TableSchema configFound = TableSchema.read(db, "Config");
                        if (!configExpected.equals(configFound)) {
                            result = new ValidationResult(false, "Config(com.github.tvbox.osc.bean.Config).\n Expected:\n" + configExpected + "\n Found:\n" + configFound);
                        } else {
                            Map map6 = new HashMap(5);
                            // Device's id is declared INTEGER PRIMARY KEY AUTOINCREMENT without
                            // NOT NULL, so its boolean is false, unlike the id columns of Track
                            // and Config, which are declared NOT NULL.
                            map6.put("id", new ColumnSchema(1, 1, "id", "INTEGER", null, false));
                            map6.put("uuid", new ColumnSchema(0, 1, "uuid", "TEXT", null, false));
                            map6.put("name", new ColumnSchema(0, 1, "name", "TEXT", null, false));
                            map6.put("ip", new ColumnSchema(0, 1, "ip", "TEXT", null, false));
                            map6.put("type", new ColumnSchema(0, 1, "type", "INTEGER", null, true));
                            HashSet hashSet5 = new HashSet(0);
                            HashSet hashSet6 = new HashSet(1);
                            hashSet6.add(new IndexSchema("index_Device_uuid_name", true, Arrays.asList("uuid", "name"), Arrays.asList("ASC", "ASC")));
                            TableSchema deviceExpected = new TableSchema("Device", map6, hashSet5, hashSet6);
                            TableSchema deviceFound = TableSchema.read(db, "Device");
                            if (!deviceExpected.equals(deviceFound)) {
                                result = new ValidationResult(false, "Device(com.github.tvbox.osc.bean.Device).\n Expected:\n" + deviceExpected + "\n Found:\n" + deviceFound);
                            } else {
                                Map map7 = new HashMap(19);
                                map7.put("key", new ColumnSchema(1, 1, "key", "TEXT", null, true));
                                map7.put("vodPic", new ColumnSchema(0, 1, "vodPic", "TEXT", null, false));
                                map7.put("vodName", new ColumnSchema(0, 1, "vodName", "TEXT", null, false));
                                map7.put("vodFlag", new ColumnSchema(0, 1, "vodFlag", "TEXT", null, false));
                                map7.put("vodRemarks", new ColumnSchema(0, 1, "vodRemarks", "TEXT", null, false));
                                map7.put("episodeUrl", new ColumnSchema(0, 1, "episodeUrl", "TEXT", null, false));
                                map7.put("episodeIndex", new ColumnSchema(0, 1, "episodeIndex", "INTEGER", null, true));
                                map7.put("episodeCount", new ColumnSchema(0, 1, "episodeCount", "INTEGER", null, true));
                                map7.put("revSort", new ColumnSchema(0, 1, "revSort", "INTEGER", null, true));
                                map7.put("revPlay", new ColumnSchema(0, 1, "revPlay", "INTEGER", null, true));
                                map7.put("createTime", new ColumnSchema(0, 1, "createTime", "INTEGER", null, true));
                                map7.put("opening", new ColumnSchema(0, 1, "opening", "INTEGER", null, true));
                                map7.put("ending", new ColumnSchema(0, 1, "ending", "INTEGER", null, true));
                                map7.put("position", new ColumnSchema(0, 1, "position", "INTEGER", null, true));
                                map7.put("duration", new ColumnSchema(0, 1, "duration", "INTEGER", null, true));
                                // Speed is the only REAL column across all the tables, matching
                                // its declaration in createTables.
                                map7.put("speed", new ColumnSchema(0, 1, "speed", "REAL", null, true));
                                map7.put("player", new ColumnSchema(0, 1, "player", "INTEGER", null, true));
                                map7.put("scale", new ColumnSchema(0, 1, "scale", "INTEGER", null, true));
                                map7.put("cid", new ColumnSchema(0, 1, "cid", "INTEGER", null, true));
                                TableSchema historyExpected = new TableSchema("History", map7, new HashSet(0), new HashSet(0));
                                TableSchema historyFound = TableSchema.read(db, "History");
                                if (!historyExpected.equals(historyFound)) {
                                    result = new ValidationResult(false, "History(com.github.tvbox.osc.bean.History).\n Expected:\n" + historyExpected + "\n Found:\n" + historyFound);
                                } else {
                                    Map map8 = new HashMap(6);
                                    // The Download key is TEXT, not an autoincrement integer, so
                                    // ids must be supplied by whoever inserts a row.
                                    map8.put("id", new ColumnSchema(1, 1, "id", "TEXT", null, true));
                                    map8.put("vodPic", new ColumnSchema(0, 1, "vodPic", "TEXT", null, false));
                                    map8.put("vodName", new ColumnSchema(0, 1, "vodName", "TEXT", null, false));
                                    map8.put("url", new ColumnSchema(0, 1, "url", "TEXT", null, false));
                                    map8.put("header", new ColumnSchema(0, 1, "header", "TEXT", null, false));
                                    map8.put("createTime", new ColumnSchema(0, 1, "createTime", "INTEGER", null, true));
                                    TableSchema downloadExpected = new TableSchema("Download", map8, new HashSet(0), new HashSet(0));
                                    TableSchema downloadFound = TableSchema.read(db, "Download");
                                    if (!downloadExpected.equals(downloadFound)) {
                                        result = new ValidationResult(false, "Download(com.github.tvbox.osc.bean.Download).\n Expected:\n" + downloadExpected + "\n Found:\n" + downloadFound);
                                    } else {
                                        Map map9 = new HashMap(11);
                                        map9.put("vodName", new ColumnSchema(1, 1, "vodName", "TEXT", null, true));
                                        map9.put("vodId", new ColumnSchema(0, 1, "vodId", "TEXT", null, false));
                                        map9.put("sourceKey", new ColumnSchema(0, 1, "sourceKey", "TEXT", null, false));
                                        map9.put("flagName", new ColumnSchema(0, 1, "flagName", "TEXT", null, false));
                                        map9.put("qualityIndex", new ColumnSchema(0, 1, "qualityIndex", "INTEGER", null, true));
                                        map9.put("episodeName", new ColumnSchema(0, 1, "episodeName", "TEXT", null, false));
                                        map9.put("episodeUrl", new ColumnSchema(0, 1, "episodeUrl", "TEXT", null, false));
                                        map9.put("episodeIndex", new ColumnSchema(0, 1, "episodeIndex", "INTEGER", null, true));
                                        map9.put("episodeCount", new ColumnSchema(0, 1, "episodeCount", "INTEGER", null, true));
                                        map9.put("position", new ColumnSchema(0, 1, "position", "INTEGER", null, true));
                                        map9.put("updateTime", new ColumnSchema(0, 1, "updateTime", "INTEGER", null, true));
                                        TableSchema playStatusExpected = new TableSchema("PlayStatus", map9, new HashSet(0), new HashSet(0));
                                        TableSchema playStatusFound = TableSchema.read(db, "PlayStatus");
                                        if (!playStatusExpected.equals(playStatusFound)) {
                                            result = new ValidationResult(false, "PlayStatus(com.github.tvbox.osc.bean.PlayStatus).\n Expected:\n" + playStatusExpected + "\n Found:\n" + playStatusFound);
                                        } else {
                                            Map map10 = new HashMap(13);
                                            map10.put("mediaKey", new ColumnSchema(1, 1, "mediaKey", "TEXT", null, true));
                                            // Season and episode take key positions 2 and 3 after
                                            // mediaKey at 1, mirroring PRIMARY KEY(mediaKey,
                                            // season, episode). Listing them in another order
                                            // would fail the comparison.
                                            map10.put("season", new ColumnSchema(2, 1, "season", "INTEGER", null, true));
                                            map10.put("episode", new ColumnSchema(3, 1, "episode", "INTEGER", null, true));
                                            map10.put("position", new ColumnSchema(0, 1, "position", "INTEGER", null, true));
                                            map10.put("duration", new ColumnSchema(0, 1, "duration", "INTEGER", null, true));
                                            map10.put("siteKey", new ColumnSchema(0, 1, "siteKey", "TEXT", null, false));
                                            map10.put("vodId", new ColumnSchema(0, 1, "vodId", "TEXT", null, false));
                                            map10.put("flag", new ColumnSchema(0, 1, "flag", "TEXT", null, false));
                                            map10.put("epName", new ColumnSchema(0, 1, "epName", "TEXT", null, false));
                                            map10.put("showName", new ColumnSchema(0, 1, "showName", "TEXT", null, false));
                                            map10.put("poster", new ColumnSchema(0, 1, "poster", "TEXT", null, false));
                                            map10.put("createTime", new ColumnSchema(0, 1, "createTime", "INTEGER", null, true));
                                            map10.put("updateTime", new ColumnSchema(0, 1, "updateTime", "INTEGER", null, true));
                                            TableSchema tmdbHistoryExpected = new TableSchema("TmdbHistory", map10, new HashSet(0), new HashSet(0));
                                            TableSchema tmdbHistoryFound = TableSchema.read(db, "TmdbHistory");
                                            if (!tmdbHistoryExpected.equals(tmdbHistoryFound)) {
                                                result = new ValidationResult(false, "TmdbHistory(com.github.tvbox.osc.bean.TmdbHistory).\n Expected:\n" + tmdbHistoryExpected + "\n Found:\n" + tmdbHistoryFound);
                                            } else {
                                                // Reached only when all ten tables match, and it is
                                                // the only success result; it carries no message.
                                                result = new ValidationResult(true, null);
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
        return result;
    }

    // Adds the child view for an adapter index; the view is handed back through out[0].
    public int f(int index, boolean append, Object[] out, boolean disappearing) {
        // The index passed in has w subtracted before the view is fetched. The j, o, k and v
        // methods shift their index by the same w.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) this.value;
        View view = gridLayoutManager.f1(index - gridLayoutManager.w);
        // When the layout params' a.k() returns true, the view skips the attach and focus steps
        // below but is still returned through out and measured.
        if (!((q_2) view.getLayoutParams()).a.k()) {
            // The disappearing and append flags pick both arguments of b. Append passes -1 and
            // otherwise 0 is passed; disappearing passes true and otherwise false.
            if (disappearing) {
                if (append) {
                    gridLayoutManager.b(view, -1, true);
                } else {
                    gridLayoutManager.b(view, 0, true);
                }
            } else if (append) {
                gridLayoutManager.b(view, -1, false);
            } else {
                gridLayoutManager.b(view, 0, false);
            }
            // The value -1 leaves the view's own visibility unchanged. Any other value is applied
            // to every view attached here.
            int visibility = gridLayoutManager.L;
            if (visibility != -1) {
                view.setVisibility(visibility);
            }
            androidx.leanback.widget.r_2 scroller = gridLayoutManager.I;
            // Runs only when a scroller exists, is not in its staged state s, and still has a
            // nonzero step count t.
            if (scroller != null && !scroller.s) {
                int remaining = scroller.t;
                if (remaining != 0) {
                    GridLayoutManager owner = scroller.u;
                    int position;
                    // The scan starts one W step from the current F, moving forward when t is
                    // positive and backward when it is negative.
                    if (remaining > 0) {
                        position = owner.F + owner.W;
                    } else {
                        position = owner.F - owner.W;
                    }
                    View target = null;
                    // Walks in steps of W until t reaches zero or s(position) finds no view. For
                    // example, with t = 2, F = 5, W = 1, and views 6 and 7 visible and focusable,
                    // F ends at 7, t at 0, and target is the view at 7.
                    while (scroller.t != 0) {
                        View candidate = scroller.b.x.s(position);
                        if (candidate == null) {
                            break;
                        }
                        // A getVisibility() result of 0 is View.VISIBLE. When R() is true the
                        // candidate must also contain something focusable, otherwise it is passed
                        // over without using up a step.
                        if (candidate.getVisibility() == 0 && (!owner.R() || candidate.hasFocusable())) {
                            owner.F = position;
                            owner.G = 0;
                            int left = scroller.t;
                            if (left > 0) {
                                left--;
                            } else {
                                left++;
                            }
                            // Moves t one step toward zero, whatever its sign, for each candidate
                            // accepted.
                            scroller.t = left;
                            target = candidate;
                        }
                        if (scroller.t > 0) {
                            position += owner.W;
                            continue;
                        }
                        position -= owner.W;
                    }
                    if (target != null && owner.R()) {
                        // Bit 0x20 of C is set only for the duration of requestFocus and then
                        // cleared, so code that reads C during that call sees it set.
                        owner.C |= 0x20;
                        target.requestFocus();
                        owner.C &= ~0x20;
                    }
                }
            }
            if (view.findFocus() != null) {
                ((q_2) view.getLayoutParams()).getClass();
            }
            // The low two bits of C pick between two rules for calling V0.
            int flags = gridLayoutManager.C;
            if ((flags & 3) != 1) {
                // When those bits are not 1, V0 runs only for the view at F with G equal to 0 and
                // no scroller present.
                if (index == gridLayoutManager.F && gridLayoutManager.G == 0 && gridLayoutManager.I == null) {
                    gridLayoutManager.V0();
                }
            } else if ((flags & 4) == 0) {
                int focusPending = flags & 0x10;
                if (focusPending != 0 || index != gridLayoutManager.F || gridLayoutManager.G != 0) {
                    // With bit 0x10 set, the first focusable view at or past F takes over F,
                    // resets G, clears 0x10 and calls V0, so a later view does not repeat this.
                    if (focusPending != 0 && index >= gridLayoutManager.F && view.hasFocusable()) {
                        gridLayoutManager.F = index;
                        gridLayoutManager.G = 0;
                        gridLayoutManager.C &= ~0x10;
                        gridLayoutManager.V0();
                    }
                } else {
                    gridLayoutManager.V0();
                }
            }
            // Runs for every view that passed the a.k() check, after the focus handling above.
            gridLayoutManager.l1(view);
        }
        out[0] = view;
        // The orientation field s picks which measure is returned: Z0 when s is 0, otherwise Y0.
        return gridLayoutManager.s == 0 ? GridLayoutManager.Z0(view) : GridLayoutManager.Y0(view);
    }

    @Override
    public final LoadErrorAction onLoadError(MatchCacheEntry mediaLoadData, long mediaChunkTimeMs, long mediaChunkEndTimeMs, IOException error, int adaptiveFormatEvaluatorEnabled) {
        // Only kind 6 does anything beyond reporting the error. Both branches return DONT_RETRY,
        // so the loader never retries by itself, and any retry comes from the refresh task
        // scheduled below.
        switch (this.kind) {
            case 6:
                {
                    RequestHolder holder = (RequestHolder) mediaLoadData;
                    ManifestTracker tracker = (ManifestTracker) this.value;
                    if (tracker.active) {
                        int httpStatusCode;
                        // Errors that carry no HTTP status get Integer.MAX_VALUE, so they match
                        // neither 410 nor 429 and take the reload-interval branch.
                        if (error instanceof InvalidResponseCodeException) {
                            httpStatusCode = ((InvalidResponseCodeException) error).responseCode;
                        } else {
                            httpStatusCode = Integer.MAX_VALUE;
                        }
                        boolean noRetry = false;
                        long delayMs;
                        // A 410 releases the loader and removes every pending callback on the
                        // refresh handler. The delay is then set to the sentinel
                        // -9223372036854775807, so no new refresh task is posted.
                        if (httpStatusCode == 410) {
                            Loader loadResult = (Loader) tracker.loader;
                            loadResult.release(null);
                            HandlerHolder refreshHandler = (HandlerHolder) tracker.refreshHandler;
                            refreshHandler.handler.removeCallbacksAndMessages(null);
                            delayMs = -9223372036854775807L;
                        } else {
                            delayMs = 300000L;
                            // For 429 the first Retry-After value is read as seconds and turned
                            // into milliseconds, for example "30" gives 30000. If the header is
                            // missing or cannot be parsed, the 300000 ms default stays.
                            if (httpStatusCode == 429) {
                                List retryAfter = (List) holder.response.headers.get("Retry-After");
                                if (retryAfter != null) {
                                    try {
                                        delayMs = 1000L * Long.parseLong((String) retryAfter.get(0));
                                    } catch (NumberFormatException e) {
                                        Log.w("SteeringManifestTracker",
                                                "Retry-After header string doesn't contain a parsable long");
                                    }
                                }
                            } else {
                                // Any other status uses the last manifest's reload interval when
                                // one is set. Without a manifest, or when its interval holds the
                                // sentinel, the delay stays at 300000 ms.
                                Manifest manifest = (Manifest) tracker.manifest;
                                if (manifest != null) {
                                    long reloadIntervalMs = manifest.reloadIntervalMs;
                                    if (reloadIntervalMs != -9223372036854775807L) {
                                        delayMs = reloadIntervalMs;
                                    }
                                }
                            }
                        }
                        // Every case except 410 posts a refresh task (ManifestTask with 1) after
                        // delayMs.
                        if (delayMs != -9223372036854775807L) {
                            HandlerHolder refreshHandler = (HandlerHolder) tracker.refreshHandler;
                            ManifestTask refreshTask = new ManifestTask(tracker, 1);
                            refreshHandler.handler.postDelayed(refreshTask, delayMs);
                        }
                        // Only the 410 case leaves the sentinel delay, so it is the only one
                        // reported as noRetry.
                        if (delayMs == -9223372036854775807L) {
                            noRetry = true;
                        }
                        // The notifier is posted on the callback handler rather than run here, and
                        // the load error is then reported to the event dispatcher with the fixed
                        // type 8.
                        ErrorNotifier notifier = new ErrorNotifier(this, error, noRetry);
                        ((HandlerHolder) tracker.callbackHandler).post(notifier);
                        SourceParams params = ManifestTracker.toSourceParams(holder, mediaChunkTimeMs, mediaChunkEndTimeMs);
                        LoadEventDispatcher dispatcher = (LoadEventDispatcher) tracker.events;
                        dispatcher.loadError(params, 8, error, noRetry);
                    }
                    // Returned even when the tracker is not active, in which case nothing above
                    // runs.
                    return Loader.DONT_RETRY;
                }
            default:
                {
                    // Non-manifest kinds pass the error to the pending load's callback. A null
                    // value is skipped without any report.
                    PendingLoad pendingLoad = (PendingLoad) this.value;
                    if (pendingLoad != null) {
                        pendingLoad.callback.onError(error);
                    }
                    return Loader.DONT_RETRY;
                }
        }
    }

    @Override
    public final View getRoot() {
        // The root is value itself, cast to ProgressBar, so this works only for instances built
        // with a ProgressBar.
        return (ProgressBar) this.value;
    }

    public int j() {
        // Returns v.b() shifted up by w, the same shift that f and the other index methods undo.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) this.value;
        return gridLayoutManager.v.b() + gridLayoutManager.w;
    }

    public int o(int index) {
        // Measures the child into the static Rect j0, which every call shares, and then reads one
        // side of it.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) this.value;
        View view = gridLayoutManager.s(index - gridLayoutManager.w);
        Rect rect = GridLayoutManager.j0;
        gridLayoutManager.B(rect, view);
        // When s is 0 the width is returned, otherwise the height, so the measure follows the same
        // s field that f checks.
        if (gridLayoutManager.s == 0) {
            return rect.width();
        }
        return rect.height();
    }

    public int k(int index) {
        // Bit 0x40000 of C picks t.b(view); without it, t.e(view) is used.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) this.value;
        View view = gridLayoutManager.s(index - gridLayoutManager.w);
        if ((0x40000 & gridLayoutManager.C) != 0) {
            return gridLayoutManager.t.b(view);
        }
        return gridLayoutManager.t.e(view);
    }

    public void v(int index) {
        // When the low two bits of C equal 1, F0 gets B, a.o(view) and the view. Any other value
        // passes the view and B to z0 instead.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) this.value;
        View view = gridLayoutManager.s(index - gridLayoutManager.w);
        if ((gridLayoutManager.C & 3) == 1) {
            gridLayoutManager.F0(gridLayoutManager.B, gridLayoutManager.a.o(view), view);
        } else {
            gridLayoutManager.z0(view, gridLayoutManager.B);
        }
    }

    @Override
    public final void tail(Node node, int depth) {
        // After leaving a block element whose next sibling is text, one space is added unless sb
        // already ends in whitespace. This keeps the block's text from running into the following
        // text.
        if (node instanceof DoubanSubject) {
            DoubanSubject doubanSubject = (DoubanSubject) node;
            if (doubanSubject.descriptor.isBlock) {
                if (node.nextSibling() instanceof TextNode) {
                    StringBuilder sb = (StringBuilder) this.value;
                    if (!TextNode.endsWithSpace(sb)) {
                        sb.append(' ');
                    }
                }
            }
        }
    }

    @Override
    public final void head(Node node, int depth) {
        // Text nodes are appended to the shared StringBuilder in document order. For a block
        // element followed by text "b", with sb already "a", tail adds the space and this call
        // appends "b" after it.
        boolean isText = node instanceof TextNode;
        Object obj = this.value;
        if (isText) {
            TextNode textNode = (TextNode) node;
            String text = textNode.text();
            StringBuilder sb = (StringBuilder) obj;
            // When the parent preserves whitespace or the node is raw text, the text goes in
            // unchanged. Otherwise appendNormalized also receives whether sb already ends with a
            // space.
            if (!DoubanSubject.preservesWhitespace(textNode.parent) && !(textNode instanceof RawTextNode)) {
                WhitespaceUtil.appendNormalized(sb, text, TextNode.endsWithSpace(sb));
                return;
            } else {
                sb.append(text);
                return;
            }
        }
        if (node instanceof DoubanSubject) {
            DoubanSubject doubanSubject = (DoubanSubject) node;
            StringBuilder sb2 = (StringBuilder) obj;
            // At a block element or br, a single space is added before its content, but only if sb
            // is not empty and does not already end with whitespace. This stops the output from
            // starting with a space or doubling one.
            if (sb2.length() > 0) {
                DetailFragment detailFragment = doubanSubject.descriptor;
                if (detailFragment.isBlock || detailFragment.name.equals("br")) {
                    if (TextNode.endsWithSpace(sb2)) {
                        return;
                    }
                    sb2.append(' ');
                }
            }
        }
    }

    public void b(Object item, int index, int length, int rowIndex, int edge) {
        // Places one child along both axes and then restores its saved view state. Y.c marks
        // reversed flow and decides which way the length extends from the edge.
        View view = (View) item;
        GridLayoutManager gridLayoutManager = (GridLayoutManager) this.value;
        // Integer.MIN_VALUE and Integer.MAX_VALUE mark an edge that was not given. It is then
        // taken from the primary axis: j when not reversed, and i minus k when reversed.
        if (edge == Integer.MIN_VALUE || edge == Integer.MAX_VALUE) {
            boolean reversed = gridLayoutManager.Y.c;
            ComponentHolder componentHolder = gridLayoutManager.a0;
            if (!reversed) {
                edge = ((v0_2) componentHolder.primary).j;
            } else {
                v0_2 axis = (v0_2) componentHolder.primary;
                edge = axis.i - axis.k;
            }
        }
        int end;
        int start;
        // With edge 100 and length 40, forward flow gives start 100 and end 140, while reversed
        // flow gives start 60 and end 100.
        if (!gridLayoutManager.Y.c) {
            end = length + edge;
            start = edge;
        } else {
            start = edge - length;
            end = edge;
        }
        // The secondary offset adds the row's c1 value to the secondary axis j and subtracts M_3.
        int secondaryStart = gridLayoutManager.c1(rowIndex) + ((v0_2) gridLayoutManager.a0.secondary).j - gridLayoutManager.M_3;
        ViewStateStore stateStore = gridLayoutManager.f0;
        // Saved states are keyed by the index as a decimal string. A view with no saved entry
        // keeps its current state.
        if ((StateCache) stateStore.cache != null) {
            String key = Integer.toString(index);
            SparseArray savedStates = (SparseArray) ((StateCache) stateStore.cache).get(key);
            if (savedStates != null) {
                view.restoreHierarchyState(savedStates);
            }
        }
        ((GridLayoutManager) this.value).j1(view, rowIndex, start, end, secondaryStart);
        // G1 runs only while v.g is false.
        if (!gridLayoutManager.v.g) {
            gridLayoutManager.G1();
        }
        // This block runs only when the low two bits of C are not 1, the opposite case from the
        // one in f that moves focus while views are added.
        if ((gridLayoutManager.C & 3) != 1) {
            androidx.leanback.widget.r_2 scroller = gridLayoutManager.I;
            if (scroller != null) {
                boolean staged = scroller.s;
                GridLayoutManager owner = scroller.u;
                if (staged) {
                    int pending = scroller.t;
                    if (pending != 0) {
                        scroller.t = owner.p1(pending, true);
                    }
                }
                int remaining = scroller.t;
                // The scroller's a is reset to F and j() is called when no steps remain, or when
                // steps remain in a direction where h1() or g1() reports true.
                if (remaining == 0 || remaining > 0 && owner.h1() || scroller.t < 0 && owner.g1()) {
                    scroller.a = owner.F;
                    scroller.j();
                }
            }
        }
    }

    @Override
    public final void onLoadCanceled(MatchCacheEntry mediaLoadData, long loadTaskId, long mediaChunkStartTimeMs, boolean released) {
        // Kind 6 forwards the cancel to the event dispatcher as type 8 while the tracker is
        // active. Every other kind ignores it.
        switch (this.kind) {
            case 6:
                {
                    RequestHolder holder = (RequestHolder) mediaLoadData;
                    ManifestTracker tracker = (ManifestTracker) this.value;
                    if (tracker.active) {
                        SourceParams params = ManifestTracker.toSourceParams(holder, loadTaskId, mediaChunkStartTimeMs);
                        LoadEventDispatcher dispatcher = (LoadEventDispatcher) tracker.events;
                        dispatcher.loadCanceled(params, 8);
                    }
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void onLoadCompleted(MatchCacheEntry mediaLoadData, long loadTaskId, long mediaChunkStartTimeMs, int adaptiveFormatEvaluatorEnabled) {
        // Kind 6 reports completion to the dispatcher as type 8 while the tracker is active. Every
        // other kind ignores it.
        switch (this.kind) {
            case 6:
                {
                    RequestHolder holder = (RequestHolder) mediaLoadData;
                    ManifestTracker tracker = (ManifestTracker) this.value;
                    if (tracker.active) {
                        SourceParams params = ManifestTracker.toSourceParams(holder, loadTaskId, mediaChunkStartTimeMs);
                        LoadEventDispatcher dispatcher = (LoadEventDispatcher) tracker.events;
                        dispatcher.loadCompleted(params, 8, adaptiveFormatEvaluatorEnabled);
                    }
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public final void onLoadStartedTransfer(MatchCacheEntry mediaLoadData, long loadTaskId, long mediaChunkStartTimeMs) {
        switch (this.kind) {
            case 6:
                {
                    RequestHolder holder = (RequestHolder) mediaLoadData;
                    // Nothing happens once the tracker is inactive, so no manifest is stored and
                    // no refresh task is scheduled.
                    if (((ManifestTracker) this.value).active) {
                        Manifest manifest = (Manifest) holder.result;
                        ManifestTracker tracker = (ManifestTracker) this.value;
                        // The new manifest replaces the stored one before anything reads it.
                        // onLoadError reads it later to find the reload interval.
                        tracker.manifest = manifest;
                        ((HandlerHolder) tracker.callbackHandler).post(new DispatchRunnable(this, manifest, 10));
                        ManifestTracker current = (ManifestTracker) this.value;
                        Uri manifestUri = (Uri) current.manifestUri;
                        Uri reloadUri = manifest.reloadUri;
                        if (reloadUri != null) {
                            String reloadUrl = reloadUri.toString();
                            // An absolute reload URI (one with a scheme) replaces the manifest
                            // URI as is. Any other reload URI is resolved against the current
                            // manifest URI.
                            if (reloadUrl != null && UriUtil.isAbsolute(reloadUrl)) {
                                manifestUri = reloadUri;
                            } else {
                                manifestUri = UriUtil.resolveToUri(manifestUri.toString(), reloadUri.toString());
                            }
                        }
                        // The stored URI is updated only when the manifest names a reload URI.
                        // Otherwise the same URI is used for the next load.
                        current.manifestUri = manifestUri;
                        long reloadIntervalMs = manifest.reloadIntervalMs;
                        // A manifest with no reload interval, marked by the sentinel, gets the
                        // 300000 ms default, the same fallback that onLoadError uses.
                        long delayMs = reloadIntervalMs == -9223372036854775807L ? 300000L : reloadIntervalMs;
                        HandlerHolder refreshHandler = (HandlerHolder) ((ManifestTracker) this.value).refreshHandler;
                        ManifestTracker owner = (ManifestTracker) this.value;
                        // This task is built with 0, while the error path in onLoadError builds it
                        // with 1.
                        ManifestTask refreshTask = new ManifestTask(owner, 0);
                        refreshHandler.handler.postDelayed(refreshTask, delayMs);
                        SourceParams params = ManifestTracker.toSourceParams(holder, loadTaskId, mediaChunkStartTimeMs);
                        LoadEventDispatcher dispatcher = (LoadEventDispatcher) ((ManifestTracker) this.value).events;
                        dispatcher.loadStarted(params, 8);
                    }
                    return;
                }
            default:
                {
                    PendingLoad pendingLoad = (PendingLoad) this.value;
                    if (pendingLoad != null) {
                        boolean ready;
                        // The ready flag is read while holding InitState.lock, so the value seen
                        // is the one last written under that lock.
                        synchronized (InitState.lock) {
                            ready = InitState.ready;
                        }
                        // Before initialization is ready, the load fails at once with an
                        // IOException that wraps a ConcurrentModificationException, and start() is
                        // not called.
                        if (!ready) {
                            IOException e = new IOException(new ConcurrentModificationException());
                            pendingLoad.callback.onError(e);
                        } else {
                            pendingLoad.start();
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Marks the FragmentController's state as not saved; it requires value to be a
     * FragmentController.
     */
    public final void notifyDataChanged() {
        ((FragmentController) this.value).noteStateNotSaved();
    }

    /**
     * Writes into the kind 16 Bundle with putParcelable. An existing entry under the same key is
     * replaced.
     */
    public void putBitmap(String key, Bitmap bitmap) {
        KeyMap keyTypes = KeyMap.METADATA_TYPES;
        // Keys listed in KeyMap.METADATA_TYPES must be registered with type 2 to take a Bitmap.
        // Unlisted keys are stored without any check.
        if (keyTypes.containsKey(key) && ((Integer) keyTypes.getOrDefault(key, null)).intValue() != 2) {
            throw new IllegalArgumentException(StringUtil.concat("The ", key, " key cannot be used to put a Bitmap"));
        }
        ((Bundle) this.value).putParcelable(key, bitmap);
    }

    public void putString(String key, String text) {
        KeyMap keyTypes = KeyMap.METADATA_TYPES;
        // A listed key whose registered type is not 1 is rejected before anything is written. For
        // example, a key registered with 2 accepts putBitmap but throws here. Unlisted keys are
        // stored unchecked.
        if (keyTypes.containsKey(key) && ((Integer) keyTypes.getOrDefault(key, null)).intValue() != 1) {
            throw new IllegalArgumentException(StringUtil.concat("The ", key, " key cannot be used to put a String"));
        }
        ((Bundle) this.value).putCharSequence(key, text);
    }

    @Override
    public final void onChanged(Object owner) {
        // Runs only for a non-null owner and only when the fragment shows its content as a dialog.
        if (((LifecycleOwner) owner) != null) {
            androidx.fragment.app.DialogFragment dialogFragment = (androidx.fragment.app.DialogFragment) this.value;
            if (dialogFragment.getShowsDialog()) {
                View view = dialogFragment.requireView();
                // A view that already has a parent cannot become the dialog's content, so this
                // fails early with IllegalStateException.
                if (view.getParent() != null) {
                    throw new IllegalStateException("DialogFragment can not be attached to a container view");
                }
                // When no dialog exists yet, the view is left unattached and no error is raised.
                if (dialogFragment.getDialog() != null) {
                    // Priority 3 is Log.DEBUG, so the message is built only when debug logging is
                    // on for that tag.
                    if (Log.isLoggable("FragmentManager", 3)) {
                        Log.d("FragmentManager", "DialogFragment " + this + " setting the content view on " + dialogFragment.getDialog());
                    }
                    dialogFragment.getDialog().setContentView(view);
                }
            }
        }
    }

    @Override
    public final void onRelease() {
        // Refreshes the player view when one is set; with no player view, release does nothing.
        TitleCleaner titleCleaner = (TitleCleaner) this.value;
        CustomExoView fullscreenPlayerFragment = titleCleaner.playerFragment;
        if (fullscreenPlayerFragment != null) {
            fullscreenPlayerFragment.refresh();
        }
    }

    @Override
    public void onPrepare() {
        // The frame counts are updated only when a surface is already set.
        TitleCleaner ttitleCleaner = (TitleCleaner) this.value;
        if (ttitleCleaner.surface != null) {
            ttitleCleaner.updateFrameCounts(0, 1);
        }
    }

    @Override
    public void onStart() {
        ((a0_2) this.value).a();
    }

    @Override
    public void onSurfaceDestroyed() {
        // The current surface is reported to the event listener and surfaceReported is set to
        // true. With no surface, neither happens.
        TitleCleaner titleCleaner = (TitleCleaner) this.value;
        Surface surface = titleCleaner.surface;
        if (surface != null) {
            titleCleaner.eventListener.onSurfaceSet(surface);
            titleCleaner.surfaceReported = true;
        }
    }

    /**
     * Video size changes are ignored; the method body is empty.
     */
    @Override
    public void onFormatChanged(VideoSize videoSize) {
    }

    private void onLoadStarted(MatchCacheEntry mediaLoadData, long loadTaskId, long mediaChunkStartTimeMs, boolean released) {
    }

    private void onLoadProgress(MatchCacheEntry mediaLoadData, long loadTaskId, long mediaChunkStartTimeMs, int adaptiveFormatEvaluatorEnabled) {
    }
}

package com.github.tvbox.osc.player.danmaku;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.github.tvbox.osc.util.DanmakuStyleHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.DanmakuFactory;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Bilibili danmaku XML parser. Each &lt;d&gt; element is first collected into a
 * lightweight {@link RawItem} list, which is sorted and time-staggered before the
 * items are turned into {@link BaseDanmaku} objects.
 */
public final class BiliXmlLiteParser extends BaseDanmakuParser {
    /**
     * Index 0 is opaque white. It is the fallback for an empty color, and the whole table is the
     * pool that white items are recolored from.
     */
    public static final int[] DANMAKU_COLORS = {
            0xFFFFFFFF,
            0xFFFFF59D,
            0xFFB3E5FC,
            0xFFC8E6C9,
            0xFFFFCCBC,
            0xFFE1BEE7
    };
    public final float danmakuTextSize;
    public final String charset;

    public BiliXmlLiteParser(float danmakuTextSize, String charset) {
        this.danmakuTextSize = danmakuTextSize;
        // charset must not be null, since isEmpty() is called on it. An empty string falls back to
        // UTF-8.
        this.charset = charset.isEmpty() ? "UTF-8" : charset;
    }

    /**
     * Parses a decimal, "#"-prefixed or "0x"-prefixed hex color value and forces
     * full alpha. Empty input yields white.
     */
    public static int parseColor(String value) {
        if (TextUtils.isEmpty(value)) {
            return DANMAKU_COLORS[0];
        }
        // Whitespace-only input passes the isEmpty check but trims to "", and parseLong then
        // throws NumberFormatException. A lone "#" or "0x" does the same. The caller catches it
        // and drops the item.
        String s = value.trim();
        int base = 10;
        if (s.startsWith("#")) {
            base = 16;
            s = s.substring(1);
        } else if (s.startsWith("0x") || s.startsWith("0X")) {
            base = 16;
            s = s.substring(2);
        }
        // Only the low 24 bits are kept, so alpha is always 0xFF and higher bits are dropped.
        // Examples: "16777215" gives 0xFFFFFFFF, "#FF0000" gives 0xFFFF0000, "0x1FF0000" gives
        // 0xFFFF0000, and "-1" gives 0xFFFFFFFF.
        return (int) (0xFF000000L | (Long.parseLong(s, base) & 0x00FFFFFFL));
    }

    /**
     * Must be called with the parser on a START_TAG. Depth 1 stands for that open element, so the
     * method returns after consuming its matching END_TAG. The caller's next() then moves past the
     * element. Only text directly inside it is kept, and text of nested elements is skipped. The
     * result is trimmed, and "" means no text. Hitting END_DOCUMENT first ends the loop early.
     */
    public static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        StringBuilder sb = null;
        int depth = 1;
        while (depth > 0) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            } else if (eventType == XmlPullParser.START_TAG) {
                depth++;
            } else if (eventType == XmlPullParser.END_TAG) {
                depth--;
            } else if (depth == 1 && (eventType == XmlPullParser.TEXT || eventType == XmlPullParser.CDSECT || eventType == XmlPullParser.ENTITY_REF)) {
                String text = parser.getText();
                if (text != null && !text.isEmpty()) {
                    if (sb == null) {
                        sb = new StringBuilder(text.length() + 32);
                    }
                    sb.append(text);
                }
            }
        }
        return sb == null ? "" : sb.toString().trim();
    }

    @Override
    public final IDanmakus parse() {
        String charset = this.charset;
        DanmakuContext ctx = this.mContext;
        // With a comparator from the context, the result list is built time-sorted using it.
        // Otherwise the default Danmakus is used.
        IDanmakus.BaseComparator comparator = (ctx != null) ? ctx.getBaseComparator() : null;
        Danmakus result = comparator != null ? new Danmakus(Danmakus.ST_BY_TIME, false, comparator) : new Danmakus();
        IDataSource<?> dataSource = this.mDataSource;
        if (dataSource == null) {
            return result;
        }
        Object data = dataSource.data();
        // Only InputStream sources are read. Any other source yields an empty result, not an
        // error.
        if (!(data instanceof InputStream)) {
            return result;
        }
        InputStream inputStream = (InputStream) data;
        DanmakuContext context = this.mContext;
        // Without a context a standalone factory is created. The display-size refresh needs a
        // context, so it is only done in that case.
        DanmakuFactory factory = context != null ? context.mDanmakuFactory : DanmakuFactory.create();
        if (context != null) {
            factory.notifyDispSizeChanged(context);
        }
        XmlPullParser parser = Xml.newPullParser();
        ArrayList<RawItem> rawItems = new ArrayList<>(1024);

        // ---- Type filtering mask ----
        // Read once per parse: bit 1 scroll, bit 2 reverse, bit 4 top, bit 8 bottom.
        final int typeMask = DanmakuStyleHelper.getTypeMask();
        // Mode 6 (reverse) is gated by bit 2 through enableCurrent.
        final boolean enableTop    = (typeMask & 4) != 0;
        final boolean enableBottom = (typeMask & 8) != 0;
        final boolean enableCurrent= (typeMask & 2) != 0;
        final boolean enableScroll = (typeMask & 1) != 0;

        Throwable failure = null;
        // Counters for emoji resolved and items filtered by type; logged once at
        // the end of parse().
        int emojiResolved = 0;
        int filteredOutByType = 0;
        try {
            parser.setInput(inputStream, charset);
            int eventType = parser.next();
            // ---- Streaming pass: parse each <d> directly into ArrayList<RawItem> ----
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "d".equalsIgnoreCase(parser.getName())) {
                    String p = parser.getAttributeValue(null, "p");
                    // A <d> without p is skipped without reading its body. Its text then reaches
                    // the outer loop as a TEXT event and is ignored there.
                    if (TextUtils.isEmpty(p)) {
                        eventType = parser.next();
                        continue;
                    }
                    // Read before p is split, so the element body is consumed even when p later
                    // turns out invalid.
                    String text = readText(parser);
                    if (TextUtils.isEmpty(text)) {
                        eventType = parser.next();
                        continue;
                    }
                    // The -1 limit keeps trailing empty fields. Field 0 is seconds, 1 the mode and
                    // 3 the color, and field 2 is not read. Example: "12.5,1,25,16777215" gives
                    // 12500 ms, scroll, white.
                    String[] parts = p.split(",", -1);
                    if (parts.length < 4) {
                        eventType = parser.next();
                        continue;
                    }
                    float time;
                    int typeValue, colorValue;
                    try {
                        time = Float.parseFloat(parts[0].trim());
                        // p1 = mode (1 scroll, 4 bottom, 5 top, 6 reverse).
                        typeValue = Integer.parseInt(parts[1].trim());
                        // Also catches NumberFormatException thrown by parseColor.
                        colorValue = parseColor(parts[3].trim());
                    } catch (NumberFormatException ignored) {
                        eventType = parser.next();
                        continue;
                    }
                    // Float.parseFloat accepts "NaN" and "Infinity", so these have to be rejected
                    // after parsing.
                    if (Float.isNaN(time) || Float.isInfinite(time) || time < 0) {
                        eventType = parser.next();
                        continue;
                    }

                    // Map bilibili mode value -> canonical type constant.
                    final int mappedType;
                    // Any mode other than 4, 5 or 6, including unknown values, is treated as
                    // scroll.
                    switch (typeValue) {
                        case 4: mappedType = 4; break; // bottom
                        case 5: mappedType = 5; break; // top
                        case 6: mappedType = 6; break; // reverse
                        default: mappedType = 1; break; // scroll (1)
                    }

                    // ---- Type filter check ----
                    // If this type is disabled by the preference, skip it entirely.
                    final boolean allowed;
                    switch (mappedType) {
                        case 4: allowed = enableBottom; break;
                        case 5: allowed = enableTop; break;
                        case 6: allowed = enableCurrent; break;
                        case 1: allowed = enableScroll; break;
                        default: allowed = true; break;
                    }
                    // Filtered items are only counted, never stored, so they take no part in
                    // sorting or staggering.
                    if (!allowed) { ++filteredOutByType; eventType = parser.next(); continue; }

                    // Replace [name] / [tv_name] shortcodes and &#NNNNN; entities with
                    // the Unicode emoji they represent. The resolver returns the same
                    // instance when nothing changed.
                    String to = DanmakuEmojiResolver.resolve(text);
                    // != is an identity check on purpose. It counts texts that changed, not how
                    // many replacements were made.
                    if (to != text) emojiResolved++;

                    // Seconds become milliseconds in float and are truncated toward zero. Example:
                    // 12.3456 becomes 12345.
                    rawItems.add(new RawItem((long) (time * 1000.0f), mappedType, to, colorValue));
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            // Fault-tolerant: keep whatever was parsed so far and log the diagnostics.
            if (failure == null) failure = e;
        }
        // Logged once per file.
        if (failure == null) {
            Log.i("DanmakuFlow",
                    "parser stats raws=" + rawItems.size()
                            + " emoji=" + emojiResolved
                            + " filteredByType=" + filteredOutByType
                            + " typeMask=0x" + Integer.toHexString(typeMask)
                            + " charset=" + charset);
        } else {
            // The line and column show where the parser stopped, and items read before that point
            // are still returned.
            Log.w("DanmakuFlow",
                    "parser stats raws=" + rawItems.size()
                            + " emoji=" + emojiResolved
                            + " filteredByType=" + filteredOutByType
                            + " typeMask=0x" + Integer.toHexString(typeMask)
                            + " charset=" + charset
                            + " failure=" + failure.getClass().getSimpleName()
                            + " msg=" + failure.getMessage()
                            + " line=" + parser.getLineNumber()
                            + " col=" + parser.getColumnNumber());
        }

        // ---- Post-process: sort, stagger and hand off to IDanmakus ----
        if (!rawItems.isEmpty()) {
            // 1) Sort by time.
            Collections.sort(rawItems, new Comparator<RawItem>() {
                @Override
                public int compare(RawItem o1, RawItem o2) {
                    return Long.compare(o1.time, o2.time);
                }
            });
            // 2) Bucket into 1-second groups and stagger items inside groups that
            // have more than one entry.
            final int total = rawItems.size();
            // Starting below every real time lets the first item keep its own time.
            long lastTime = Long.MIN_VALUE;
            int i = 0;
            while (i < total) {
                long curMs = rawItems.get(i).time;
                int j = i;
                // A group is every item less than 1000 ms after the group's first item. Later
                // items still hold their unshifted times, so group bounds ignore earlier
                // staggering.
                while (j < total) {
                    long delta = rawItems.get(j).time - curMs;
                    if (delta >= 1000L) break;
                    ++j;
                }
                int groupSize = j - i;
                // Each item is moved forward if it would not be strictly after the
                // previous one, keeping times monotonic.
                for (int k = i; k < j; ++k) {
                    RawItem raw = rawItems.get(k);
                    long stagger;
                    if (groupSize <= 1) {
                        stagger = 0L;
                    } else {
                        // Offset derived from the text hash, within one second.
                        String text = raw.text;
                        // floorMod keeps the offset in 0..999 even for negative hash codes. Items
                        // with the same text get the same offset.
                        stagger = (text == null) ? 0L : Math.floorMod(text.hashCode(), 1000L);
                    }
                    long target = raw.time + stagger;
                    // The clamp runs across groups too, so times strictly increase in list order.
                    // Example: a group at 5000 and 5200 with offsets 700 and 100 becomes 5700 and
                    // 5701. A later single item at 5650 would become 5702.
                    if (target <= lastTime) target = lastTime + 1L;
                    raw.time = target;
                    lastTime = target;
                }
                i = j;
            }
            // 3) Re-sort after stagger.
            Collections.sort(rawItems, new Comparator<RawItem>() {
                @Override
                public int compare(RawItem o1, RawItem o2) {
                    return Long.compare(o1.time, o2.time);
                }
            });
            // 4) Materialise into `IDanmakus`.
            for (RawItem raw : rawItems) {
                BaseDanmaku item = factory.createDanmaku(raw.type, this.mContext);
                // A null from the factory for a type skips that item.
                if (item == null) continue;
                DanmakuContext classContext = this.mContext;
                if (classContext != null) item.flags = classContext.mGlobalFlagValues;
                item.setTime(raw.time);
                item.text = raw.text;
                item.textSize = this.danmakuTextSize;
                // Non-white items keep their own RGB with full alpha; white items
                // get a palette color chosen by the text hash.
                int rgb = raw.color & 0x00FFFFFF;
                // Alpha is ignored in the white test. White items take a palette entry chosen by
                // text hash (6 entries, 0..5), and entry 0 keeps them white.
                item.textColor = (rgb == 0x00FFFFFF)
                        ? DANMAKU_COLORS[Math.floorMod((raw.text == null ? 0 : raw.text.hashCode()), DANMAKU_COLORS.length)]
                        : (0xFF000000 | rgb);
                item.textShadowColor = Color.BLACK;
                // The timer is set only when one is present. Items otherwise keep whatever timer
                // the factory gave them.
                if (this.mTimer != null) item.setTimer(this.mTimer);
                result.addItem(item);
            }
        }
        return result;
    }

    /** Per-item raw record used during parse() post-processing. */
    public static final class RawItem {
        /**
         * Mutable only because the stagger pass rewrites it, and it is in milliseconds.
         */
        public long time;
        public final int type;
        public final int color;
        public final String text;

        /**
         * The argument order is time, type, text, color, which differs from the field order.
         */
        public RawItem(long time, int type, String text, int color) {
            this.time = time;
            this.type = type;
            this.color = color;
            this.text = text;
        }
    }
}

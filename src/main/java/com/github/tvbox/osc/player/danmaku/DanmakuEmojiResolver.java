package com.github.tvbox.osc.player.danmaku;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Resolves bilibili-style emoji shortcodes &amp; HTML character references
 * in danmaku text into the corresponding Unicode emoji.</p>
 *
 * <p>Recognised forms:</p>
 * <ul>
 *   <li><code>&amp;#NNNNN;</code> (decimal) / <code>&amp;#xNNNNN;</code> (hex) numeric
 *       character references.</li>
 *   <li><code>[name]</code> and <code>[tv_name]</code> shortcodes listed in
 *       {@link #EMOJI_MAP} (the <code>tv_</code> prefix is case-insensitive).</li>
 * </ul>
 */
public final class DanmakuEmojiResolver {

    // ---- Shortcode registry ---------------------------------------------
    // Names are matched verbatim; a `tv_` prefixed form is stripped of the
    // prefix before lookup.
    public static final Map<String, String> EMOJI_MAP;
    /**
     * Decimal takes up to 7 digits and hex up to 6. Values above U+10FFFF match the pattern but
     * are rejected later. Example: "&#65;" becomes "A".
     */
    public static final Pattern HTML_ENTITY_PATTERN =
            Pattern.compile("&#(?:(\\d{1,7})|[xX]([0-9a-fA-F]{1,6}));");
    /**
     * The name is 1 to 12 UTF-16 chars with no brackets or whitespace, so "[a b]" or nested
     * brackets never match.
     */
    public static final Pattern BRACKET_EMOJI_PATTERN =
            Pattern.compile("\\[([^\\[\\]\\s]{1,12})\\]");

    /**
     * A later call with a name already present replaces the earlier emoji, since the map is a
     * plain HashMap.
     */
    public static void addEmoji(HashMap<String, String> map, String emoji, String... names) {
        for (String n : names) {
            map.put(n, emoji);
        }
    }

    static {
        HashMap<String, String> m = new HashMap<>(160);
        // 笑脸
        addEmoji(m, "\uD83E\uDD23", "笑哭", "笑死", "笑哭了");   // 🤣
        addEmoji(m, "\uD83D\uDE02", "笑cry");                   // 😂
        addEmoji(m, "\uD83D\uDE06", "大笑", "哈哈");            // 😆
        addEmoji(m, "\uD83D\uDE42", "微笑");                   // 🙂
        addEmoji(m, "\uD83D\uDE0A", "开心", "害羞");            // 😊
        addEmoji(m, "\uD83D\uDE04", "太开心");                  // 😄
        addEmoji(m, "\uD83D\uDE0F", "doge", "doge脸", "滑稽", "呵呵", "嘿嘿"); // 😏
        addEmoji(m, "\uD83D\uDE0E", "酷", "墨镜", "霸气");      // 😎
        addEmoji(m, "\uD83D\uDE08", "坏笑", "邪恶");            // 😈
        addEmoji(m, "\uD83E\uDD7A", "可怜", "卖萌");            // 🥺
        addEmoji(m, "\uD83D\uDE0B", "馋", "好吃", "舔屏");      // 😋
        addEmoji(m, "\uD83E\uDD24", "口水");                   // 🤤
        addEmoji(m, "\uD83E\uDD29", "星星眼");                 // 🤩
        // 哭/累
        addEmoji(m, "\uD83D\uDE2D", "流泪", "哭", "大哭", "泪奔"); // 😭
        addEmoji(m, "\uD83D\uDE22", "伤心", "难过");            // 😢
        addEmoji(m, "\uD83D\uDE1E", "失望");                   // 😞
        addEmoji(m, "\uD83D\uDC94", "心碎");                   // 💔
        // 怒/吐
        addEmoji(m, "\uD83D\uDE21", "发怒", "怒", "生气");     // 😡
        addEmoji(m, "\uD83E\uDD2C", "骂人", "脏话");           // 🤬
        addEmoji(m, "\uD83D\uDE24", "哼");                    // 😤
        // 惊/害羞
        addEmoji(m, "\uD83D\uDE31", "吃惊", "震惊", "吓死");    // 😱
        addEmoji(m, "\uD83D\uDE32", "惊喜");                  // 😲
        addEmoji(m, "\uD83D\uDE2E", "惊讶");                  // 😮
        addEmoji(m, "\uD83D\uDE33", "脸红", "羞涩");          // 😳
        // 手势/思考
        addEmoji(m, "\uD83E\uDD14", "思考", "想");            // 🤔
        // 各种无聊
        addEmoji(m, "\uD83E\uDD71", "哈欠");                  // 🥱
        addEmoji(m, "\uD83D\uDE12", "鄙视", "无奈");          // 😒
        addEmoji(m, "\uD83D\uDE36", "无语", "呆", "石化");     // 😶
        addEmoji(m, "\uD83E\uDD10", "闭嘴");                  // 🤐
        // 尴尬
        addEmoji(m, "\uD83D\uDE05", "汗", "尴尬");             // 😅
        addEmoji(m, "\uD83E\uDD26", "捂脸");                  // 🤦
        addEmoji(m, "\uD83E\uDD37", "耸肩");                  // 🤷
        // 生病
        addEmoji(m, "\uD83D\uDE34", "睡觉", "睡");            // 😴
        addEmoji(m, "\uD83E\uDD76", "冷");                   // 🥶
        addEmoji(m, "\uD83E\uDD75", "热");                   // 🥵
        addEmoji(m, "\uD83E\uDD12", "病");                   // 🤒
        addEmoji(m, "\uD83D\uDE37", "口罩", "生病");          // 😷
        addEmoji(m, "\uD83E\uDD27", "感冒");                  // 🤧
        // 喜欢
        addEmoji(m, "\uD83D\uDC4D", "点赞", "赞", "Good", "good", "牛"); // 👍
        addEmoji(m, "\uD83D\uDC4E", "差评", "踩");           // 👎
        addEmoji(m, "\uD83D\uDC4C", "OK", "ok");              // 👌
        addEmoji(m, "\uD83D\uDC4F", "鼓掌");                  // 👏
        addEmoji(m, "\uD83D\uDCAA", "给力", "厉害", "加油");  // 💪
        addEmoji(m, "\u270A", "握拳");                          // ✊
        // 祈祷/好
        addEmoji(m, "\uD83D\uDE4F", "拜托", "祈祷", "感谢"); // 🙏
        addEmoji(m, "\uD83E\uDD1D", "握手");                  // 🤝
        addEmoji(m, "\uD83D\uDE4B", "举手");                  // 🙋
        addEmoji(m, "\u270C\uFE0F", "胜利", "yeah");          // ✌️
        // 喜欢/爱心
        addEmoji(m, "\u2764\uFE0F", "喜欢", "爱心", "心", "爱"); // ❤️
        addEmoji(m, "\uD83D\uDC97", "粉心");                   // 💗
        addEmoji(m, "\uD83C\uDF39", "花", "玫瑰", "送花");   // 🌹
        // 食物/灯光/庆祝
        addEmoji(m, "\uD83C\uDF81", "礼物");                  // 🎁
        addEmoji(m, "\uD83E\uDDE7", "红包");                  // 🧧
        addEmoji(m, "\uD83D\uDCB0", "钱");                   // 💰
        addEmoji(m, "\uD83D\uDC51", "皇冠");                  // 👑
        addEmoji(m, "\uD83D\uDD25", "火");                   // 🔥
        addEmoji(m, "\uD83D\uDCAB", "闪光");                  // 💫
        addEmoji(m, "\u2728", "妙啊", "闪");                  // ✨
        addEmoji(m, "\uD83D\uDCA5", "爆炸");                  // 💥
        // 庆祝
        addEmoji(m, "\uD83C\uDF89", "庆祝", "撒花");         // 🎉
        addEmoji(m, "\uD83C\uDF8A", "礼花");                  // 🎊
        // 食物
        addEmoji(m, "\uD83C\uDF49", "吃瓜", "瓜");            // 🍉
        addEmoji(m, "\uD83C\uDF7F", "爆米花");               // 🍿
        addEmoji(m, "\uD83C\uDF7A", "啤酒", "干杯");          // 🍺
        addEmoji(m, "\u2615", "咖啡");                        // ☕
        addEmoji(m, "\uD83C\uDF82", "蛋糕");                 // 🎂
        addEmoji(m, "\uD83C\uDF5C", "面");                   // 🍜
        // 正负/问号
        addEmoji(m, "\u2705", "对", "正确", "√");             // ✅
        addEmoji(m, "\u274C", "错", "错误", "×");            // ❌
        addEmoji(m, "\u2753", "问号");                        // ❓
        addEmoji(m, "\u2757", "叹号");                       // ❗
        addEmoji(m, "\u26A0\uFE0F", "警告");                 // ⚠️
        // 通知
        addEmoji(m, "\uD83D\uDCE3", "打call", "应援");       // 📣
        addEmoji(m, "\uD83D\uDCE2", "通知");                  // 📢
        // 动物
        addEmoji(m, "\uD83D\uDC36", "狗", "小狗");             // 🐶
        addEmoji(m, "\uD83D\uDC31", "猫", "小猫", "喵");       // 🐱
        addEmoji(m, "\uD83D\uDC37", "猪");                    // 🐷
        addEmoji(m, "\uD83D\uDC30", "兔子", "兔");            // 🐰
        addEmoji(m, "\uD83D\uDC3B", "熊");                   // 🐻
        addEmoji(m, "\uD83D\uDC3C", "熊猫");                  // 🐼
        // Read-only after class init, so concurrent lookups from any thread see the same fixed
        // table.
        EMOJI_MAP = Collections.unmodifiableMap(m);
    }

    /**
     * Replaces every supported emoji shortcode + numeric/hex HTML entity in
     * <code>text</code> with the actual Unicode codepoint(s).
     *
     * <p>If <code>text</code> matches nothing, the input <code>String</code> is returned
     * as-is so callers can use reference-equality as a "did anything
     * change" signal.</p>
     */
    public static String resolve(String text) {
        // null and "" come back unchanged.
        if (TextUtils.isEmpty(text)) return text;
        String result = text;
        // 1) numeric / hex HTML entities first, so a decoded codepoint is in
        //    place before the shortcode lookup.
        if (result.indexOf("&#") >= 0) {
            // Entities run first, so a decoded bracket can form a shortcode. Example: "&#91;赞]"
            // becomes "[赞]", which then becomes the 👍 entry.
            Matcher m = HTML_ENTITY_PATTERN.matcher(result);
            int last = 0;
            StringBuilder sb = null;
            while (m.find()) {
                int codepoint;
                try {
                    String dec = m.group(1);
                    if (dec != null) {
                        codepoint = Integer.parseInt(dec);
                    } else {
                        codepoint = Integer.parseInt(m.group(2), 16);
                    }
                } catch (NumberFormatException e) {
                    continue; // leave it as-is; bogus input
                }
                // Invalid code points such as &#x110000; stay as literal text.
                if (!Character.isValidCodePoint(codepoint)) continue;
                // The builder is created lazily, so text with no replacement returns the original
                // instance.
                if (sb == null) sb = new StringBuilder(result.length());
                sb.append(result, last, m.start()).appendCodePoint(codepoint);
                last = m.end();
            }
            if (sb != null) {
                sb.append(result, last, result.length());
                result = sb.toString();
            }
        }
        // 2) `[name]` shortcode lookup with `tv_` prefix tolerance: either
        //    `[笑哭]` exact, or `[tv_doge]` -> strip prefix and lookup.
        if (result.indexOf('[') >= 0) {
            Matcher m = BRACKET_EMOJI_PATTERN.matcher(result);
            int last = 0;
            StringBuilder sb = null;
            while (m.find()) {
                String shortcode = m.group(1);
                String emoji = (shortcode == null) ? null : EMOJI_MAP.get(shortcode);
                // length > 3 makes charAt(2) safe and leaves a non-empty name after "tv_".
                if (emoji == null && shortcode != null && shortcode.length() > 3) {
                    // tv_ prefix tolerance.
                    char c0 = shortcode.charAt(0);
                    char c1 = shortcode.charAt(1);
                    char c2 = shortcode.charAt(2);
                    if ((c0 == 't' || c0 == 'T')
                            && (c1 == 'v' || c1 == 'V')
                            && c2 == '_') {
                        // Only the prefix is case-insensitive, and the rest is looked up exactly.
                        emoji = EMOJI_MAP.get(shortcode.substring(3));
                    }
                }
                // Unknown names stay in the text verbatim, brackets included.
                if (emoji == null) continue;
                if (sb == null) sb = new StringBuilder(result.length() + 16);
                sb.append(result, last, m.start()).append(emoji);
                last = m.end();
            }
            if (sb != null) {
                sb.append(result, last, result.length());
                result = sb.toString();
            }
        }
        return result;
    }
}

/*
 * Picks the conversion direction from the app's first configured locale and transliterates Chinese
 * with ICU. Search terms are cached in a map the caller passes in, while display text is converted
 * again on every call.
 */
package app.dispatch;

import android.icu.text.Transliterator;

import com.github.tvbox.osc.App;

import java.util.HashMap;
import java.util.Locale;

/**
 * 繁简转换：应用语言为繁体中文时，搜索词转为简体再交给站点（站点内容为简体），
 * 分类名、节目名转为繁体显示；用 ICU 的转写。其他语言时原样返回。
 */
public final class TextConverter {
    /** 已转换过的搜索词（原词 → 简体） */
    public final HashMap<String, String> map = new HashMap<>();
    public final HashMap<String, String> table = map;

    /** 应用语言不是繁体中文时不做转换 */
    public static boolean isDisabled() {
        Locale locale = App.instance.getResources().getConfiguration().getLocales().get(0);
        String country = locale.getCountry();
        // Example: zh-TW and zh-Hant-SG both enable conversion, while zh-CN and en-TW return true.
        return !"zh".equals(locale.getLanguage()) || !("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country));
    }

    /** 同 isDisabled：为 true 时搜索词原样使用 */
    public static boolean isLoaded() {
        return isDisabled();
    }

    /** 搜索词转简体，结果记在 table 里 */
    public static synchronized String convert(String keyword, HashMap<String, String> table) {
        String result = table.get(keyword);
        // The method is static synchronized, so the lookup and insert on the shared map run under
        // the class lock, and a miss stores its result.
        if (result == null) table.put(keyword, result = Transliterator.getInstance("Traditional-Simplified").transliterate(keyword));
        return result;
    }

    /** 显示用：简体转为应用的繁体 */
    public static String convert(String text) {
        return text == null || isDisabled() ? text : Transliterator.getInstance("Simplified-Traditional").transliterate(text);
    }
}

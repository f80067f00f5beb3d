package com.github.tvbox.osc.bean;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * How a channel plays a past programme (m3u catchup, catchup-source, catchup-days): "append" adds
 * the source to the live address, "default" uses the source as the whole address. The source
 * names the programme's times as ${(b)yyyyMMddHHmmss} / ${(e)...} (start / end in that pattern),
 * {utc} / ${start} and {utcend} / ${end} (epoch seconds), {lutc} / ${timestamp} (now).
 */
public class Catchup {

    private static final Pattern TIME = Pattern.compile("\\$\\{\\((b|e)\\)([^}]*)\\}");

    @SerializedName("type")
    private String type;
    @SerializedName("days")
    private String days;
    @SerializedName("source")
    private String source;

    public static Catchup create(String type, String source, String days) {
        Catchup item = new Catchup();
        item.type = type;
        item.source = source;
        item.days = days;
        return item;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getSource() {
        return source == null ? "" : source;
    }

    public int getDays() {
        try {
            return Integer.parseInt(days);
        } catch (Exception e) {
            return 7;
        }
    }

    public boolean isEmpty() {
        return getSource().isEmpty();
    }

    /**
     * The address that plays the programme on the live address url; url itself when the channel
     * has no catch-up.
     */
    public String format(String url, EpgData data) {
        if (isEmpty()) return url;
        Matcher m = TIME.matcher(getSource());
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long time = m.group(1).equals("b") ? data.getStartTime() : data.getEndTime();
            m.appendReplacement(sb, Matcher.quoteReplacement(new SimpleDateFormat(m.group(2), Locale.getDefault()).format(new Date(time))));
        }
        m.appendTail(sb);
        String start = String.valueOf(data.getStartTime() / 1000);
        String end = String.valueOf(data.getEndTime() / 1000);
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        String result = sb.toString().replace("{utc}", start).replace("${start}", start).replace("{utcend}", end)
                .replace("${end}", end).replace("{lutc}", now).replace("${timestamp}", now);
        if (!getType().equals("append")) return result;
        // 直播地址已带参数时，以 & 接上回看参数
        if (url.contains("?") && result.startsWith("?")) result = "&" + result.substring(1);
        return url + result;
    }
}

/*
 * Attaches today's programme guide from an XMLTV-style document to the channels of a live source.
 * The document is read into a Tv object. Channel ids are mapped to display names, and each
 * programme is kept only when that name equals some playlist channel's tvg name and the programme
 * starts or ends on the current day of the month. Kept programmes are grouped into one Epg per
 * name. Each playlist channel then gets the Epg for its tvg name, or null.
 */
package com.github.tvbox.osc.api;

import app.dispatch.TextConverter;

import com.github.tvbox.osc.bean.Channel;
import com.github.tvbox.osc.bean.Epg;
import com.github.tvbox.osc.bean.EpgData;
import com.github.tvbox.osc.bean.Group;
import com.github.tvbox.osc.bean.Live;
import com.github.tvbox.osc.bean.Tv;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.NodeException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public abstract class EpgXmlMerger {

    public static void mergeEpgFromXml(Live live, File xml) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParseException, ParserConfigurationException, ConvertException, PersistenceException, NodeException, SAXException, XmlPullParserException {
        // Holds the playlist's tvg names, so programmes for channels the source does not list are
        // skipped.
        Set<String> tvgNames = new HashSet<>();
        Map<String, Epg> channelEpgMap = new HashMap<>();
        Map<String, String> channelIdName = new HashMap<>();
        SimpleDateFormat hompFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat homdFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Expects fourteen digits, a space and a numeric zone offset, such as "+0800".
        SimpleDateFormat xmltdFormat = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.getDefault());
        // Today's date in yyyy-MM-dd, stamped on every Epg this call creates.
        String logicDate = homdFormat.format(new Date());
        Tv tv = null;
        // Persister.read declares Exception; a failed read comes out as an IOException
        try {
            tv = new Persister().read(Tv.class,
                    com.bumptech.glide.c.L(xml), false);
        } catch (IOException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        for (Group group : live.getGroups()) {
            for (Channel channel : group.getChannel()) {
                tvgNames.add(channel.getTvgName());
            }
        }
        for (Tv.Channel channel : tv.getChannel()) {
            // When two channels share an id, the later display name wins.
            channelIdName.put(channel.getId(), channel.getDisplayName());
        }
        long millis = 0;
        for (Tv.Programme programme : tv.getProgramme()) {
            // This is null when the programme names a channel id that the document does not
            // declare, and such programmes are then skipped by the filter below.
            String name = channelIdName.get(programme.getChannel());
            // Both stamps are parsed before the name filter, so one malformed stamp on any channel
            // aborts the whole merge with ParseException.
            Date start = xmltdFormat.parse(programme.getStart());
            Date end = xmltdFormat.parse(programme.getStop());
            if (!tvgNames.contains(name)) continue;
            millis = start.getTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            // Only the day of the month is compared. A programme from 23:30 on the previous day to
            // 00:30 today is kept through its end time, and one lying wholly on another day number
            // is dropped.
            if (calendar.get(Calendar.DAY_OF_MONTH) != Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                millis = end.getTime();
                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(millis);
                if (calendar.get(Calendar.DAY_OF_MONTH) != Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
                    continue;
                }
            }
            if (!channelEpgMap.containsKey(name)) {
                // Each display name gets one Epg, created lazily when its first programme is kept.
                channelEpgMap.put(name, Epg.create(name, logicDate));
            }
            EpgData epgData = new EpgData();
            epgData.setTitle(TextConverter.convert(programme.getTitle()));
            // HH:mm strings are kept for display, and epoch millis for time arithmetic.
            epgData.setStart(hompFormat.format(start));
            epgData.setEnd(hompFormat.format(end));
            epgData.setStartTime(start.getTime());
            epgData.setEndTime(end.getTime());
            channelEpgMap.get(name).getList().add(epgData);
        }
        for (Group group : live.getGroups()) {
            for (Channel channel : group.getChannel()) {
                // Channels with no kept programmes get null. Channels sharing a tvg name get the
                // same Epg instance.
                channel.setData(channelEpgMap.get(channel.getTvgName()));
            }
        }
    }
}

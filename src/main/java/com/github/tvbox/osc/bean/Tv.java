/*
 * Maps an XMLTV document with Simple XML: channel and programme elements sit directly under tv,
 * and each list is created empty on the first get when the file has none. Channel display names
 * and programme titles may repeat per language, and Name.first reduces each of them to one trimmed
 * string. A programme links to its channel only through its channel attribute, which equals a
 * channel's id.
 */
package com.github.tvbox.osc.bean;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

import java.util.ArrayList;
import java.util.List;

/**
 * An XMLTV guide: its channels (id and display names) and programmes (channel id, start, stop,
 * title; times as "yyyyMMddHHmmss Z").
 */
@Root(name = "tv", strict = false)
public class Tv {

    /**
     * inline means the entries appear directly under tv, with no wrapping element.
     */
    @ElementList(entry = "channel", inline = true, required = false)
    private List<Channel> channel;
    @ElementList(entry = "programme", inline = true, required = false)
    private List<Programme> programme;

    public List<Channel> getChannel() {
        return channel == null ? channel = new ArrayList<>() : channel;
    }

    public List<Programme> getProgramme() {
        return programme == null ? programme = new ArrayList<>() : programme;
    }

    /** A text element that may come in several languages; the first one is used. */
    @Root(strict = false)
    public static class Name {

        /**
         * Parsed but not consulted by first, which picks by position and not by language.
         */
        @Attribute(name = "lang", required = false)
        private String lang;
        @Text(required = false)
        private String text;

        /**
         * Gives "" for a null or empty list, or when the first entry has no text; otherwise it
         * trims the first entry, so [" News ", "Nieuws"] gives "News".
         */
        static String first(List<Name> names) {
            return names == null || names.isEmpty() || names.get(0).text == null ? "" : names.get(0).text.trim();
        }
    }

    @Root(name = "channel", strict = false)
    public static class Channel {

        @Attribute(name = "id", required = false)
        private String id;
        @ElementList(entry = "display-name", inline = true, required = false)
        private List<Name> displayName;

        public String getId() {
            return id == null ? "" : id;
        }

        public String getDisplayName() {
            return Name.first(displayName);
        }
    }

    @Root(name = "programme", strict = false)
    public static class Programme {

        @Attribute(name = "channel", required = false)
        private String channel;
        /**
         * Kept as the raw attribute text, and nothing here parses it into a time.
         */
        @Attribute(name = "start", required = false)
        private String start;
        @Attribute(name = "stop", required = false)
        private String stop;
        @ElementList(entry = "title", inline = true, required = false)
        private List<Name> title;

        public String getChannel() {
            return channel == null ? "" : channel;
        }

        public String getStart() {
            return start == null ? "" : start;
        }

        public String getStop() {
            return stop == null ? "" : stop;
        }

        public String getTitle() {
            return Name.first(title);
        }
    }
}

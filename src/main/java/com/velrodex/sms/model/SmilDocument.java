package com.velrodex.sms.model;

import android.util.Xml;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The SMIL presentation of a slideshow: the layout regions and one par of media elements for each
 * slide. It is read from the SMIL part of a message, written into the SMIL part of a new one, and
 * handed to the player, which raises its document events here.
 */
public class SmilDocument implements org.a.a.b.f, EventTarget {
    int rootWidth;
    int rootHeight;
    final ArrayList<Region> regions = new ArrayList<>();
    final ArrayList<Par> pars = new ArrayList<>();
    private SlideshowModel slideshow;
    private final HashMap<String, ArrayList<EventListener>> listeners = new HashMap<>();

    static class Region implements org.a.a.b.l {
        String id;
        int left;
        int top;
        int width;
        int height;
        String fit;

        @Override
        public String getId() {
            return id;
        }
    }

    static class Par {
        int duration;
        final ArrayList<Element> elements = new ArrayList<>();
    }

    /**
     * A media element of a par. Times are in seconds, as SMIL gives them.
     */
    static class Element implements org.a.a.b.n {
        String tag;
        String src;
        Region region;
        float begin;
        float end = -1;
        float dur;
        short fill;

        @Override
        public String getTagName() {
            return tag;
        }

        @Override
        public String AG() {
            return src;
        }

        @Override
        public org.a.a.b.q Ar() {
            return timeList(begin);
        }

        @Override
        public org.a.a.b.q As() {
            return end < 0 ? timeList(-1) : timeList(end);
        }

        @Override
        public float Am() {
            return dur;
        }

        @Override
        public short At() {
            return fill;
        }

        @Override
        public org.a.a.b.l Bn() {
            return region;
        }

        private static org.a.a.b.q timeList(final double seconds) {
            return new org.a.a.b.q() {
                @Override
                public int getLength() {
                    return seconds < 0 ? 0 : 1;
                }

                @Override
                public org.a.a.b.p dY(int index) {
                    return new org.a.a.b.p() {
                        @Override
                        public double Bp() {
                            return seconds;
                        }

                        @Override
                        public short Bq() {
                            return 1;
                        }
                    };
                }
            };
        }
    }

    public SlideshowModel getSlideshow() {
        return slideshow;
    }

    /**
     * Reads SMIL text. Unknown elements are skipped; a par without dur gets the default slide time.
     */
    public static SmilDocument parse(String xml) throws Exception {
        SmilDocument doc = new SmilDocument();
        HashMap<String, Region> byId = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        Par par = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.END_TAG && "par".equals(parser.getName())) {
                par = null;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("root-layout".equals(name)) {
                doc.rootWidth = length(parser.getAttributeValue(null, "width"), 0, 0);
                doc.rootHeight = length(parser.getAttributeValue(null, "height"), 0, 0);
            } else if ("region".equals(name)) {
                Region region = new Region();
                region.id = parser.getAttributeValue(null, "id");
                region.left = length(parser.getAttributeValue(null, "left"), doc.rootWidth, 0);
                region.top = length(parser.getAttributeValue(null, "top"), doc.rootHeight, 0);
                region.width = length(parser.getAttributeValue(null, "width"), doc.rootWidth, doc.rootWidth);
                region.height = length(parser.getAttributeValue(null, "height"), doc.rootHeight, doc.rootHeight);
                region.fit = parser.getAttributeValue(null, "fit");
                if (region.id != null) {
                    doc.regions.add(region);
                    byId.put(region.id, region);
                }
            } else if ("par".equals(name)) {
                par = new Par();
                par.duration = (int) (seconds(parser.getAttributeValue(null, "dur"), Slide.DEFAULT_DURATION / 1000f) * 1000);
                doc.pars.add(par);
            } else if (par != null) {
                Element element = new Element();
                element.tag = name;
                element.src = parser.getAttributeValue(null, "src");
                String regionId = parser.getAttributeValue(null, "region");
                element.region = regionId == null ? null : byId.get(regionId);
                element.begin = seconds(parser.getAttributeValue(null, "begin"), 0);
                element.end = seconds(parser.getAttributeValue(null, "end"), -1);
                element.dur = seconds(parser.getAttributeValue(null, "dur"), 0);
                element.fill = "freeze".equals(parser.getAttributeValue(null, "fill")) ? (short) 1 : 0;
                par.elements.add(element);
            }
        }
        return doc;
    }

    /**
     * A length in pixels, or a percentage of the given whole.
     */
    private static int length(String value, int whole, int missing) {
        if (value == null || value.trim().isEmpty()) {
            return missing;
        }
        value = value.trim();
        try {
            if (value.endsWith("%")) {
                return (int) (whole * Float.parseFloat(value.substring(0, value.length() - 1)) / 100);
            }
            if (value.endsWith("px")) {
                value = value.substring(0, value.length() - 2);
            }
            return (int) Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return missing;
        }
    }

    /**
     * A clock value in seconds: "5s", "2500ms", or a bare number of seconds.
     */
    private static float seconds(String value, float missing) {
        if (value == null || value.trim().isEmpty()) {
            return missing;
        }
        value = value.trim().toLowerCase(Locale.US);
        try {
            if (value.endsWith("ms")) {
                return Float.parseFloat(value.substring(0, value.length() - 2)) / 1000f;
            }
            if (value.endsWith("s")) {
                return Float.parseFloat(value.substring(0, value.length() - 1));
            }
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return missing;
        }
    }

    /**
     * The presentation of a slideshow's layout and slides, for writing and for the player.
     */
    public static SmilDocument create(SlideshowModel slideshow) {
        SmilDocument doc = new SmilDocument();
        doc.slideshow = slideshow;
        LayoutModel layout = slideshow.getLayout();
        doc.rootWidth = layout.getRootWidth();
        doc.rootHeight = layout.getRootHeight();
        HashMap<RegionModel, Region> regions = new HashMap<>();
        for (Object o : layout.getImageAndTextRegions()) {
            RegionModel model = (RegionModel) o;
            Region region = new Region();
            region.id = model.getRegionName();
            region.left = model.getLeft();
            region.top = model.getTop();
            region.width = model.getWidth();
            region.height = model.getHeight();
            region.fit = model.getScaleType();
            doc.regions.add(region);
            regions.put(model, region);
        }
        for (int i = 0; i < slideshow.size(); i++) {
            Slide slide = slideshow.getSlide(i);
            Par par = new Par();
            par.duration = slide.getDuration();
            for (MediaModel media : slide) {
                Element element = new Element();
                element.tag = media.getTag();
                element.src = media.getSrc();
                element.begin = media.getBegin() / 1000f;
                element.dur = media.getDuration() / 1000f;
                element.fill = media.getFill();
                if (media instanceof RegionMediaModel) {
                    element.region = regions.get(((RegionMediaModel) media).getRegion());
                }
                par.elements.add(element);
            }
            doc.pars.add(par);
        }
        return doc;
    }

    public String toXml() {
        StringBuilder xml = new StringBuilder("<smil><head><layout>");
        xml.append("<root-layout width=\"").append(rootWidth).append("px\" height=\"").append(rootHeight).append("px\"/>");
        for (Region region : regions) {
            xml.append("<region id=\"").append(escape(region.id)).append("\" left=\"").append(region.left)
                    .append("px\" top=\"").append(region.top).append("px\" width=\"").append(region.width)
                    .append("px\" height=\"").append(region.height).append("px\" fit=\"")
                    .append(region.fit == null ? "meet" : region.fit).append("\"/>");
        }
        xml.append("</layout></head><body>");
        for (Par par : pars) {
            xml.append("<par dur=\"").append(par.duration).append("ms\">");
            for (Element element : par.elements) {
                xml.append('<').append(element.tag).append(" src=\"").append(escape(element.src)).append('"');
                if (element.region != null) {
                    xml.append(" region=\"").append(escape(element.region.id)).append('"');
                }
                if (element.begin > 0) {
                    xml.append(" begin=\"").append((int) (element.begin * 1000)).append("ms\"");
                }
                if (element.dur > 0) {
                    xml.append(" dur=\"").append((int) (element.dur * 1000)).append("ms\"");
                }
                if (element.end >= 0) {
                    xml.append(" end=\"").append((int) (element.end * 1000)).append("ms\"");
                }
                if (element.fill == 1) {
                    xml.append(" fill=\"freeze\"");
                }
                xml.append("/>");
            }
            xml.append("</par>");
        }
        return xml.append("</body></smil>").toString();
    }

    private static String escape(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    @Override
    public void addEventListener(String type, EventListener listener, boolean useCapture) {
        ArrayList<EventListener> list = listeners.get(type);
        if (list == null) {
            listeners.put(type, list = new ArrayList<>());
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    @Override
    public void removeEventListener(String type, EventListener listener, boolean useCapture) {
        ArrayList<EventListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Tells every listener of the event's type, e.g. "SimlDocumentEnd" when the player has shown all
     * slides. Nothing cancels the event, so it always answers true.
     */
    @Override
    public boolean dispatchEvent(Event event) {
        ArrayList<EventListener> list = listeners.get(event.getType());
        if (list == null) {
            return true;
        }
        for (EventListener listener : new ArrayList<>(list)) {
            listener.handleEvent(event);
        }
        return true;
    }

    /**
     * A SMIL event of the type: it neither bubbles nor can be cancelled, and has no target.
     */
    public static Event event(final String type) {
        return new Event() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public EventTarget getTarget() {
                return null;
            }

            @Override
            public EventTarget getCurrentTarget() {
                return null;
            }

            @Override
            public short getEventPhase() {
                return AT_TARGET;
            }

            @Override
            public boolean getBubbles() {
                return false;
            }

            @Override
            public boolean getCancelable() {
                return false;
            }

            @Override
            public long getTimeStamp() {
                return 0;
            }

            @Override
            public void stopPropagation() {
            }

            @Override
            public void preventDefault() {
            }

            @Override
            public void initEvent(String eventTypeArg, boolean canBubbleArg, boolean cancelableArg) {
            }
        };
    }
}

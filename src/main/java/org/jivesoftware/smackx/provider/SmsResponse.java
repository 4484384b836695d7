/*
 * Parses an s element into an SmsRequest, reading the text of its tel and time children and
 * returning once the closing s tag is reached.
 */
package org.jivesoftware.smackx.provider;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.packet.SmsRequest;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SmsResponse implements PacketExtensionProvider {

    public SmsResponse(){
    }

    @Override
    public PacketExtension parseExtension(XmlPullParser parser)
            throws IOException, XmlPullParserException {
    	SmsRequest s = new SmsRequest();
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("tel")) {
                	// nextText consumes the element's text and leaves the parser on its end tag.
                	s.setTel(parser.nextText());
                }
                if (parser.getName().equals("time")) {
                	// Non-numeric time text throws NumberFormatException out of parseExtension.
                	s.setTime(Long.valueOf(parser.nextText()));
                }
            }
            else if (eventType == XmlPullParser.END_TAG) {
                // Any end tag named s ends parsing, including one of a nested element.
                if (parser.getName().equals("s")) {
                    done = true;
                }
            }
        }

        return s;
    }
}

/*
 * Reads a messagetime element from a pull parser into a MessageTimeExtension that holds the
 * element's val attribute.
 */
package com.teldara.xmpp.extension.messagetime;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class MessageTimeExtensionProvider implements PacketExtensionProvider {

    public MessageTimeExtensionProvider()
    {
    }

    public PacketExtension parseExtension(XmlPullParser parser)
        throws Exception
    {

		String val = null;

        boolean done = false;
        // Advances one event at a time until the messagetime end tag, matched case-insensitively.
        // The parser is left on that end tag, not past it. If the start tag has no val attribute,
        // val stays null.
        while(!done)
        {
            if(parser.getEventType() == XmlPullParser.START_TAG)
            {
                if(parser.getName().equalsIgnoreCase("messagetime"))
                {

                	val = parser.getAttributeValue(null, "val");

                }
            }

            if(parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("messagetime"))
                done = true;
            else
                parser.next();
        }

        return new MessageTimeExtension(val);
    }
}

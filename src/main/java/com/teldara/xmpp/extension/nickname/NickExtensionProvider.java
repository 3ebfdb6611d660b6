/*
 * Parses a nick element from a pull parser into a NickExtension carrying its val and jid
 * attributes.
 */
package com.teldara.xmpp.extension.nickname;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class NickExtensionProvider implements PacketExtensionProvider {

    public NickExtensionProvider()
    {
    }

    public PacketExtension parseExtension(XmlPullParser parser)
        throws Exception
    {

		String val = null;
		String jid = null;

        boolean done = false;
        // Steps through parser events until the nick end tag, matched case-insensitively, and
        // stops on that tag without advancing further. Attributes come from the nick start tag,
        // and a missing attribute gives null in the result.
        while(!done)
        {
            if(parser.getEventType() == XmlPullParser.START_TAG)
            {
                if(parser.getName().equalsIgnoreCase("nick"))
                {

                	val = parser.getAttributeValue(null, "val");
                	jid = parser.getAttributeValue(null, "jid");
                }
            }

            if(parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("nick"))
                done = true;
            else
                parser.next();
        }

        return new NickExtension(val,jid);
    }
}

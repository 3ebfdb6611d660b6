package com.teldara.xmpp.extension.presence;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class PresenceExtensionProvider implements PacketExtensionProvider {

	public PresenceExtensionProvider() {
		super();
	}

	@Override
	public PacketExtension parseExtension(XmlPullParser parser)
			throws Exception {
		PresenceExtension presenceExtension = null;
		boolean done = false;
		String text = null;
		String type = null;
		// Starts at the parser's current event, reads attributes from the opening teldara tag, and
		// stops on its end tag without advancing past it.
		while (!done)
		{
			if (parser.getEventType() == XmlPullParser.START_TAG
					&& parser.getName().equalsIgnoreCase("teldara")) {
				text = parser.getAttributeValue(null, "text");
				type = parser.getAttributeValue(null, "type");
			}
			if (parser.getEventType() == XmlPullParser.END_TAG
					&& parser.getName().equalsIgnoreCase("teldara")) {
				done = true;
			}
			else
			    parser.next();
		}
		// A missing type attribute yields the single-argument form; if no opening tag was seen,
		// text stays null as well.
		if (type != null) {
			presenceExtension = new PresenceExtension(text, type);
		} else {
			presenceExtension = new PresenceExtension(text);
		}
		return presenceExtension;
	}
}

package com.teldara.xmpp.extension.message;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class MessageExtensionProvider implements PacketExtensionProvider {

	@Override
	public PacketExtension parseExtension(XmlPullParser parser) throws Exception {

		String typ = null;
		String msgId = null;
		String param = null;

		boolean done = false;
		// The loop steps through parser events until the closing teldara tag, which is matched
		// case-insensitively. Attributes are read from the start tag, and any that are absent stay
		// null. The parser is left on the end tag rather than moved past it.
		while (!done) {

			if (parser.getEventType() == XmlPullParser.START_TAG)
			{
				if (parser.getName().equalsIgnoreCase(MessageExtension.NODE_NAME)) {

					typ = parser.getAttributeValue(null, "type");
					msgId = parser.getAttributeValue(null, "messageID");
					param = parser.getAttributeValue(null, "param");
				}
			}

			if (parser.getEventType() == XmlPullParser.END_TAG) {
				if (parser.getName().equalsIgnoreCase(MessageExtension.NODE_NAME)) {
					done = true;
				}
			}

			if (!done) {
				parser.next();
			}
		}

		// A null message ID or param becomes "null" in the constructor, but a null type is kept.
		return new MessageExtension(typ, msgId, param);
	}
}

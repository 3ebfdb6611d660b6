/*
 * Holds a nickname value and a JID and writes them as the val and jid attributes of a nick
 * element. NickExtensionProvider reads those attributes back through the two-argument constructor.
 */
package com.teldara.xmpp.extension.nickname;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class NickExtension implements PacketExtension {

	private String mVal;
	private String mJid;

	public static final String NODE_NAME = "nick";
	public static final String XMLNS = "http://www.teldara.com/protocol/nick";

	public NickExtension() {

	}

	public NickExtension(String val,String jid) {
		mVal = val;
		mJid = jid;
	}

	@Override
	public String getElementName() {
		return NODE_NAME;
	}

	@Override
	public String getNamespace() {
		return XMLNS;
	}

	@Override
	public String toXML() {
		// The element name and namespace are literal, so they must be kept in step with NODE_NAME
		// and XMLNS by hand.
		return "<nick xmlns='http://www.teldara.com/protocol/nick' val='" + StringUtils.escapeForXML(mVal)
				+ "' jid='" + StringUtils.escapeForXML(mJid) + "'/>";
	}

	public String getVal() {
		return mVal;
	}
	public String getJid() {
		return mJid;
	}

}

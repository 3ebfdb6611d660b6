/*
 * Wraps one string as the val attribute of a messagetime element. MessageTimeExtensionProvider
 * builds it through the one-argument constructor, and getMessageTime returns that value unchanged.
 */
package com.teldara.xmpp.extension.messagetime;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class MessageTimeExtension implements PacketExtension {

	private String mMessageTime;

	public static final String NODE_NAME = "messagetime";
	public static final String XMLNS = "http://www.teldara.com/protocol/messagetime";

	public MessageTimeExtension() {

	}

	public MessageTimeExtension(String val) {
		mMessageTime = val;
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
		// The element name and namespace are literal here, so they must be kept in step with
		// NODE_NAME and XMLNS by hand.
		return "<messagetime xmlns='http://www.teldara.com/protocol/messagetime' val='"
				+ StringUtils.escapeForXML(mMessageTime) + "'/>";
	}

	public String getMessageTime() {
		return mMessageTime;
	}

}

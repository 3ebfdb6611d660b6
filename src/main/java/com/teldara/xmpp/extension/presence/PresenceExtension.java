package com.teldara.xmpp.extension.presence;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Serializes as a single self-closing teldara element in the XMLNS namespace, carrying optional text
 * and type attributes.
 */
public class PresenceExtension implements PacketExtension {

	public static final String NODE_NAME = "teldara";
	public static final String XMLNS = "http://www.teldara.com/protocol/presence";
	private String mText;
	private String mType;

	public PresenceExtension() {

	}

	public PresenceExtension(String text) {
		super();
		mText = text;
	}

	public PresenceExtension(String text, String type) {
		super();
		mText = text;
		mType = type;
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
		// Each attribute is appended, escaped and followed by a space, only when its field is
		// non-null, so the no-argument form serializes as an empty element.
		String xml = "<" + NODE_NAME + " xmlns='" + XMLNS + "' ";
		if (mText != null)
			xml += "text='" + StringUtils.escapeForXML(mText) + "' ";
		if (mType != null)
			xml += "type='" + StringUtils.escapeForXML(mType) + "' ";
		xml += "/>";
		return xml;
	}

	public String getText() {
		return mText;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}
}

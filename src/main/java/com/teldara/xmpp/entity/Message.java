/*
 * Holds one application-level message, either built from a body alone or copied from a received
 * smack packet. The packet constructor copies the addressing, thread, subject and body from the
 * packet and maps its chat type to an int. It reads the three extra fields only when the packet
 * carries the teldara extension; otherwise messageType stays 0 and messageId and param stay null.
 * Setters exist only for the routing and type fields, so body, thread, subject and param are fixed
 * once constructed.
 */
package com.teldara.xmpp.entity;

import com.teldara.xmpp.extension.message.MessageExtension;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 应用层消息：收到的smack消息，或要经XmppConnection.transferMessage发送的消息。
 * messageType/messageId/param come from the teldara message extension (MessageExtension type
 * codes: 5 location, 6 chat, 7 file, 8 receipt, 0 unknown); type is 300 for a group chat.
 */
public class Message {
	private int messageType;
	private String messageId;
	private String from;
	private String to;
	private int type;
	private String body;
	private String thread;
	private String subject;
	private String param;

	/**
	 * Only the body is set; from, to, messageId and param stay null and both int types stay 0
	 * until the setters fill them.
	 */
	public Message(String body) {
		this.body = body;
	}

	public Message(org.jivesoftware.smack.packet.Message packet) {
		body = packet.getBody();
		from = packet.getFrom();
		to = packet.getTo();
		thread = packet.getThread();
		subject = packet.getSubject();
		// Every packet type other than groupchat maps to 0, so this int cannot tell chat, normal,
		// headline or error apart; a null type also gives 0.
		type = packet.getType() == org.jivesoftware.smack.packet.Message.Type.groupchat ? 300 : 0;
		PacketExtension ext = packet.getExtension(MessageExtension.NODE_NAME, MessageExtension.XMLNS);
		// instanceof also rejects null, so a packet without the extension leaves messageType,
		// messageId and param at their defaults.
		if (ext instanceof MessageExtension) {
			MessageExtension mext = (MessageExtension) ext;
			messageType = mext.getType();
			messageId = mext.getMessageID();
			param = mext.getParam();
		}
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	public String getThread() {
		return thread;
	}

	public String getSubject() {
		return subject;
	}

	public String getParam() {
		return param;
	}
}

/*
 * Carries a message's type, ID and parameter as attributes of one empty teldara element.
 * MessageExtensionProvider passes the parsed attribute values to the three-argument constructor.
 * getType turns the stored type string into one of the TYPE_ constants.
 */
package com.teldara.xmpp.extension.message;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class MessageExtension implements PacketExtension {

	private String mMsgId;
	private String mParam;
	private String mType;

	/** 系统消息 */
	public static final int TYPE_SYSTEM_MESSAGE = 1;
	/** 交易消息 */
	public static final int TYPE_TRADE_MESSAGE = 2;
	/** 商品信息 */
	public static final int TYPE_GOODS_INFO = 3;
	/** 资料变更 */
	public static final int TYPE_AVATAR_CHANGED = 4;
	/** 经纬度 */
	public static final int TYPE_LOCATION_INFO = 5;
	/** 聊天消息 */
	public static final int TYPE_CHAT = 6;
	/** 文件传输 */
	public static final int TYPE_FILE_TRANSFER = 7;
	/** 消息确认 */
	public static final int TYPE_MESSAGE_CONFIRM = 8;
	/** 聊天参数设置 */
	public static final int TYPE_PARAMSETTINGS = 9;
	/** 未识别类型 */
	public static final int TYPE_UNKNOWN = 0;

	public static final String NODE_NAME = "teldara";
	public static final String XMLNS = "http://www.teldara.com/protocol/message";

	public MessageExtension() {
	}

	/**
	 * A null msgId or param is replaced by the string "null", so toXML then writes, for example,
	 * param='null', and the getters return "null" rather than null. typ is stored as given.
	 */
	public MessageExtension(String typ, String msgId, String param) {

		mType = typ;
		mMsgId = msgId;
		mParam = param;

		if (mMsgId == null) {
			mMsgId = "null";
		}

		if (mParam == null) {
			mParam = "null";
		}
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
		// The element name and namespace are written literally here, so any change to NODE_NAME or
		// XMLNS must be repeated in this string.
		return "<teldara xmlns='http://www.teldara.com/protocol/message' type='"
				+ StringUtils.escapeForXML(mType) + "' param='" + StringUtils.escapeForXML(mParam)
				+ "' messageID='" + StringUtils.escapeForXML(mMsgId) + "'/>";
	}

	/**
	 * The match is exact and case-sensitive. "Chat" gives 6, while "chat", an unlisted name or a
	 * null type falls through to TYPE_UNKNOWN (0). A new type needs both a constant and a branch
	 * here.
	 */
	public int getType() {

		if ("SystemMessage".equals(mType)) {
			return TYPE_SYSTEM_MESSAGE;
		}
		else if ("GoodsInfo".equals(mType)) {
			return TYPE_GOODS_INFO;
		}
		else if ("AvatarChanged".equals(mType)) {
			return TYPE_AVATAR_CHANGED;
		}
		else if ("LocationInfo".equals(mType)) {
			return TYPE_LOCATION_INFO;
		}
		else if ("Chat".equals(mType)) {
			return TYPE_CHAT;
		}
		else if ("FileTransfer".equals(mType)) {
			return TYPE_FILE_TRANSFER;
		}
		else if ("MessageConfirm".equals(mType)) {
			return TYPE_MESSAGE_CONFIRM;
		}
		else if ("TradeMessage".equals(mType)) {
			return TYPE_TRADE_MESSAGE;
		}
		else if ("ParamSettings".equals(mType)) {
			return TYPE_PARAMSETTINGS;
		}

		return TYPE_UNKNOWN;
	}

	/**
	 * 消息ID
	 */
	public String getMessageID() {
		return mMsgId;
	}

	/**
	 * 消息Param
	 */
	public String getParam() {
		return mParam;
	}


}

/*
 * Callback that XmppConnection uses to deliver received non-confirmation messages.
 */
package com.teldara.xmpp.api;

import com.teldara.xmpp.entity.Message;

public interface MsgListener {
	public void handlerMessage(Message message);
}

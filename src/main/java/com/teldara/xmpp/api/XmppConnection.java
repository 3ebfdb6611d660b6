/*
 * Wraps a Smack XMPPConnection for one account. The constructor only stores the host, port and
 * service name. xmpplogin builds a TLS-required configuration, registers the extension providers,
 * attaches a packet listener, connects and logs in. The listener converts each incoming Smack
 * Message into the app's Message entity, forwards all but confirmations to the MsgListener, and
 * answers every message with a confirmation through transferMessage. That method maps an entity
 * back to a Smack packet with type and timestamp extensions. The connected flag is set after login
 * and updated by the inner listener on close and reconnect events.
 */
package com.teldara.xmpp.api;

import android.annotation.SuppressLint;
import android.util.Log;

import com.teldara.xmpp.extension.message.MessageExtension;
import com.teldara.xmpp.extension.message.MessageExtensionProvider;
import com.teldara.xmpp.extension.messagetime.MessageTimeExtension;
import com.teldara.xmpp.extension.messagetime.MessageTimeExtensionProvider;
import com.teldara.xmpp.extension.nickname.NickExtensionProvider;
import com.teldara.xmpp.extension.presence.PresenceExtensionProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;

public class XmppConnection {
	/**
	 * Null until xmpplogin runs; loginOut and transferMessage check for null and do nothing before
	 * then.
	 */
	private XMPPConnection connection;
	private final ConnectionListenerAdapter connectionListener = new ConnectionListenerAdapter();
	private String TAG = "teldara XmppConnection";
	private String host;
	private int port;
	private String serverName;
	/**
	 * A cached flag, not a query to Smack; it is set after login and kept in step by
	 * ConnectionListenerAdapter.
	 */
	private boolean connected=false;
	
	public XmppConnection(String serverHost, int serverPort,String serviceName) {
		host = serverHost;
		port = serverPort;
		serverName = serviceName;
	}
	
	public void xmpplogin(String uid,String password,final MsgListener callback) throws XMPPException {
		// TLS is mandatory, and server certificates are checked against the system BKS trust store
		// at the path given below.
		ConnectionConfiguration config = new ConnectionConfiguration(host, port, serverName);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		config.setDebuggerEnabled(true);
		config.setSendPresence(true);
		config.setTruststoreType("BKS");
		config.setTruststorePath("/system/etc/security/cacerts.bks");
		
		// Providers go into the global ProviderManager singleton on every call, keyed by element
		// name and namespace; the two "teldara" elements are told apart only by their namespace.
		ProviderManager.getInstance().addExtensionProvider("nick","http://www.teldara.com/protocol/nick",new NickExtensionProvider());
		ProviderManager.getInstance().addExtensionProvider("teldara","http://www.teldara.com/protocol/message",new MessageExtensionProvider());
		ProviderManager.getInstance().addExtensionProvider("messagetime","http://www.teldara.com/protocol/messagetime",new MessageTimeExtensionProvider());
		ProviderManager.getInstance().addExtensionProvider("teldara","http://www.teldara.com/protocol/presence", new PresenceExtensionProvider());
		connection = new XMPPConnection(config);
		// Only Message packets reach the listener below.
		PacketFilter messageFilter = new PacketTypeFilter(Message.class);
		PacketListener messageListener = new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				if (packet instanceof org.jivesoftware.smack.packet.Message) {
					com.teldara.xmpp.entity.Message message = new com.teldara.xmpp.entity.Message((org.jivesoftware.smack.packet.Message) packet);
					// message type 8 is a delivery confirmation
					if(message.getMessageType() != MessageExtension.TYPE_MESSAGE_CONFIRM){
						callback.handlerMessage(message);
					}
					// acknowledge every received message back to its sender
					com.teldara.xmpp.entity.Message mess = new com.teldara.xmpp.entity.Message("");
					mess.setMessageId(message.getMessageId());
					mess.setMessageType(MessageExtension.TYPE_MESSAGE_CONFIRM);
					mess.setFrom(message.getTo());
					mess.setTo(message.getFrom());
					mess.setType(message.getType());
					transferMessage(mess);
				}
			}
		};
		// The listener is attached before connecting, so messages that arrive right after login
		// are not missed.
		connection.addPacketListener(messageListener,messageFilter);
		connection.connect();
		// If connect or login throws XMPPException, the lines below are skipped, so no connection
		// listener is added and connected stays false.
		connection.login(uid, password,"teldara");
		connection.addConnectionListener(connectionListener);
		setConnected(true);
	}
	
	public void loginOut(){
		if(connection!=null)
			connection.disconnect();
	}
	
	@SuppressLint("SimpleDateFormat") 
	public void transferMessage(com.teldara.xmpp.entity.Message message){
		org.jivesoftware.smack.packet.Message send = new org.jivesoftware.smack.packet.Message();
		String msgBody = message.getBody();
		send.setBody(msgBody);
		send.setThread(message.getThread());
		send.setSubject(message.getSubject());
		// type 300 is a group conversation
		send.setType(message.getType() == 300 ? Message.Type.groupchat : Message.Type.chat);
		// The recipient and type extension are set only in these four branches; a message of any
		// other type is sent with neither.
		if(message.getMessageType() == MessageExtension.TYPE_MESSAGE_CONFIRM){
			send.setTo(message.getTo());
			MessageExtension mext = new MessageExtension("MessageConfirm",message.getMessageId(),null);
			send.addExtension(mext);
		}else if(message.getMessageType() == MessageExtension.TYPE_CHAT){
			send.setTo(message.getTo());
			// A new message id is the sender's local part plus the current millis, so a sender of
			// u1@host/r at 1700000000000 gives "u1" + "1700000000000" = "u11700000000000".
			// Confirmations instead reuse the received id.
			MessageExtension mext = new MessageExtension("Chat",StringUtils.parseName(message.getFrom())+System.currentTimeMillis(),null);
			send.addExtension(mext);
		}else if(message.getMessageType() == MessageExtension.TYPE_FILE_TRANSFER){
			send.setTo(message.getTo());
			MessageExtension mext = new MessageExtension("FileTransfer",StringUtils.parseName(message.getFrom())+System.currentTimeMillis(),message.getParam());
			send.addExtension(mext);
		}else if(message.getMessageType() == MessageExtension.TYPE_LOCATION_INFO){
			send.setTo(message.getTo());
			MessageExtension mext = new MessageExtension("LocationInfo",StringUtils.parseName(message.getFrom())+System.currentTimeMillis(),message.getParam());
			send.addExtension(mext);
		}
		// The timestamp uses the device's default time zone with seconds resolution, such as
		// 2024-01-31 13:05:09.
		MessageTimeExtension mt = new MessageTimeExtension(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		send.addExtension(mt);
		// Before xmpplogin has created the connection, the packet is built but not sent.
		if (connection != null) {
			connection.sendPacket(send);  
		}
	}
	  
	public XMPPConnection getXmppConnection(){
		return connection;
	}
	
	/**
	 * Mirrors Smack's events into connected: closing, an error, a pending reconnect or a failed
	 * reconnect set it false, and only a successful reconnect sets it true.
	 */
	private class ConnectionListenerAdapter implements ConnectionListener {
		public ConnectionListenerAdapter() {}
		public void connectionClosed() {
			Log.d(TAG, "closing connection");
			setConnected(false);
		}

		public void connectionClosedOnError(Exception exception) {
			
			Log.d(TAG, "connectionClosedOnError--->" + exception.getMessage());
			setConnected(false);
		}

		public void reconnectingIn(int seconds) {
			Log.d(TAG, "reconnectingIn");
			setConnected(false);
		}

		public void reconnectionFailed(Exception exception) {
			Log.d(TAG, "reconnectionFailed");
			setConnected(false);
		}

		public void reconnectionSuccessful() {
			Log.d(TAG, "reconnectionSuccessful");
			setConnected(true);
		}
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Public, but inside this class it is called only by xmpplogin after a successful login and by
	 * the connection listener.
	 */
	public void setConnected(boolean connected) {
		this.connected = connected;
	}


}

/*
 * Drives the app under Robolectric and checks what ZService does with push messages. The first
 * test starts MainActivity and waits for the bookshelf and the app's XMPP login. It then sends
 * three packets from a second XMPP connection and expects only the last to mark book 1, post a
 * notification that opens MainActivity, be answered with a receipt and be listed in
 * MessageActivity. The second test feeds bodies straight to handlerMessage to check which intent
 * each push type's notification carries, and the third round-trips a PresenceExtension through its
 * XML. MessageActivity.pushList is static, so it is emptied before each test, and both connections
 * are closed after it.
 */
package com.teldara.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Xml;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.AppHarness;
import com.talmemex.android.cartoondxd.MaQiApplication;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.bookshelf.BookInfo;
import com.talmemex.android.cartoondxd.message.MessageActivity;
import com.teldara.xmpp.entity.Message;
import com.teldara.xmpp.extension.message.MessageExtension;
import com.teldara.xmpp.extension.presence.PresenceExtension;
import com.teldara.xmpp.extension.presence.PresenceExtensionProvider;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Push messages from another account on the prosody server (stubs/xmpp/start-prosody.sh,
 * account push/push) reach ZService, which notifies, marks the bookshelf and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The second XMPP account that sends the pushes; it stays null unless the first test gets as
	 * far as creating it, which is why logOut checks it.
	 */
	private XMPPConnection sender;
	/**
	 * The running ZService, set only once the harness has it; its xc connection is logged out
	 * after the test.
	 */
	private ZService app;

	/**
	 * pushList is static and outlives a test, so without this the counts of 1 and 3 asserted below
	 * would also include earlier tests' entries.
	 */
	@Before
	public void clearMessages() {
		MessageActivity.pushList.clear();
	}

	@After
	public void logOut() {
		if (sender != null) {
			sender.disconnect();
		}
		// app.xc may still be null if the test failed before the login finished.
		if (app != null && app.xc != null) {
			app.xc.loginOut();
		}
	}

	@Test
	public void pushMarksBookNotifiesAndIsListed() throws Exception {
		MainActivity main = AppHarness.startMain().get();
		GridView shelf = main.findViewById(R.id.bookshelf_gv);
		// Index 1 is read below, so at least two books must be on the shelf before going on.
		AppHarness.waitFor("the bookshelf", () -> shelf.getCount() > 1);
		BookInfo book = (BookInfo) shelf.getAdapter().getItem(1);
		// Before any push the book's update mark is hidden, so seeing it VISIBLE later can only
		// come from the push.
		assertEquals(View.GONE, updateMark(shelf));
		app = AppHarness.service(ZService.class);
		// The push is addressed to the app's user, so it is only delivered once the app's own
		// connection is up.
		AppHarness.waitFor("the XMPP login", () -> app.xc != null && app.xc.isConnected());

		sender = new XMPPConnection(new ConnectionConfiguration(MaQiApplication.MIMS_HOST_URL,
				MaQiApplication.MIMS_PORT, MaQiApplication.MIMS_DOMAIN));
		sender.connect();
		sender.login("push", "push");
		// Keeps only messages whose message id is push-1, which is the app's receipt for the push
		// sent below; it is created before sending so the receipt cannot be missed.
		PacketCollector receipts = sender.createPacketCollector(packet -> packet instanceof org.jivesoftware.smack.packet.Message
				&& "push-1".equals(new Message((org.jivesoftware.smack.packet.Message) packet).getMessageId()));
		// a receipt from another client is no push message, nor is a message with a subject and
		// no body; then the push itself
		send(new MessageExtension("MessageConfirm", "app-1", null), null);
		org.jivesoftware.smack.packet.Message bodiless = new org.jivesoftware.smack.packet.Message(
				MaQiApplication.currUserName + "@" + MaQiApplication.MIMS_DOMAIN);
		bodiless.setSubject("no record");
		sender.sendPacket(bodiless);
		// relate_id names the book read at index 1, which ties this type 3 push to that book's
		// update mark.
		send(new MessageExtension("SystemMessage", "push-1", null),
				"{\"type\":\"3\",\"title\":\"连载更新\",\"content\":\"新章节\",\"relate_id\":\"" + book.opus_id + "\"}");

		// Delivery and handling run off this thread, so the test polls until the mark shows.
		AppHarness.waitFor("the update mark", () -> updateMark(shelf) == View.VISIBLE);
		Notification notification = notifications(main).getNotification(0);
		assertEquals("连载更新", shadowOf(notification).getContentTitle().toString());
		assertEquals(MainActivity.class.getName(), intentOf(notification).getComponent().getClassName());
		// Waits up to 20000 ms; a null result means no receipt came.
		org.jivesoftware.smack.packet.Message receipt = (org.jivesoftware.smack.packet.Message) receipts.nextResult(20000);
		assertNotNull("the app's receipt of push-1", receipt);
		assertEquals(MessageExtension.TYPE_MESSAGE_CONFIRM, new Message(receipt).getMessageType());

		main.findViewById(R.id.my_message_btn).performClick();
		MessageActivity centre = AppHarness.follow(main, MessageActivity.class);
		ListView list = centre.findViewById(R.id.message_lv);
		// Exactly one entry is expected, so neither the receipt nor the bodiless message may have
		// been listed.
		assertEquals(1, list.getAdapter().getCount());
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("连载更新", ((TextView) item.findViewById(android.R.id.text1)).getText().toString());
		centre.findViewById(R.id.message_back).performClick();
		assertTrue(centre.isFinishing());
	}

	/** Type 4 opens the message's address, the other types the message centre; a body that is no push record is passed over. */
	@Test
	public void pushTypeChoosesWhatTheNotificationOpens() {
		ZService service = Robolectric.buildService(ZService.class).create().get();
		// A null body and a body that is not JSON must both be passed over without adding to
		// pushList.
		service.handlerMessage(push(null));
		service.handlerMessage(push("<html>error</html>"));
		assertEquals(0, MessageActivity.pushList.size());

		service.handlerMessage(push("{\"type\":\"4\",\"title\":\"活动\",\"url\":\"http://127.0.0.1/event\"}"));
		Intent intent = intentOf(notifications(service).getNotification(0));
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/event", intent.getDataString());

		// relate_id 1 matches no saved book, yet the push is still expected to be listed, as the
		// count of 3 below shows.
		service.handlerMessage(push("{\"type\":\"3\",\"title\":\"连载更新\",\"relate_id\":\"1\"}")); // no shelf saved yet
		service.handlerMessage(push("{\"type\":\"1\",\"title\":\"公告\"}"));
		// After the type 1 push, the notification read at index 0 is expected to open
		// MessageActivity rather than a URL.
		intent = intentOf(notifications(service).getNotification(0));
		assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
		// All three JSON pushes (types 4, 3 and 1) are listed, and the newest is at index 0, since
		// that entry holds the type 1 title.
		assertEquals(3, MessageActivity.pushList.size());
		assertEquals("公告", MessageActivity.pushList.get(0).title);
	}

	/** A presence extension's text and type read back as written, whatever characters they hold. */
	@Test
	public void presenceExtensionReadsBackItsTextAndType() throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// The text holds an apostrophe, a tag and an ampersand, so toXML must escape them and the
		// provider must unescape them for the round trip to hold.
		parser.setInput(new StringReader(new PresenceExtension("Tom's <b>&", "away").toXML()));
		// Moves the parser onto the extension's start tag before the provider reads it.
		parser.next();
		PresenceExtension read = (PresenceExtension) new PresenceExtensionProvider().parseExtension(parser);
		assertEquals("Tom's <b>&", read.getText());
		assertEquals("away", read.getType());
	}

	/**
	 * Addresses the app's current user at the server's domain; a null body sends the extension
	 * alone, as with the receipt sent first.
	 */
	private void send(MessageExtension extension, String body) {
		org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message(
				MaQiApplication.currUserName + "@" + MaQiApplication.MIMS_DOMAIN);
		message.addExtension(extension);
		message.setBody(body);
		sender.sendPacket(message);
	}

	/**
	 * Builds a packet that has only a body, with no recipient or extension, so that handlerMessage
	 * can be called directly without a connection.
	 */
	private static Message push(String body) {
		org.jivesoftware.smack.packet.Message packet = new org.jivesoftware.smack.packet.Message();
		packet.setBody(body);
		return new Message(packet);
	}

	/**
	 * Builds a fresh view for shelf item 1 on each call, so the result follows the adapter's
	 * current data rather than a view already on screen.
	 */
	private static int updateMark(GridView shelf) {
		return shelf.getAdapter().getView(1, null, shelf).findViewById(R.id.book_updata).getVisibility();
	}

	/**
	 * Robolectric's shadow records each posted notification, so the tests can read them back.
	 */
	private static ShadowNotificationManager notifications(Context context) {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * The shadow of the content PendingIntent keeps the Intent it was made from, which tells what
	 * tapping the notification opens.
	 */
	private static Intent intentOf(Notification notification) {
		return shadowOf(notification.contentIntent).getSavedIntent();
	}
}

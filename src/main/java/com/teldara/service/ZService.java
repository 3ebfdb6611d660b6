/*
 * Runs as a start-only Android service that logs into an XMPP server on a background thread and
 * turns incoming push messages into status-bar notifications. onStart reads the credentials from
 * the intent extras, logs out any earlier XmppConnection, logs in a new one with this service as
 * its MsgListener, and then posts message 1 to the static handler. XmppConnection calls
 * handlerMessage for incoming non-confirmation messages. That method parses the JSON body into a
 * PushInfo, posts a notification whose tap target depends on the type, and prepends the item to
 * MessageActivity.pushList. For type "3" it also flags matching bookshelf entries and saves them.
 */
package com.teldara.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.example.tiaomandemo.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.teldara.xmpp.api.MsgListener;
import com.teldara.xmpp.api.XmppConnection;
import com.teldara.xmpp.entity.Message;
import com.talmemex.android.cartoondxd.MaQiApplication;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.bookshelf.BookInfo;
import com.talmemex.android.cartoondxd.bookshelf.BookShelfHelper;
import com.talmemex.android.cartoondxd.message.MessageActivity;
import com.talmemex.android.cartoondxd.message.PushInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.jivesoftware.smack.XMPPException;

public class ZService extends Service implements MsgListener {
	/**
	 * Static so other components can assign it; it receives message 1 after each login attempt and
	 * 66666 after a bookshelf update, so it must be set before either happens.
	 */
	public static Handler handler = null;
	/**
	 * Set to this in onCreate and handed to xmpplogin, so that incoming packets reach
	 * handlerMessage.
	 */
	public MsgListener msgListener = null;
	private String userName, password,TAG = "XmppService";
	/**
	 * Replaced on each onStart that has an intent; the previous connection is logged out first.
	 */
	public XmppConnection xc = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		msgListener = this;
		
	}
	/**
	 * Counts pushes that parsed to a PushInfo since the service was created and is used as the
	 * badge number; it is only ever incremented.
	 */
	int mCount = 0;
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i(TAG, "onStart");
		if(intent != null){
			userName = intent.getStringExtra("USERNAME");
			password = intent.getStringExtra("PASSWORD");
    		// Runs on a new thread because Smack's connect and login block on network I/O.
    		new Thread(new Runnable() {
				@Override
				public void run() {
					if (xc != null) {
						xc.loginOut();
					}
					xc = new XmppConnection(MaQiApplication.MIMS_HOST_URL,MaQiApplication.MIMS_PORT, MaQiApplication.MIMS_DOMAIN);
		    		try {
						// A failed login is only printed and the handler is still signalled below,
						// so message 1 means the attempt finished, not that it succeeded.
						xc.xmpplogin(userName, password,msgListener);
					} catch (XMPPException e) {
						e.printStackTrace();
					}
		    		handler.sendEmptyMessage(1);
				}
			}).start();
    		
    	}
	}
	
	@Override
	public void onDestroy() {
    	super.onDestroy();
    	// The disconnect also runs on a new thread, since it does network I/O.
    	new Thread(new Runnable() {
			@Override
			public void run() {
				if(xc!=null){
		    		xc.loginOut();
		    	}
			}
		}).start();
	}

	@Override
	public void handlerMessage(Message message) {
		Gson gson = new Gson();
		PushInfo info;
		try {
			// A body that is not valid JSON is dropped without a notification or a count change.
			info = gson.fromJson(message.getBody(), PushInfo.class);
		} catch (JsonSyntaxException e) {
			return;
		}
		if (info == null) {
			return;
		}
		mCount++;
		NotificationManager mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);  
		Intent intent = null;
		// Comparing with the literal first also handles a null type: "4" opens info.url with
		// whatever handles ACTION_VIEW, "3" opens MainActivity, and anything else, null included,
		// opens MessageActivity.
		if("4".equals(info.type)){
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.url));
		}else if("3".equals(info.type)){
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClass(this, MainActivity.class);
			// NEW_TASK is needed because the activity is launched from a service context, which
			// has no task of its own.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}else{
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClass(this, MessageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}
		// With request code 0 and FLAG_CANCEL_CURRENT, each push cancels the previous
		// PendingIntent, in step with the fixed notification id used below.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE); 
		Notification notification = new Notification.Builder(this).setSmallIcon(R.mipmap.ic_launcher).setWhen(System.currentTimeMillis())
				.setContentTitle(info.title).setContentText(info.content).setContentIntent(pendingIntent).build();
		notification.defaults = Notification.DEFAULT_SOUND; 
		notification.flags |= Notification.FLAG_AUTO_CANCEL;	
		// Set the unread badge count on ROMs that expose an "extraNotification" field
		try {
			// If the field or method is absent, reflection throws, the catch prints it, and the
			// notification is still posted without a badge.
			Field field = notification.getClass()  
			        .getDeclaredField("extraNotification");  
			Object extraNotification = field.get(notification);  
			Method method = extraNotification.getClass()  
			        .getDeclaredMethod("setMessageCount", int.class);  
			method.invoke(extraNotification, mCount);  
		} catch (Exception e) {  
		    e.printStackTrace();  
		}
		// Id 0 is fixed, so each push replaces the notification already shown.
		mNotificationManager.notify(0, notification);
		// Index 0 keeps pushList newest first.
		MessageActivity.pushList.add(0, info);
		
		if("3".equals(info.type)){
			List<BookInfo> list = BookShelfHelper.getInstance().getBookShelfList();
			if (list == null) {
				return; // no bookshelf saved yet
			}
			// Every entry whose opus_id equals relate_id is flagged, the whole list is written
			// back, and 66666 tells the handler.
			for(BookInfo b :list){
				if(info.relate_id.equals(b.opus_id)){
					b.isUpdata = true;
					
				}
			}
			BookShelfHelper.getInstance().update(list);
			handler.sendEmptyMessage(66666);
		}
		
	}

}

/*
 * Downloads an update package in a bound service and shows its progress in a notification. Clients
 * bind, get the ComicBinder, call setContext, then LoadApp to start an AppLoadThread that is
 * handed the binder, and setNotify to start a 200 ms timer. The binder is the shared state: the
 * loader side fills size, length and the finish flags, and the timer reads them to redraw the
 * progress bar, launch the installer or remove the notification. Destroying the service sets the
 * flags that make the timer stop.
 */
package com.talmemex.android.cartoondxd.version;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.android.maqi.lib.constant.FileManager;
import com.android.maqi.lib.utils.LogP;
import com.talmemex.android.cartoondxd.MainActivity;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.manager.SharedPreManager;

import java.util.Timer;
import java.util.TimerTask;

public class ComicService extends Service {

    final static int Notify_Id = 21;
    final static int Load_Finish = 22;

    private final IBinder binder = new ComicBinder();
    private AppLoadThread loadThread;

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Setting isFinish to false while the load is not over sends the next timer tick into its
        // stop branch, which cancels the timer and the notification and sets isFinish back to
        // true; cancel is raised for whoever reads isCancelAppload.
        super.onDestroy();
        ((ComicBinder) binder).setFinish(false);
        ((ComicBinder) binder).setCancelAppload(true);
    }

    public class ComicBinder extends Binder {

        private long size = 0;
        private long length = 0;
        private boolean cancel;
        private boolean isFinish = true;
        private boolean isOver;
        private Context cont;
        private int versionCode;
        private NotificationManager mNotifyManager;

        public void LoadApp(String apkUrl, String savePath) {
            // Clears every file under FileManager.getAppPath() before the new thread starts; the
            // install step later opens FileUtil.getAppFile(versionCode), so savePath has to name
            // that same file for the installer to find it.
            FileManager.deleteFiles(FileManager.getAppPath());
            // 开启一个新线程下载
            loadThread = new AppLoadThread(apkUrl, savePath, this);
            loadThread.start(); //线程开始
        }


        public long getAppSize() {
            return size;
        }

        public void setAppSize(long size) {
            this.size = size;
            // Also persists the size through SharedPreManager using cont, so setContext must be
            // called first.
            SharedPreManager.setAppSize(cont, size);
        }

        public long getCurrLength() {
            return length;
        }

        public void setCurrLength(long currLength) {

            this.length = currLength;
        }

        public Boolean isLoadFinish() {

            return isOver;
        }

        public void setLoadFinish(boolean isFinished) {
            isOver = isFinished;
        }

        public boolean isCancelAppload() {
            return cancel;
        }

        public void setCancelAppload(boolean isDownAndCancel) {
            cancel = isDownAndCancel;
        }

        public boolean isFinish() {
            return isFinish;
        }

        public void setFinish(boolean isFinish) {
            this.isFinish = isFinish;
        }

        public void setContext(Context context) {
            cont = context;
        }

        public void cancelNotify() {
            // Needs setNotify to have run first, since that is where mNotifyManager is assigned.
            mNotifyManager.cancel(Notify_Id);
        }


        @SuppressWarnings("deprecation")
        public void setNotify(int versionCode) {
            LogP.i("sendNOtifiy2");
            this.versionCode = versionCode;
            mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            final Notification notify = new Notification(
                    R.mipmap.ic_launcher, "",
                    23);
            final RemoteViews contentView = new RemoteViews(
                    getPackageName(), R.layout.app_update_notify_layout);
            showNotify(mNotifyManager, notify, contentView, versionCode);

        }

        private void showNotify(final NotificationManager mNotifyManager,
                                final Notification notify, final RemoteViews contentView,
                                final int versionCode) {
            final Timer time = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Percent is length*100/size in long arithmetic: 512000 of 2048000 bytes
                        // gives 51200000/2048000 = 25. While size is still 0 the division throws
                        // ArithmeticException, the catch below prints it and the next tick tries
                        // again.
                        contentView.setProgressBar(R.id.probar_notify, 100,
                                (int) (getCurrLength() * 100 / getAppSize()),
                                false);
                        notify.contentView = contentView;
                        // Checked in this order each tick: a completed load comes first, then the
                        // stop request set by onDestroy, otherwise the notification is refreshed.
                        if (isLoadFinish()) {
                            LogP.i("sendNOtifiy5");
                            // 安装程序
                            time.cancel(); // the timer's thread ends with its only task
                            contentView.setTextViewText(R.id.text_notify,
                                    "下载完成");
                            // 更新下载进度，安装apk

                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW);
                            // NEW_TASK is required because the activity is started from a service
                            // context rather than an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.fromFile(FileUtil
                                            .getAppFile(versionCode)),
                                    "application/vnd.android.package-archive");
                            startActivity(intent);

                            mNotifyManager.cancel(Notify_Id);

                        } else if (!isFinish) {
                            LogP.i("sendNOtifiy4");

                            time.cancel(); // the timer's thread ends with its only task
                            mNotifyManager.cancel(Notify_Id);
                            isFinish = true;
                        } else {
                            LogP.i("sendNOtifiy3");

                            Intent intent = new Intent(ComicService.this,
                                    MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent pintent = PendingIntent.getActivity(
                                    ComicService.this, 0, intent, 0);
                            notify.contentIntent = pintent;

                            // 更新下载进度
                            mNotifyManager.notify(Notify_Id, notify);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            // Runs the first tick at once and then every 200 ms on the timer's own thread until
            // one of the two branches above cancels it.
            time.schedule(task, 0, 200);
        }


    }
}

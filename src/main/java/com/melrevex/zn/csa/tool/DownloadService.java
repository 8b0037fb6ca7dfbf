/*
 * Shows and updates a progress notification for a download whose progress is published in the
 * static UpdateService.loading_process. A Handler polls that value every half second and redraws
 * the notification only when progress has risen and is still below 100. At 100 it removes the
 * notification and stops the service; at 101 it bumps the value to 102 and removes the
 * notification, but keeps polling.
 */
package com.melrevex.zn.csa.tool;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.util.UpdateService;

public class DownloadService extends Service {

    /**
     * Starts at -1 so a first reading of 0 or more counts as a rise.
     */
    private int old_process = -1;
    private NotificationManager notificationMrg;
    /**
     * True only until the first poll finishes, so only a notification drawn in that poll plays
     * sound and vibrates.
     */
    private boolean is_first_start = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();
        is_first_start = true;
        notificationMrg = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The first poll runs synchronously inside onCreate; later polls arrive as delayed
        // messages.
        mHandler.handleMessage(new Message());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (UpdateService.loading_process == 100) {
                notificationMrg.cancel(0);
                stopSelf();
            } else {
                if (UpdateService.loading_process > old_process && UpdateService.loading_process < 100) {
                    displayNotificationMessage(UpdateService.loading_process);
                }
                if (UpdateService.loading_process == 101) {
                    UpdateService.loading_process++;
                    notificationMrg.cancel(0);
                }
                is_first_start = false;
                Message msg2 = mHandler.obtainMessage();
                // 半秒后再次轮询下载进度
                mHandler.sendMessageDelayed(msg2, 500);
                // Recorded after the check, so an unchanged value on the next poll skips
                // redrawing.
                old_process = UpdateService.loading_process;
            }
        }
    };

    @SuppressWarnings("deprecation")
    private void displayNotificationMessage(int number) {
        Intent i = new Intent(this, getClass());
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Intent to be send, when notification is clicked
        PendingIntent intent = PendingIntent.getActivity(this, 0, i, 0);
        Notification notification = new Notification(R.drawable.appicon, "正在下载...",
                System.currentTimeMillis());
        if (is_first_start || UpdateService.loading_process == 100) {
            // 播放默认的音乐
            notification.defaults |= Notification.DEFAULT_SOUND;
            // 默认振动
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        // 常驻通知栏
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // 自定义RemoteView
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.notification_version);
        rv.setTextViewText(R.id.n_title, "下载提示");
        rv.setTextViewText(R.id.n_text, "当前进度：" + number + "% ");
        rv.setProgressBar(R.id.n_progress, 100, number, false);
        notification.contentView = rv;
        notification.contentIntent = intent;
        notificationMrg.notify(0, notification);
    }
}

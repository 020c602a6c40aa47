/*
 * Receives broadcasts from the Getui push SDK and branches on their integer "action" extra. A
 * payload broadcast is acknowledged to the SDK. Then, when AccountPrefs.isOpenNotification is true
 * and a payload exists, it is parsed as JSON into a PushInfo and shown as a system notification. A
 * client-ID broadcast stores the ID in AccountPrefs. showNotification first lets PushRouter
 * classify the content string, so order and message pushes also post events on UserSession's bus.
 */
package com.pritatra.wood.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.push.PushInfo;
import com.pritatra.wood.data.location.AccountPrefs;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.OrderEvent;
import com.pritatra.wood.global.event.TypeEvent;
import com.pritatra.wood.ui.MainActivity;
import com.pritatra.wood.util.Logger;

/**
 * 推送SDK回调监听
 */
public class GetuiPushReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        int action = bundle.getInt("action");
        Logger.d("GetuiPushReceiver","onReceive() action=" + action);
        switch (action)
        {
            case 10001:// 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                String taskId = bundle.getString("taskid");//个推下发任务id
                String messageId = bundle.getString("messageid");//下发消息id
                // Acknowledged before the notification check, so feedback is sent even when
                // notifications are turned off.
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);//回执消息
                Logger.d("GetuiPushReceiver","第三方回执接口调用" + (result ? "成功" : "失败"));
                if (AccountPrefs.isOpenNotification(context) && payload != null)//判断是否开启通知
                {
                    // Uses the platform default charset, which is UTF-8 on Android.
                    String data = new String(payload);
                    Logger.d("GetuiPushReceiver","push data:\n" + data);
                    try
                    {
                        PushInfo pushInfo = JSON.parseObject(data, PushInfo.class);
                        showNotification(context, pushInfo.getTitle(), pushInfo.getDesc(), pushInfo.getContent());
                    }
                    catch (Exception e)
                    {
                        // Bad JSON, or a null content field reaching PushRouter, is caught here,
                        // so that push shows no notification.
                        e.printStackTrace();
                    }
                }
                break;
            case 10002:// 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                Logger.d("GetuiPushReceiver","getui cid = " + cid);
                AccountPrefs.saveGetuiCid(context, cid);
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private void showNotification(Context context, String title, String desc, String content)
    {
        // Order pushes set the flag that PushRouter clears when the push is opened.
        if(PushRouter.isNewOrder(content))
        {
            AccountPrefs.setNewOrderFlag(context, true);
            UserSession.getInstance().getBus().post(new OrderEvent());
        }

        if(PushRouter.isNewMsg(content))
        {
            // Message pushes, type 2 in the content, are posted as TypeEvent(1).
            UserSession.getInstance().getBus().post(new TypeEvent(1));
        }

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        long curTimeMillis = System.currentTimeMillis();
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra("tab_index", 3);
        intent.putExtra("push_info", content);
        // Needed to start an activity from a receiver context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Hash of the millisecond string; for example, "1000" gives 1507423. A new request code
        // for each push keeps FLAG_UPDATE_CURRENT from rewriting the extras of earlier
        // notifications.
        int requestCode = (curTimeMillis + "").hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Equals requestCode. Two pushes in one millisecond share it, so the later one replaces
        // the earlier notification.
        int id = (curTimeMillis + "").hashCode();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // 2 is NotificationCompat.PRIORITY_MAX.
        builder.setPriority(2);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(desc);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setTicker(desc);

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(desc);
        // When expanded, the notification shows the full description with the app name as its
        // summary.
        bigStyle.setSummaryText(context.getResources().getString(R.string.app_name));
        builder.setStyle(bigStyle);

        builder.setContentIntent(contentIntent);

        Notification notification = builder.build();
        nm.notify(id, notification);
    }
}

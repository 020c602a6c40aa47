/*
 * Reads push content strings of the form "type|field|field", split on a literal bar, with a
 * numeric type first. isNewMsg and isNewOrder classify a string for the receiver before a
 * notification is shown. processPushData turns the same string into a screen opened through the
 * jump2 helpers or joinLive. Order types also clear the stored new-order flag when opened. A first
 * field that is not a number ends every path without effect.
 */
package com.pritatra.wood.receiver;

import android.content.Context;
import android.content.Intent;

import com.pritatra.live.dialog.Logger;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.location.AccountPrefs;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.grabwood.GrabWoodDetailActivity;
import com.pritatra.wood.ui.live.JoinLiveActivity;
import com.pritatra.wood.ui.message.MessageDetailH5Activity;
import com.pritatra.wood.ui.mine.AnnouncementActivity;
import com.pritatra.wood.ui.mine.PersonInfoActivity;
import com.pritatra.wood.ui.searchwood.SearchWoodDetailActivity;
import com.pritatra.wood.util.StringUtils;

/**
 * 推送通知栏信息转发器
 */
public class PushRouter
{
    public static boolean isNewMsg(String content)
    {
        // The bar is escaped because split takes a regex. Trailing empty fields are dropped, so
        // "2|" yields one field and returns false, while "2|abc" returns true.
        String[] strings = content.split("\\|");
        if (strings.length > 1)
        {
            try
            {
                // A non-numeric first field, as in "x|1", throws here and ends in false.
                int pushType = Integer.valueOf(strings[0]);
                if (pushType == 2)
                {
                    return true;
                }
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isNewOrder(String content)
    {
        String[] strings = content.split("\\|");
        if (strings.length > 1)
        {
            try
            {
                int pushType = Integer.valueOf(strings[0]);
                // Covers all eight codes from 10101 through 10108. These are the same codes that
                // processPushData routes to the search and grab detail screens.
                if (pushType == 10102 ||
                        pushType == 10103 ||
                        pushType == 10105 ||
                        pushType == 10101 ||
                        pushType == 10104 ||
                        pushType == 10106 ||
                        pushType == 10107 ||
                        pushType == 10108)
                {
                    return true;
                }
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void processPushData(Context context, String content)
    {
        // Empty content opens nothing, and neither does any push while no user is logged in.
        if (StringUtils.isEmpty(content))
        {
            return;
        }

        if (!UserSession.getInstance().isLogin())
        {
            return;
        }

        Logger.d("UushUtils", "processPushData:" + content);
        String[] strings;
        // Content without a bar becomes {content, ""}, so a bare type such as "10201" still
        // reaches the dispatch with an empty second field. A trailing bar, as in "10201|", splits
        // into one field and is skipped.
        if (content.contains("|"))
        {
            strings = content.split("\\|");
        }
        else
        {
            strings = new String[]{content, ""};
        }

        if (strings.length > 1)
        {
            try
            {
                // Types outside this chain, such as 3, match no branch and open nothing.
                int pushType = Integer.valueOf(strings[0]);
                if (pushType == 10102)
                {
                    // Opening an order push clears the new-order flag that GetuiPushReceiver set
                    // when the push arrived.
                    AccountPrefs.setNewOrderFlag(context, false);
                    jump2SearchDetail(context, strings[1]);
                }
                else if (pushType == 10103)
                {
                    AccountPrefs.setNewOrderFlag(context, false);
                    jump2SearchDetail(context, strings[1]);
                }
                else if (pushType == 10105)
                {
                    AccountPrefs.setNewOrderFlag(context, false);
                    jump2SearchDetail(context, strings[1]);
                }
                else if (pushType == 2)
                {
                    // 普通消息推送
                    jump2MsgDetail(context, strings[1]);
                }
                else if (pushType == 4)
                {
                    // 系统公告
                    jump2NoticeDetail(context, strings[1]);
                }
                else if (pushType == 10201)
                {
                    // Needs only the type; any further fields are ignored.
                    jump2UserInfo(context);
                }
                else if (pushType == 10101)
                {
                    AccountPrefs.setNewOrderFlag(context, false);
                    // Grab-detail types need a third field. For "10101|A", strings[2] throws
                    // ArrayIndexOutOfBoundsException, which is caught below, so no screen opens
                    // but the flag is already cleared.
                    jump2GrabDetail(context, strings[1], strings[2]);
                }
                else if (pushType == 10104)
                {
                    AccountPrefs.setNewOrderFlag(context, false);
                    jump2GrabDetail(context, strings[1], strings[2]);
                }
                else if (pushType == 10106)
                {
                    AccountPrefs.setNewOrderFlag(context, false);
                    jump2GrabDetail(context, strings[1], strings[2]);
                }
                else if (pushType == 10107)
                {
                    AccountPrefs.setNewOrderFlag(context, false);
                    jump2GrabDetail(context, strings[1], strings[2]);
                }
                else if (pushType == 10108)
                {
                    AccountPrefs.setNewOrderFlag(context, false);
                    jump2GrabDetail(context, strings[1], strings[2]);
                }
                else if (pushType == 5)
                {
                    // 加入直播
                    joinLive(context, strings[1]);
                }
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void joinLive(Context context, String liveId)
    {
        // Prefers the session's user. If none is loaded, it reads the stored user from UserInfoDao
        // without putting it back into the session.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo == null)
        {
            userInfo = new UserInfoDao(context.getApplicationContext()).getUserInfo();
        }
        // Without a non-empty live access token, the method returns silently and no live screen
        // opens.
        if (userInfo != null && !StringUtils.isEmpty(userInfo.getLiveAccessToken()))
        {
            JoinLiveActivity.joinLive(context, userInfo.getLiveAccessToken(), liveId);
        }
    }

    /**
     * Unlike the other jumps, this sets no FLAG_ACTIVITY_NEW_TASK, so the context passed in must
     * be able to start an activity directly, such as an Activity.
     */
    public static void jump2MsgDetail(Context context, String msgId)
    {
        Intent intent = new Intent();
        intent.setClass(context, MessageDetailH5Activity.class);
        intent.putExtra("msg_id", msgId);
        context.startActivity(intent);
    }

    public static void jump2NoticeDetail(Context context, String messageId)
    {
        Intent intent = new Intent();
        intent.setClass(context, AnnouncementActivity.class);
        intent.putExtra("message_id", messageId);
        // The new-task flag lets these jumps start from a receiver or application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void jump2SearchDetail(Context context, String orderId)
    {
        Intent intent = new Intent();
        intent.setClass(context, SearchWoodDetailActivity.class);
        intent.putExtra("order_id", orderId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void jump2GrabDetail(Context context, String orderId, String orderBidId)
    {
        Intent intent = new Intent();
        intent.setClass(context, GrabWoodDetailActivity.class);
        intent.putExtra("order_id", orderId);
        // Both IDs come straight from the push fields, strings[1] and strings[2].
        intent.putExtra("order_bid_id", orderBidId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void jump2UserInfo(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, PersonInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

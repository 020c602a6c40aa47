/*
 * Static helpers that start a WeChat login or share a webpage link from any Context. Each creates
 * and registers a fresh API instance, then checks that WeChat is installed and supports the API.
 * If either check fails, it shows a toast and returns false. Results come back through
 * WXEntryActivity's onResp, not here.
 */
package com.pritatra.wood.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;

import com.pritatra.wood.util.ImageUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.UiUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinHelper {

    /**
     * Returns true once the auth request is sent, which does not mean that login succeeded.
     */
    public static boolean login(Context context) {
        boolean result = false;
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        msgApi.registerApp("YOUR_WX_APP_ID");

        if (!msgApi.isWXAppInstalled()) {
            UiUtils.toast(context, false, "请先安装微信客户端！");
        } else if (!msgApi.isWXAppSupportAPI()) {
            UiUtils.toast(context, false, "您的微信客户端版本不支持此功能，请更新到最新版本！");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state value comes back in the response and is logged by WXEntryActivity.
            req.state = "com.pritatra.wood";
            msgApi.sendReq(req);

            result = true;
        }

        return result;
    }

    public static boolean shareToWeixin(Context context, String webUrl, String title, String description, Bitmap bitmap, boolean timeline) {
        boolean result = false;
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");

        if (!api.isWXAppInstalled()) {
            UiUtils.toast(context, false, "请先安装微信客户端！");
        } else if (!api.isWXAppSupportAPI()) {
            UiUtils.toast(context, false, "您的微信客户端版本不支持此功能，请更新到最新版本！");
        } else {
            Logger.d("weixin", "" + webUrl);
            Logger.d("weixin", "" + title);
            Logger.d("weixin", "" + description);
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = webUrl;
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = title;
            msg.description = description;

            // Byte count divided by 1024 gives kilobytes; for example, a 100x100 ARGB_8888 bitmap
            // is 40000 bytes, about 39.1 KB, which is above 32 and so gets thumbnailed.
            float byteSize = (float)getBitmapByteSize(bitmap)/1024;
            Logger.d("ShareMagager", "bitmap size = " + byteSize);

            if(byteSize > 32) {
                //图片大于32k时缩成80x80的缩略图
                try {
                    // OPTIONS_RECYCLE_INPUT can recycle the caller's bitmap. If this throws, the
                    // message is sent without thumbData.
                    Bitmap thumbLogo = ThumbnailUtils.extractThumbnail(bitmap, 80, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    msg.thumbData = ImageUtils.convertBmp2Bytes(thumbLogo, true);
                } catch(Exception e) {
                    //图片压缩发生异常，不设置缩略图
                    e.printStackTrace();
                }
            } else {
                msg.thumbData = ImageUtils.convertBmp2Bytes(bitmap, true);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            // The current time in milliseconds tags the request as its transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            // timeline picks the timeline scene, and otherwise the share goes to a chat session.
            req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            result = api.sendReq(req);
            Logger.d("share", "share weixin " + result);
        }

        return result;
    }

    private static int getBitmapByteSize(Bitmap bitmap) {
        int result = 0;
        // Below HONEYCOMB_MR1 there is no getByteCount, so the size is row bytes times height; for
        // example, an 80x80 ARGB_8888 bitmap has 320 row bytes, giving 25600.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            result = bitmap.getRowBytes() * bitmap.getHeight();
        } else {
            result = bitmap.getByteCount();
        }

        return result;
    }
}

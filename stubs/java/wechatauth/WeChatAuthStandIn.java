package wechatauth;

import android.content.Context;

import com.fendevio.sdk.util.Util;

/**
 * 替身：代替微信的登录授权服务（拉起微信、用户同意、经 WXEntryActivity 交回授权码 code），
 * 这里拿不到微信。直接交回一个按本机生成的授权码，同一设备每次相同，服务器据此认出同一个微信用户。
 */
public final class WeChatAuthStandIn {
    /**
     * Returns at once on the calling thread and never fails, unlike the WeChat flow, where the
     * user can refuse or cancel and the code comes back later through a callback.
     */
    public static String authorize(Context context) {
        return "wx_" + Util.getDeviceId(context);
    }
}

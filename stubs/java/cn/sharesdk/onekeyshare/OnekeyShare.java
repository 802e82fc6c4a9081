/* Stand-in for ShareSDK (cn.sharesdk) onekeyshare.OnekeyShare: sharing goes to outside services, so show() only
   records the content (lastShown) and the parameters the customize callback gives for Wechat (wechatParams). */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {
    public static OnekeyShare lastShown;
    public String title, titleUrl, text, site, siteUrl, imageUrl;
    public Platform.ShareParams wechatParams;
    private ShareContentCustomizeCallback callback;

    public void disableSSOWhenAuthorize() {}

    public void setTitle(String title) { this.title = title; }

    public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }

    public void setText(String text) { this.text = text; }

    public void setSite(String site) { this.site = site; }

    public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) { this.callback = callback; }

    /**
     * ShareSDK's show opens a share panel; this stub shows nothing, calls the callback once for
     * Wechat and keeps this object in lastShown.
     */
    public void show(Context context) {
        wechatParams = new Platform.ShareParams();
        wechatParams.setTitle(title);
        wechatParams.setImageUrl(imageUrl);
        wechatParams.setUrl(titleUrl);
        if (callback != null) callback.onShare(new Platform(Wechat.NAME), wechatParams);
        lastShown = this;
    }
}

/* Stand-in for ShareSDK (cn.sharesdk) framework.Platform: a share target by name, and what is shared to it. */
package cn.sharesdk.framework;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    private final String name;

    public Platform(String name) { this.name = name; }

    public String getName() { return name; }

    public static class ShareParams {
        public int shareType;
        public String imageUrl, title, url;

        public void setShareType(int shareType) { this.shareType = shareType; }

        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

        public void setTitle(String title) { this.title = title; }

        public void setUrl(String url) { this.url = url; }
    }
}

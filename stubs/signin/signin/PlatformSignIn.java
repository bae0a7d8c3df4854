// Stand-in for the WeChat, QQ and Weibo sign-in services, which can't be had here. The account signed in for a
// platform on this device is the system property "stub.signin.<platform>" = "id,nickname,avatar url,sex", the
// platform named as the app's login type (wechatId, qqId, sinaweiboId); with none set the platform's app counts
// as not installed. It answers on another thread, as the platforms' callbacks do.
package signin;

public final class PlatformSignIn {

    public interface Callback {
        void onSignedIn(String id, String nickName, String avatar, String sex);

        void onNotInstalled();
    }

    private PlatformSignIn() {
    }

    public static void signIn(final String platform, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String account = System.getProperty("stub.signin." + platform);
                if (account == null) {
                    callback.onNotInstalled();
                } else {
                    String[] a = (account + ",,,").split(",", -1);
                    callback.onSignedIn(a[0], a[1], a[2], a[3]);
                }
            }
        }).start();
    }
}

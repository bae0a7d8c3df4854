// Stand-in for the afinal library's image loader FinalBitmap.
// Loads a local file path or an http URL off the main thread, decodes it sampled to the view's size, keeps it in
// memory and (downloads) in the disk cache folder "afinalCache", and sets it on the main thread. The placeholder
// of c(...) shows until then, and stays when the image is missing or fails to load.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

    private static FinalBitmap instance;

    private final Context context;
    private final File diskCache;
    private final LruCache<String, Bitmap> memoryCache;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());
    // 每个视图最近一次请求的地址（只在主线程读写），旧请求的结果不再显示
    private final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();

    private FinalBitmap(Context context) {
        this.context = context;
        diskCache = net.tsz.afinal.utils.Utils.getDiskCacheDir(context, "afinalCache");
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static synchronized FinalBitmap create(Context context) {
        if (instance == null) {
            instance = new FinalBitmap(context.getApplicationContext());
        }
        return instance;
    }

    public void display(ImageView imageView, String uri) {
        c(imageView, uri, 0);
    }

    /** 显示图片，加载完成前及失败时显示 placeholderRes */
    public void c(final ImageView imageView, final String uri, int placeholderRes) {
        requested.put(imageView, uri);
        Bitmap cached = TextUtils.isEmpty(uri) ? null : memoryCache.get(uri);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (placeholderRes != 0) {
            imageView.setImageResource(placeholderRes);
        }
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        final int width = size(imageView.getWidth(), imageView.getLayoutParams() == null ? 0
                : imageView.getLayoutParams().width, context.getResources().getDisplayMetrics().widthPixels);
        final int height = size(imageView.getHeight(), imageView.getLayoutParams() == null ? 0
                : imageView.getLayoutParams().height, context.getResources().getDisplayMetrics().heightPixels);
        executor.execute(() -> {
            final Bitmap bitmap = load(uri, width, height);
            handler.post(() -> {
                if (bitmap != null) {
                    memoryCache.put(uri, bitmap);
                    if (uri.equals(requested.get(imageView))) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        });
    }

    private static int size(int measured, int layout, int screen) {
        return measured > 0 ? measured : layout > 0 ? layout : screen;
    }

    private Bitmap load(String uri, int width, int height) {
        try {
            File file = new File(uri);
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                file = new File(diskCache, Integer.toHexString(uri.hashCode()));
                if (!file.exists()) {
                    download(uri, file);
                }
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            return net.tsz.afinal.bitmap.core.BitmapDecoder.decodeSampledBitmapFromByteArray(bytes, 0, bytes.length, width, height);
        } catch (IOException e) {
            return null;
        }
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            diskCache.mkdirs();
            File part = new File(diskCache, file.getName() + ".part");
            try (InputStream in = connection.getInputStream()) {
                Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            connection.disconnect();
        }
    }
}

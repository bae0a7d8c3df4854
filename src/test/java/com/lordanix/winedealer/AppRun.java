package com.lordanix.winedealer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric as its host would: starts the launcher activity, lets the main
 * looper and the background tasks run, and starts each activity the app asks for.
 */
public final class AppRun {

    private AppRun() {
    }

    /** Starts the manifest's MAIN/LAUNCHER activity and follows the app until it settles. */
    public static Activity launch(long millis) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // This throws IndexOutOfBoundsException if the manifest has no MAIN/LAUNCHER activity. If
        // there are several, the first match is used.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // The component has to be set explicitly, because start reads the class name from
        // getComponent.
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return follow(start(main), millis);
    }

    /** Builds and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // Only explicit intents work here: an intent without a component makes getComponent return
        // null and this line throw.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, so its views are
        // laid out when this returns.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Lets the app run for the given real time, starting the activities it asks for; returns the newest one. */
    public static Activity follow(Activity current, long millis) throws Exception {
        // This measures wall-clock time, not the looper's clock, so background threads get real
        // time to finish.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle(50);
            // Only one started intent is taken per pass, and any others wait for the next pass.
            // Intents without a component are read and dropped.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The previous activity is neither paused nor destroyed. It just stops being the
                // one returned.
                current = start(next);
            }
        }
        return current;
    }

    /** Lets the app run until the condition holds or the time is up; returns whether it holds. */
    public static boolean until(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
        }
        // The condition is checked once more after the deadline, so a change during the last idle
        // still counts.
        return condition.getAsBoolean();
    }

    /** Runs the main looper while background threads work. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The loop always runs at least once, even for 0 ms.
        do {
            // Each pass moves the looper clock 50 ms but sleeps only 10 ms of real time. Over a
            // 300 ms idle, delayed posts due within about 1.5 s of looper time run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The sleep gives background threads time to post their results to the main looper.
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** The texts of the visible text views of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so the whole hidden
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // EditText and Button are TextViews, so typed text and button labels are collected too.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped and the rest are trimmed, so padding whitespace never
            // reaches assertions.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        // The walk is depth-first with the parent before its children, which gives layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Hands the result a finished activity set to the activity that started it for result. */
    public static void returnResult(Activity finished, Activity caller) throws Exception {
        // Robolectric matches the finished activity's own intent against the caller's for-result
        // starts to find the request code.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle(100);
    }

    /**
     * Lets the screen draw frames for the given time, as the display would; views that move in computeScroll
     * (a sliding panel, a list's fling) only move on while drawn.
     */
    public static void frames(Activity activity, long millis) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, which a root that was never laid out would
        // have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        long end = System.currentTimeMillis() + millis;
        do {
            idle(50);
            // The pixels are thrown away; drawing is only there so computeScroll runs each frame.
            root.draw(new Canvas(bitmap));
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the services the app asked to start since the last call (onCreate, onStartCommand), as the system would. */
    @SuppressWarnings("unchecked")
    public static void services() throws Exception {
        Intent intent;
        // This drains every queued start, including starts made by services created inside this
        // loop.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends android.app.Service> type =
                    (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            // Every service gets start flags 0 and startId 1. Services are never stopped or
            // destroyed here.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
        // The idle lets work the services posted to the main looper run.
        idle(100);
    }

    /** Draws the screen into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getParentFile is null for a bare file name, so the path must name a directory. The
        // mkdirs result is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

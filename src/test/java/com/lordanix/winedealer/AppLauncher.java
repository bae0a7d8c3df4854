package com.lordanix.winedealer;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app the way its launcher does (mvn -q test -Dtest=AppLauncher), with the backend
 * stand-in running, prints the texts of the screen it ends on and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // The run time comes from the run.millis system property, or 5000 ms when it is unset. The
        // screen printed is the newest activity started in that time.
        Activity screen = AppRun.launch(Long.getLong("run.millis", 5000));
        System.out.println("screen: " + screen.getClass().getSimpleName());
        for (String text : AppRun.texts(screen)) {
            System.out.println("  " + text);
        }
        File png = new File("target/screenshot.png");
        AppRun.screenshot(screen, png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}

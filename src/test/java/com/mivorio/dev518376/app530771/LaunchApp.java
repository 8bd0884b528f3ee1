/*
 * Builds and resumes each launcher activity of this app with Robolectric and lets the main looper
 * run for about a second. It then walks the decor view to print visible texts and loaded pages,
 * and draws the same decor into a PNG named by the class's simple name.
 */
package com.mivorio.dev518376.app530771;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: launches each MAIN/LAUNCHER activity of the manifest under Robolectric, prints its
 * title and the texts on its screen, and writes a PNG of the screen under target/screens/.
 * Run with `mvn -q test -Dtest=LaunchApp`; the name keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // Limiting the intent to the app's own package keeps launchers of other packages out of
        // the query.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        File screens = new File("target/screens");
        screens.mkdirs();
        for (ResolveInfo info : launchers) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            // setClass on a copy makes the intent explicit for this activity while main stays
            // reusable for the next one; setup() takes the activity through create, start and
            // resume and makes it visible.
            Activity activity = Robolectric.buildActivity(cls, new Intent(main).setClass(
                    RuntimeEnvironment.getApplication(), cls)).setup().get();
            // Forty rounds of idling the main looper with a 25 ms sleep give about one second of
            // real time, so work posted late or delivered from other threads runs before the
            // screen is read.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            View decor = activity.getWindow().getDecorView();
            System.out.println("== " + cls.getSimpleName() + ": " + activity.getTitle());
            printTexts(decor);
            // With the qualifiers above, a full-screen decor measures 720 by 1280 pixels: 360dp
            // and 640dp at the xhdpi scale of 2.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File(screens, cls.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screen: " + png.getPath());
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   text: " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            // WebView is itself a ViewGroup, so it is tested first and its children are never
            // walked.
            System.out.println("   page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

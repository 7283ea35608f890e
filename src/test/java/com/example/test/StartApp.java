/*
 * A single Robolectric test walks the app from its launcher activity, through the first dialog, to
 * the screen that dialog opens. It uses a 360x640 dp xhdpi screen and native graphics, so views
 * draw real pixels. LocalServers.start runs first. Robolectric only records the activities an app
 * starts, so the second activity is built by hand from the recorded intent. Each screen then goes
 * through show, which prints its visible texts and writes a PNG named after the step.
 */
package com.example.test;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertNotNull;

/**
 * The start: runs the app under Robolectric as a device would. Starts the server replacement when it is not running,
 * launches the app through its launcher intent, prints the texts of each screen and saves target/screenshots/*.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        LocalServers.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launch);
        // The launcher component's class is loaded and checked to be an Activity; asSubclass
        // throws ClassCastException for any other class.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        AppTest.idle();
        show("launch", activity);

        // Clicks the view with id tv_yes in the newest dialog. If no dialog exists, or the id is
        // not in it, getIdentifier gives 0, findViewById gives null and the click throws
        // NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier("tv_yes", "id", app.getPackageName())).performClick();
        Intent next = null;
        // Polls for up to 10 s, sleeping 100 ms and idling each round, because the click may start
        // the next activity only after further queued work. getNextStartedActivity removes the
        // intent it returns, so one intent is seen once.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            AppTest.idle();
            next = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the main screen did not open", next);
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // The real-time sleep gives running work two seconds before the looper is idled again.
        Thread.sleep(2000);
        AppTest.idle();
        // a first frame starts the pictures' cross-fades, and the clock then runs past them
        View decor = main.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        show("main", main);
    }

    /** Prints the texts of the activity and of the dialog on top of it, and saves both as one screenshot. */
    static void show(String name, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getClass().getName());
        printTexts(decor);
        // The bitmap takes the decor's laid-out size: a full-screen decor at this config gives
        // 720x1280 px (360x640 dp at 2x).
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that was already dismissed, so only one still
        // showing is drawn and printed.
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            System.out.println("== dialog");
            printTexts(d);
            // A black wash at alpha 96 of 255 (about 38%) dims the activity, and the dialog's
            // decor is then drawn centred. For a 720x1280 screen and a 600x400 dialog, the offset
            // is (60, 440). save and restore undo the translation.
            canvas.drawARGB(96, 0, 0, 0);
            canvas.save();
            canvas.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screenshots");
        // mkdirs creates target/screenshots and any missing parents, and does nothing when the
        // folder already exists.
        dir.mkdirs();
        try (FileOutputStream os = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so Android ignores the quality value 100.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private static void printTexts(View v) {
        // Depth-first walk of the view tree. A view that is not VISIBLE is cut off together with
        // its whole subtree. Empty TextViews print nothing, and buttons and edit fields print
        // because they are TextViews.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}

package com.elvaren.gamehelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Checkable;
import android.widget.TextView;

import com.elvaren.gamehelper.testing.Robo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a launcher would, under Robolectric: creates the manifest's content providers,
 * reads the MAIN/LAUNCHER activity from the manifest, creates, starts and resumes it, prints the
 * visible view tree (class, #id, "text", [left,top widthxheight]) and saves a PNG of the window.
 * Not a test (its name matches no Surefire pattern, so plain {@code mvn test} skips it); run it with
 * {@code mvn -q test -Dtest=RunApp}. Options:
 * -Drun.activity=FULL.CLASS.NAME starts another activity;
 * -Drun.extras=KEY=VALUE,... hands it these string extras;
 * -Drun.clicks=id1,id2 clicks those views (by resource id name) one after the other, then prints again;
 * -Drun.png=FILE sets the screenshot's path (default target/screenshots/ACTIVITY.png);
 * -Drun.wait=MS lets that much timed work run after the start and after each click (default 3 s).
 * Dialogs are printed (and clickable) after their screen. When a screen opens another screen of the
 * app meanwhile, that one is started, printed and followed, as a device would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        start(null, 3000);
    }

    /**
     * Runs as described above; without run.activity it starts defaultActivity (null: the
     * launcher's) and lets defaultWait ms pass after the start and after each click (run.wait).
     */
    public static void start(String defaultActivity, long defaultWait) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Robo.startManifestProviders(ctx);
        Intent intent;
        String name = System.getProperty("run.activity", defaultActivity == null ? "" : defaultActivity);
        if (name.isEmpty()) {
            intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            if (intent == null) {
                throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
            }
            name = intent.getComponent().getClassName();
        } else {
            intent = new Intent().setClassName(ctx, name);
        }
        for (String extra : System.getProperty("run.extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        Duration wait = Duration.ofMillis(Long.getLong("run.wait", defaultWait));
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + root.getWidth() + "x" + root.getHeight() + " px)");
        printWindows(activity);
        activity = follow(activity, wait);
        for (String click : System.getProperty("run.clicks", "").split(",")) {
            if (click.isEmpty()) {
                continue;
            }
            int id = activity.getResources().getIdentifier(click, "id", ctx.getPackageName());
            View target = null;
            List<View> windows = windows(activity);
            for (int i = windows.size() - 1; i >= 0 && target == null && id != 0; i--) {
                target = windows.get(i).findViewById(id);
            }
            if (target == null) {
                throw new IllegalArgumentException("no view #" + click);
            }
            target.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== after click #" + click);
            printWindows(activity);
            activity = follow(activity, wait);
        }
        Class<? extends Activity> cls = activity.getClass();

        File png = new File(System.getProperty("run.png", "target/screenshots/" + cls.getSimpleName() + ".png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows(activity)) {
            canvas.save();
            // a dialog's window sits in the middle of the screen
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /** Lets timed work run; starts, prints and returns the screen of the app that was opened meanwhile. */
    private static Activity follow(Activity activity, Duration wait) throws Exception {
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(wait);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(activity.getPackageName())) {
                return activity;
            }
            String name = next.getComponent().getClassName();
            activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== started " + name);
            printWindows(activity);
        }
    }

    /** The activity's window, then the other windows of its screen (its dialogs). */
    private static List<View> windows(Activity activity) {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        List<View> windows = new ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        windows.add(decor);
        for (String name : global.getViewRootNames()) {
            View view = global.getRootView(name);
            if (view != decor && name.contains("/" + activity.getComponentName().getClassName() + "/")) {
                windows.add(view);
            }
        }
        return windows;
    }

    private static void printWindows(Activity activity) {
        for (View window : windows(activity)) {
            print(window, "");
        }
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) == 0) {
            line.append(" #0x").append(Integer.toHexString(v.getId())); // View.generateViewId()
        } else if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof Checkable) {
            line.append(((Checkable) v).isChecked() ? " (checked)" : " (unchecked)");
        }
        line.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}

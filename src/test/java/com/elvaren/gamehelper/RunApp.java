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

/**
 * Starts the app as a launcher would, under Robolectric: creates the manifest's content providers,
 * reads the MAIN/LAUNCHER activity from the manifest, creates, starts and resumes it, prints the
 * visible view tree (class, #id, "text", [left,top widthxheight]) and saves a PNG of the window.
 * When a screen starts another screen of the app (after up to 3 s of its own timed work), that
 * one is started, printed and followed in turn, as on a device.
 * Not a test (its name matches no Surefire pattern, so plain {@code mvn test} skips it); run it with
 * {@code mvn -q test -Dtest=RunApp}. Options:
 * -Drun.activity=FULL.CLASS.NAME starts another activity;
 * -Drun.clicks=id1,id2 clicks those views (by resource id name) one after the other, then prints again;
 * -Drun.png=FILE sets the screenshot's path (default target/screenshots/ACTIVITY.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Robo.startManifestProviders(ctx);
        Intent intent;
        String name = System.getProperty("run.activity", "");
        if (name.isEmpty()) {
            intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            if (intent == null) {
                throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
            }
            name = intent.getComponent().getClassName();
        } else {
            intent = new Intent().setClassName(ctx, name);
        }
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + root.getWidth() + "x" + root.getHeight() + " px)");
        print(root, "");
        activity = follow(activity);
        root = activity.getWindow().getDecorView();
        for (String click : System.getProperty("run.clicks", "").split(",")) {
            if (click.isEmpty()) {
                continue;
            }
            int id = activity.getResources().getIdentifier(click, "id", ctx.getPackageName());
            View target = id == 0 ? null : root.findViewById(id);
            if (target == null) {
                throw new IllegalArgumentException("no view #" + click);
            }
            target.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== after click #" + click);
            print(root, "");
            activity = follow(activity);
            root = activity.getWindow().getDecorView();
        }
        Class<? extends Activity> cls = activity.getClass();

        File png = new File(System.getProperty("run.png", "target/screenshots/" + cls.getSimpleName() + ".png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /**
     * Lets timed work run for a few seconds; when the activity started another one of the app
     * meanwhile, starts that one as a device would, prints it and goes on from there.
     */
    private static Activity follow(Activity activity) throws Exception {
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null
                    || !next.getComponent().getClassName().startsWith("com.elvaren.gamehelper.")) {
                return activity;
            }
            String name = next.getComponent().getClassName();
            activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== started " + name);
            print(activity.getWindow().getDecorView(), "");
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

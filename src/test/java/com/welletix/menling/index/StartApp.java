/*
 * Starts the app from the launch intent the package manager gives for this package and follows
 * each activity that screen starts. It then draws the screen it ends on into a PNG. `launch`
 * passes the intent to `start`, which builds and fully sets up the activity, and `follow` then
 * idles the main looper and takes the next started intent, hop by hop. Both launches run inside
 * the one test and the one application, so whatever the first run through the guide stores is
 * already there when the second launch begins.
 */
package com.welletix.menling.index;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -B test -Dtest=StartApp): starts the app twice from the manifest's
 * launcher activity with the real App, lets the splash finish, follows the screens it starts and
 * saves what each start reaches as target/start-1-*.png and target/start-2-*.png. The first start
 * reaches the guide; its last page's button leads to the main screen, which the second start then
 * opens straight away.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * The first screen is saved before the guide is touched, and the guide is driven only when a
     * `bt_next` view exists on that screen.
     */
    @Test
    public void start() throws Exception {
        Activity first = launch();
        save(first, "start-1");
        if (first.findViewById(com.welletix.menling.R.id.bt_next) != null) {
            // the guide: to its last page and through its button, as the user does
            ((android.support.v4.view.ViewPager) first.findViewById(com.welletix.menling.R.id.in_viewpager)).setCurrentItem(3, false);
            // Clicking the button runs the same handler a real tap would.
            first.findViewById(com.welletix.menling.R.id.bt_next).performClick();
            // The return value is dropped, so the screen the guide button opens is followed but
            // never saved; only the second launch saves it.
            follow(first);
        }
        Activity second = launch();
        save(second, "start-2");
    }

    /** Starts the launcher activity and follows what it starts until a screen stays. */
    private static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return follow(start(intent));
    }

    private static Activity follow(Activity activity) {
        // Caps a chain of screens at five hops. Each hop advances the looper 2.5 s, so delayed
        // posts such as a splash timer fire; a splash that opens the guide takes one hop.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            // `getNextStartedActivity` consumes the intent, so a start is never followed twice;
            // null means the current screen started nothing and stays.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = start(next);
        }
        return activity;
    }

    private static Activity start(Intent intent) {
        try {
            // The class is read from the intent's component, so only explicit intents work;
            // `asSubclass` throws `ClassCastException` for a class that is not an `Activity`.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // `setup()` runs create, start, post-create, resume and makes the activity visible, as
            // a real launch would.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("StartApp: " + type.getSimpleName());
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        // Runs pending layout and draw posts first; `createBitmap` throws when the decor view
        // still has zero width or height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // the build directory: the one that holds the resources Robolectric was given
        java.util.Properties config = new java.util.Properties();
        // The properties file must be on the test classpath; when it is missing the stream is null
        // and `load` throws.
        config.load(StartApp.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        File dir = new File(config.getProperty("android_resource_apk")).getParentFile();
        // The name combines the prefix with the screen's class, e.g. `start-1-` followed by that
        // class's simple name and `.png`.
        File file = new File(dir, name + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: saved " + file);
    }
}

/*
 * Runs the whole app start in one Robolectric test. The SDK's preference file is written into the
 * app's data folder before the lazily made Application exists. The launcher intent is then
 * followed one activity at a time. Each activity is set up and focused, and the main looper is
 * idled until the activity either starts another one or shows a filled home grid; its window is
 * then saved as a PNG. The loop ends at the first activity that starts nothing, so the last
 * activity built is the one checked and whose laid-out grid rows are printed.
 */
package com.ixtafen.color.crystal.tinting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ew.sdk.plugin.PluginConfig;
import com.ixtafen.color.crystal.tinting.activity.AppStartTest;
import com.ixtafen.color.crystal.tinting.activity.IndexActivity;

import configserver.ConfigServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start: the host's part of Android, on Robolectric. It starts the stand-in config server,
 * stores the SDK's server_domain setting as a device holds it, then creates the manifest's
 * Application, its content providers (Android creates them at start), the launcher activity and
 * each activity that the running app starts in turn, until the main screen shows its home grid.
 * Pictures of the screens go to target/screens/.
 * Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // the Application is made after the settings are stored
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // The server is stopped in the finally block below, so a failed assertion still shuts it
        // down.
        ConfigServer server = new ConfigServer(0, new File("stubs/configserver"));
        try {
            String pkg = "com.ixtafen.color.crystal.tinting";
            // the SDK's preferences file in the app's data folder, before the app's first line runs
            Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists(pkg + "-dataDir").resolve("shared_prefs");
            // createDirectories accepts a folder that already exists, so a data folder left by an
            // earlier run does not stop the write.
            Files.createDirectories(prefs);
            // The file uses the SharedPreferences XML layout with one string entry. It must be
            // written before getApplication below creates the Application, because the
            // PluginConfig.domain check depends on it.
            Files.write(prefs.resolve("ew_sdk_prefs.xml"), ("<map><string name=\"server_domain\">"
                    + server.domain() + "</string></map>").getBytes(StandardCharsets.UTF_8));

            // With LazyApplication ON, this first call creates the Application, so nothing above
            // may touch the application context.
            Application app = RuntimeEnvironment.getApplication();
            // The class is compared exactly, so a plain android.app.Application or any other class
            // fails here.
            assertEquals(com.ixtafen.color.crystal.tinting.base.Application.class, app.getClass());
            assertEquals(server.domain(), PluginConfig.domain);
            AppStartTest.createProviders();
            // A null launch intent skips the loop, and activity stays null, so the final assertion
            // fails.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(pkg);
            List<String> reached = new ArrayList<>();
            Activity activity = null;
            // Each pass builds the activity named by the last intent seen. A pass that sees no new
            // start ends the loop.
            while (intent != null) {
                // asSubclass throws ClassCastException at once if the manifest component is not an
                // Activity.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup runs the activity through resume and visible. Window focus is then
                // delivered as a device would deliver it once the window shows.
                activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
                reached.add(type.getSimpleName());
                // The intent is cleared so the wait below only sees starts made after this
                // activity was built.
                intent = null;
                // The wait allows at most 300 passes of 50 ms idled looper time, about 15 s in
                // all, plus a 10 ms real sleep per pass so background threads can post their
                // results. It stops early on a new start or a filled grid.
                for (int i = 0; i < 300 && intent == null && !homeFilled(activity); i++) {
                    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                    Thread.sleep(10);
                    // getNextStartedActivity removes the intent it returns, so each start is
                    // followed only once.
                    intent = shadowOf(app).getNextStartedActivity();
                }
                // The picture is taken however the wait ended, including at the pass limit. Its
                // name starts with the screen's order, so the first screen is saved as 1-<its
                // simple name>.png.
                picture(activity.getWindow(), reached.size() + "-" + type.getSimpleName());
            }
            System.out.println("screens reached: " + reached);
            // Only the latest dialog is saved, and only while it still shows. It is numbered one
            // past the last screen.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                picture(dialog.getWindow(), (reached.size() + 1) + "-" + dialog.getClass().getSimpleName());
            }
            // activity is the last one built. This assertion also makes sure the grid lookups
            // below find a bound RecyclerView.
            assertTrue("the main screen shows its home grid", activity instanceof IndexActivity && homeFilled(activity));
            RecyclerView grid = activity.findViewById(R.id.recyclerViewHome);
            // getItemCount counts every adapter row, while the loop below walks only the rows laid
            // out as children.
            System.out.println("home grid: " + grid.getAdapter().getItemCount() + " rows, on screen:");
            for (int i = 0; i < grid.getChildCount(); i++) {
                View row = grid.getChildAt(i);
                // getChildAdapterPosition maps a laid-out child back to its adapter row.
                System.out.println("  " + grid.getChildAdapterPosition(row) + " "
                        + grid.getChildViewHolder(row).getClass().getSimpleName() + ":" + describe(row));
            }
        } finally {
            server.stop();
        }
    }

    /** The home grid has its picture rows and their pictures are drawn. */
    private static boolean homeFilled(Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.recyclerViewHome);
        // A missing grid or adapter means the screen is not ready, and fewer than three laid-out
        // children also counts as not yet filled.
        if (grid == null || grid.getAdapter() == null || grid.getChildCount() < 3) return false;
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView image = grid.getChildAt(i).findViewById(R.id.iv_image);
            // Rows without iv_image are skipped. A single image that has no drawable yet makes the
            // grid not filled.
            if (image != null && image.getDrawable() == null) return false;
        }
        return true;
    }

    /** The texts and drawn pictures a row shows. */
    private static String describe(View view) {
        // Views that are not VISIBLE add nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return " \"" + ((TextView) view).getText() + "\"";
        // Only iv_image images are reported. Other ImageViews fall through to the group walk,
        // where a view with no children yields an empty string.
        if (view instanceof ImageView && view.getId() == R.id.iv_image) {
            return ((ImageView) view).getDrawable() == null ? " [no picture]" : " [picture]";
        }
        StringBuilder text = new StringBuilder();
        // The instanceof test sits in the loop condition, so a leaf view runs no passes.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(describe(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /**
     * Lottie draws nothing on its first draw, and its view (a software layer) keeps that blank
     * cache until it is invalidated: so the window is drawn twice.
     */
    private static void invalidate(View view) {
        // The walk is depth first over the whole tree, so every cached layer is marked for the
        // second draw.
        view.invalidate();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            invalidate(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void picture(Window window, String name) throws Exception {
        View decor = window.getDecorView();
        // The bitmap takes the decor's laid-out size. If the window was never laid out, the width
        // or height is 0 and createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        invalidate(decor);
        // The second draw goes over the first frame on the same bitmap.
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory. mkdirs creates target/screens on the
        // first picture.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + name + ": " + file);
    }
}

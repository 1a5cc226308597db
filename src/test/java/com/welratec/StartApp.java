package com.welratec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn -B -q test -Dtest=StartApp): starts the back-end stand-in, launches the
 * manifest's MAIN/LAUNCHER activity as the host would, follows the screens the app opens (twice: a first run and
 * the next one), prints them and saves a PNG of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private int shot;

    @Test
    public void start() throws Exception {
        TestSupport.backend();
        // as on a device: shared storage mounted, and the permissions that the manifest asks for granted at install
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (int run = 1; run <= 2; run++) {
            System.out.println("run " + run + ":");
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = show(launch);
            while (activity != null) {
                Intent next = waitForNext(activity);
                activity = next == null ? null : show(next);
            }
        }
    }

    /** Starts the activity that the intent names, lets it load, prints it and saves its picture. */
    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("  " + type.getName());
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, ++shot + "-" + type.getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }

    /** Waits for the screen to open the next one, as a user would on the guide (last page, then its button). */
    private Intent waitForNext(Activity activity) throws Exception {
        int guideStart = activity.getResources().getIdentifier("iv_guide_start", "id", activity.getPackageName());
        ViewPager pager = (ViewPager) activity.findViewById(activity.getResources().getIdentifier("vp_guide", "id", activity.getPackageName()));
        if (pager != null) {
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            activity.findViewById(guideStart).performClick();
        }
        for (int i = 0; i < 300; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null)
                next = shadowOf(activity).getNextStartedActivity();
            if (next != null)
                return next;
            if (activity.isFinishing())
                return null;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return null;
    }
}

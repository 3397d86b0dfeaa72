package com.pelrelor.spss;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric, its host here: the donor stand-in answers Api, and the
 * manifest's launcher entries open as a launcher opens them. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** Opens every MAIN/LAUNCHER activity of the manifest with the intent a launcher sends. */
    static List<Activity> openLauncherScreens() throws Exception {
        Donors.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<Activity> screens = new ArrayList<>();
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            Intent intent = new Intent(main).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            Class<? extends Activity> screen = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
            screens.add(Robolectric.buildActivity(screen, intent).setup().get());
        }
        return screens;
    }

    @Test
    public void start() throws Exception {
        System.out.println("Api posts to " + System.getProperty("spss.base_url"));
        for (Activity screen : openLauncherScreens())
            System.out.println("Opened " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
    }
}

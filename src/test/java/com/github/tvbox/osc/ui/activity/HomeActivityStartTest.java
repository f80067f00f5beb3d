/*
 * Checks the app's launcher entry and a first start of HomeActivity: the MAIN/LAUNCHER query for
 * this package resolves first to HomeActivity, and starting it with that Intent leaves
 * App.instance as Robolectric's application and inflates a view with id title.
 */
package com.github.tvbox.osc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.github.tvbox.osc.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityStartTest {

    @Test
    public void launcherStartsHomeActivity() {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // Only the first match is checked, so other launcher activities after it would not fail
        // the test.
        assertEquals(HomeActivity.class.getName(), launchers.get(0).activityInfo.name);

        try (ActivityController<HomeActivity> controller =
                     Robolectric.buildActivity(HomeActivity.class, main).setup()) {
            HomeActivity home = controller.get();
            // Same object, not just an equal one: App.instance must be the application Robolectric
            // created.
            assertSame(app, App.instance);
            assertNotNull(home.findViewById(com.github.tvbox.osc.R.id.title));
        }
    }
}

/*
 * Robolectric tests start the app from its manifest launcher and follow what it does. Without
 * stored consent, the launcher finishes and opens Yssm; with consent, it shows the splash layout.
 * The Yssm tests check three things: the terms text includes the Constants values, confirm stores
 * the flag, logs and reopens the splash, and refuse exits with status 0. Every test reads the same
 * "person" preferences file that the app code uses.
 */
package com.example.carson_ho.webview_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.carson_ho.webview_demo.utils.Constants;
import com.example.carson_ho.webview_demo.utils.SplashActivity;
import com.srsb.dsnr.nearme.gamecenter.R;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric resets preferences between tests, so any test that writes nothing here starts
     * without consent.
     */
    private SharedPreferences person() {
        return app.getSharedPreferences("person", Application.MODE_PRIVATE);
    }

    /** Launches the manifest's launcher, as the device does. */
    private Activity launch() throws Exception {
        // The launcher class comes from the manifest instead of being named in the test, so these
        // tests also check the manifest entry.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so onCreate has already
        // chosen its path before this returns.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Launches the app and opens the Yssm that its start asks for. */
    private Yssm launchTerms() throws Exception {
        // Because no consent is stored here, SplashActivity has already set Yssm.authCallback and
        // recorded a start of Yssm; that intent is then replayed.
        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(Yssm.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Yssm.class, next).setup().get();
    }

    @Test
    public void startWithoutConsentOpensTermsAndFinishes() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        assertTrue(splash.isFinishing());
        assertEquals(Yssm.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startWithConsentShowsSplashAndOpensNothing() throws Exception {
        // commit() writes synchronously, so the value is stored before the launcher reads it.
        person().edit().putBoolean("yssm", true).commit();
        Activity splash = launch();
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // activity_splash is expected to inflate a TextView holding app_name as the first child of
        // the content frame.
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(app.getString(R.string.app_name),
                ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void termsShowCompanyEmailAndDate() throws Exception {
        String text = ((TextView) launchTerms().findViewById(R.id.textView3)).getText().toString();
        assertTrue(text.contains("本公司（" + Constants.Company + "）"));
        assertTrue(text.contains(Constants.Email));
        assertTrue(text.contains("更新日期：" + Constants.Date));
    }

    @Test
    public void confirmStoresConsentLogsAndOpensSplash() throws Exception {
        Yssm yssm = launchTerms();
        yssm.findViewById(R.id.confirm).performClick();
        assertTrue(person().getBoolean("yssm", false));
        assertTrue(yssm.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(yssm).getNextStartedActivity().getComponent().getClassName());
        boolean logged = false;
        // The "agreed: true" line comes from the listener SplashActivity installed, so this also
        // proves confirm reaches that callback.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg.contains("agreed: true");
        }
        assertTrue(logged);
    }

    @Test
    public void refuseExitsWithZeroAndStoresNothing() throws Exception {
        Yssm yssm = launchTerms();
        SecurityManager old = System.getSecurityManager();
        // Turning System.exit into an exception keeps the test JVM alive, and the message records
        // the status. The empty checkPermission stops every other check from failing, including
        // restoring the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            yssm.findViewById(R.id.refuse).performClick();
            fail("refuse did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(yssm.isFinishing());
        // contains() fails on any stored value, even false.
        assertFalse(person().contains("yssm"));
    }
}

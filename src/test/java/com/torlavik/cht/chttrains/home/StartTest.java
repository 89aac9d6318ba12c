/*
 * Covers what happens when the app starts. The first test reads state that MyApplication set up
 * when Robolectric created the application: the DAO session, both database files, the crash
 * handler installed as the default uncaught-exception handler, and the schema version. It then
 * checks that SplashActivity starts Home and finishes after its fade. The second test removes the
 * network first and expects Home to open only after the no-internet alert is confirmed.
 */
package com.torlavik.cht.chttrains.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.HomeActivity;
import com.torlavik.cht.chttrains.activity.SplashActivity;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.base.CrashHandler;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The application sets up, the splash fades in and hands over to Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds and resumes the splash, then advances the main looper by three seconds of virtual
     * time so that delayed work from the fade has run.
     */
    private SplashActivity splashAfterFade() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    @Test
    public void applicationSetsUpAndSplashOpensHome() throws Exception {
        // MyApplication.instance is set by the application object Robolectric creates before the
        // test, so no activity has to run for these checks.
        MyApplication app = MyApplication.instance;
        assertTrue(app.getDaoSession() != null);
        assertTrue(app.getDatabasePath("order.db").exists());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertEquals(8, app.getDbManagerInstance().getDatabase().getVersion());
        assertTrue(app.getDatabasePath("CHINA_TRAIN_BOOKINGS_APP_DATA").exists());

        SplashActivity splash = splashAfterFade();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutNetworkTheAlertComesFirstAndOkGoesOn() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection to the
        // splash's check.
        shadowOf(cm).setActiveNetworkInfo(null);

        SplashActivity splash = splashAfterFade();
        // Null here proves nothing was started while the alert is waiting, so the alert really
        // comes before Home.
        assertNull(shadowOf(splash).getNextStartedActivity());
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.nointernet), alert.getContentText());

        // The confirm button's id comes from the SweetAlert library's own resources, not the app's
        // R.
        alert.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}

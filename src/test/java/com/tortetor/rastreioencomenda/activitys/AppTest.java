/*
 * Base for the Robolectric tests. Before each test it resets the application's background flag and
 * the ad load error, then starts process lifecycle tracking for the app. The helpers start
 * activities from real intents and keep their controllers, so the teardown can close each one.
 * After closing them, the teardown runs the main looper for a second and removes the application
 * as a lifecycle observer.
 */
package com.tortetor.rastreioencomenda.activitys;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ProcessLifecycleInit;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Runs the app as Android would: each test is a new process, activities start from the app's intents. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MyApplication app;
    private final List<ActivityController<? extends Activity>> abertas = new ArrayList<>();

    @Before
    public void abreProcesso() throws Exception {
        // The field is private and static, so it is reached by reflection and set with a null
        // instance.
        Field voltou = MyApplication.class.getDeclaredField("sAppWentToBackground");
        voltou.setAccessible(true);
        voltou.set(null, false);
        // null is the value each test starts from; tests that need another load outcome set it
        // after this.
        AppOpenAd.loadError = null;
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Does what the manifest initializer does on a device, so ProcessLifecycleOwner sends
        // foreground and background events during tests.
        ProcessLifecycleInit.init(app);
    }

    /** Starts an activity from an intent, as Android does. */
    protected <T extends Activity> ActivityController<T> abre(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> classe = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the activity is on
        // screen when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(classe, intent).setup();
        abertas.add(controller);
        return controller;
    }

    /** A tap on the app's icon. */
    protected ActivityController<MainActivity> abreApp() throws Exception {
        return abre(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the next activity that the app asked for. */
    protected <T extends Activity> ActivityController<T> abrePedida() throws Exception {
        // Takes the oldest started intent not yet consumed; the result is null when there is none.
        return abre(shadowOf(app).getNextStartedActivity());
    }

    protected static void espera(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @After
    public void fechaProcesso() {
        for (ActivityController<? extends Activity> controller : abertas) {
            controller.close();
        }
        // Lets delayed work posted while the activities close run before the next test.
        espera(1000);
        // Detaches the application from the process lifecycle so it gets no events from the next
        // test.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(app);
    }
}

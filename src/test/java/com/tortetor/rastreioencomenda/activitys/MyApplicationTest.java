/*
 * Checks cold start and app-open ads while espera moves the main looper's clock forward. On launch
 * the app must initialise ads and start the splash in a new task. The splash must then show a
 * loaded ad, end early when loading fails, or count down when no answer comes. The last test
 * covers the return from background and the flag that consumeFirstRastreioResultAfterAppOpen hands
 * out once.
 */
package com.tortetor.rastreioencomenda.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.tortetor.rastreioencomenda.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Cold start, splash and the app-open ad. */
public class MyApplicationTest extends AppTest {

    @Test
    public void coldStartInitialisesAdsAndOpensSplashOverLauncher() throws Exception {
        abreApp();
        // The application object itself must be the context given to the ads initialisation.
        assertSame(app, MobileAds.initializedContext);
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // An activity started from the application context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void splashShowsLoadedAdThenCloses() throws Exception {
        abreApp();
        SplashActivity splash = this.<SplashActivity>abrePedida().get();
        // By 1.2 s the ad shows as a dialog owned by the splash, which stays open while the ad
        // shows; a second later the dialog has closed and the splash is finishing.
        espera(1200);
        Dialog anuncio = ShadowDialog.getLatestDialog();
        assertTrue(anuncio.isShowing());
        assertSame(splash, anuncio.getOwnerActivity());
        assertFalse(splash.isFinishing());
        espera(1000);
        assertFalse(anuncio.isShowing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashEndsEarlyWhenLoadFails() throws Exception {
        // A load error makes the splash finish within the same 1.2 s, with no dialog shown.
        AppOpenAd.loadError = "sem anúncio";
        abreApp();
        SplashActivity splash = this.<SplashActivity>abrePedida().get();
        espera(1200);
        assertTrue(splash.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void splashCountsDownLastThreeSecondsWithoutAnswer() throws Exception {
        AppOpenAd.loadError = "";
        abreApp();
        SplashActivity splash = this.<SplashActivity>abrePedida().get();
        TextView timer = splash.findViewById(R.id.timer);
        // The timer stays blank for the first 3.5 s and reads "Abrindo em Ns..." with N from 1 to
        // 3 by 5.5 s; the splash finishes by 7.5 s, again with no ad.
        espera(3500);
        assertEquals("", timer.getText().toString());
        espera(2000);
        assertTrue(timer.getText().toString().matches("Abrindo em [123]s\\.\\.\\."));
        assertFalse(splash.isFinishing());
        espera(2000);
        assertTrue(splash.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void returnFromBackgroundShowsReadyAdOverCurrentActivity() throws Exception {
        ActivityController<MainActivity> main = abreApp();
        // Closing the splash and waiting 3 s leaves only MainActivity, which is then paused and
        // stopped to put the process in background.
        abrePedida().close();
        espera(3000);
        main.pause().stop();
        espera(1000);
        // The flag is true once and then false; the test checks this both after moving to
        // background and after returning.
        assertTrue(MyApplication.consumeFirstRastreioResultAfterAppOpen());
        assertFalse(MyApplication.consumeFirstRastreioResultAfterAppOpen());

        long carregados = anunciosCarregados();
        main.restart().resume();
        // Returning must not start the splash again, because the ad shows over MainActivity
        // instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(MyApplication.consumeFirstRastreioResultAfterAppOpen());
        assertFalse(MyApplication.consumeFirstRastreioResultAfterAppOpen());
        Dialog anuncio = ShadowDialog.getLatestDialog();
        assertSame(main.get(), anuncio.getOwnerActivity());
        espera(2000);
        assertFalse(anuncio.isShowing());
        // Exactly one more onAdLoaded entry must be logged across the return.
        assertEquals(carregados + 1, anunciosCarregados());
    }

    private static long anunciosCarregados() {
        // Counts the AppOpenAdManager log entries whose message is exactly "onAdLoaded.".
        return ShadowLog.getLogsForTag("AppOpenAdManager").stream().filter(l -> l.msg.equals("onAdLoaded.")).count();
    }
}

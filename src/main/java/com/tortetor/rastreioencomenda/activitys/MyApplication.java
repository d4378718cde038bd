/*
 * Runs app-wide setup and manages one app open ad for the whole process. onCreate registers the
 * activity callbacks, starts the Mobile Ads SDK and observes the process lifecycle.
 * onActivityStarted tracks the foreground activity, and each process-level onStart tries to show a
 * cached ad over it; the first start after the process is created also launches SplashActivity.
 * The inner AppOpenAdManager owns the cached ad, its load time and the loading and showing flags.
 * The static adsLoaded and adsError flags are how the splash learns the load outcome, and
 * startSplashActivity clears them before each splash.
 */
package com.tortetor.rastreioencomenda.activitys;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Date;

/** Application class that initializes, loads and show ads when activities change states. */
public class MyApplication extends Application
        implements ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Last activity started while no ad was showing; the ad shown on a foreground start is placed
     * over it. Null until the first activity starts.
     */
    private Activity currentActivity;
    private static final String TAG = "AppOpenAdManager in MyApplication";
    /**
     * Set when an ad loads or is shown, and cleared when a shown ad is dismissed or a splash
     * starts; read through adsIsLoaded so the splash can stop waiting early.
     */
    static Boolean adsLoaded = false;
    /**
     * Set when a load fails and cleared only by startSplashActivity; read through adsHasError.
     */
    static Boolean adsError = false;
    private AppOpenAdManager appOpenAdManager;
    /**
     * Reset to true on every process start and cleared by consumeFirstRastreioResultAfterAppOpen,
     * so only one caller per foreground session sees true.
     */
    private static boolean sFirstRastreioResultAfterAppOpen = true;
    /**
     * True means the next onStart is a return from background; false means the first start of the
     * process. Set in onStop and cleared again in onStart.
     */
    private static boolean sAppWentToBackground = false;


    /** Interface definition for a callback to be invoked when an app open ad is complete. */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first so that onActivityStarted records every activity that starts
        // afterwards.
        registerActivityLifecycleCallbacks(this);
        Log.d(TAG, "Google Mobile Ads SDK Version: " + MobileAds.getVersion());

        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {}
                });

        // ProcessLifecycleOwner reports onStart when the first activity becomes visible, and
        // onStop shortly after the last one stops. onStart and onStop here therefore track the app
        // as a whole, not single activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        appOpenAdManager = new AppOpenAdManager();
    }

   @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        // Re-arms the once-per-session flag each time the app comes to the foreground.
        sFirstRastreioResultAfterAppOpen = true;
        if (currentActivity != null) {
            // On a cold start the manager holds no ad yet, so this only starts a load. On a return
            // from background, a cached ad under 4 hours old is shown over the current activity.
            appOpenAdManager.showAdIfAvailable(currentActivity);
        }

        // Só abre a splash na primeira abertura; ao voltar do segundo plano apenas zera a flag
        if (!sAppWentToBackground) {     // sAppWentToBackground == false => Primeira abertura (cold start)
            Log.w("AppOpenAdManager2", "abrir SplashActivity (cold start)");

            // startSplashActivity clears both ad flags first, so the splash waits for this
            // session's load result.
            startSplashActivity();

        }else { sAppWentToBackground = false; }  // Não é cold start => volta para foreground; zera flag


    }

    // app entrou em segundo plano
    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
        // Foi para o segundo plano
        sAppWentToBackground = true;

    }
    /** Retorna true apenas na primeira consulta após o app voltar ao primeiro plano. */
    public static boolean consumeFirstRastreioResultAfterAppOpen() {
        // Read-then-clear: the first call after a foreground start returns true, and later calls
        // return false until the next onStart.
        boolean wasFirst = sFirstRastreioResultAfterAppOpen;
        sFirstRastreioResultAfterAppOpen = false;
        return wasFirst;
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Updating the currentActivity only when an ad is not showing.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    /**
     * Holds at most one loaded AppOpenAd. isLoadingAd and isShowingAd keep loads and shows from
     * overlapping.
     */
    private class AppOpenAdManager {
        private static final String LOG_TAG = "AppOpenAdManager";
        private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
        private AppOpenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;
        /**
         * Wall-clock time in milliseconds of the last successful load; 0 until then.
         */
        private long loadTime = 0;

        /** Construtor. */
        public AppOpenAdManager() {}

        /** Solicitar um anúncio. */
        void loadAdIfNeeded(Context c) {
            loadAd(c);
        }

        private void loadAd(Context c) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }

            Log.e(LOG_TAG, "Request appOpen - LOAD.");

            // Set before the asynchronous request so that repeated calls during the load return
            // early; both callbacks clear it.
            isLoadingAd = true;

            AppOpenAd.AppOpenAdLoadCallback loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoadingAd = false;
                            // Starts the 4-hour freshness window that isAdAvailable checks.
                            loadTime = (new Date()).getTime();
                            adsLoaded = true;
                            Log.d(LOG_TAG, "onAdLoaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            isLoadingAd = false;
                            Log.d(LOG_TAG, "onAdFailedToLoad: " + loadAdError.getMessage());
                            // Lets the splash stop waiting. No retry happens here; the next
                            // showAdIfAvailable or loadAdIfNeeded call starts a new load.
                            adsError = true;
                        }
                    };
            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(
                    c, AD_UNIT_ID, request,
                    loadCallback);
        }

        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000;
            // Example: for an ad loaded 3 hours ago, 10,800,000 < 3,600,000 * 4 = 14,400,000, so
            // this is true. At exactly 4 hours it is false.
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }

        private boolean isAdAvailable() {
            // An ad counts as usable only if one is held and it loaded less than 4 hours ago. An
            // older ad is treated as absent and replaced on the next load.
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        }

        private void showAdIfAvailable(@NonNull final Activity activity) {
            // Used from onStart, where nothing waits for completion, so the listener does nothing.
            showAdIfAvailable(activity, new OnShowAdCompleteListener() {
                @Override
                public void onShowAdComplete() {}
            });
        }
        private void showAdIfAvailable(
                @NonNull final Activity activity,
                @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {


            if (isShowingAd) {
                Log.d(LOG_TAG, "The app open ad is already showing.");
                return;
            }

            if (!isAdAvailable()) {
                Log.d(LOG_TAG, "The app open ad is not ready yet.");
                // Completion is reported at once so a waiting caller such as the splash can
                // continue without an ad. A load is then started for the next show.
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
                return;
            }

            Log.d(LOG_TAG, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Dropping the shown ad makes isAdAvailable false, so the following
                            // loadAd actually requests a new one.
                            appOpenAd = null;
                            isShowingAd = false;
                            Log.d(LOG_TAG, "onAdDismissedFullScreenContent.");

                            onShowAdCompleteListener.onShowAdComplete();
                            // Cleared so the flag stops reporting the ad that was just used; a
                            // later onAdLoaded sets it again.
                            adsLoaded = false;
                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                            appOpenAd = null;
                            isShowingAd = false;
                            Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());

                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(LOG_TAG, "onAdShowedFullScreenContent.");
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Set before show so onActivityStarted stops moving currentActivity while the ad
            // activity starts.
            isShowingAd = true;
            adsLoaded = true;
            Log.e("logue","showing ads");
            appOpenAd.show(activity);
        }
    }

    /**
     * Entry point used by SplashActivity. The listener fires when the ad closes, fails to show, or
     * is not available.
     */
    public void showAdIfAvailable(
            @NonNull Activity activity,
            @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {
        // We wrap the showAdIfAvailable to enforce that other classes only interact with MyApplication
        // class.
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
    }

    public static boolean adsIsLoaded(){
        return adsLoaded;
    }
    public static boolean adsHasError(){
        return adsError;
    }
    /**
     * Called from SplashActivity.onCreate; the null check covers a call made before onCreate has
     * built the manager.
     */
    public void loadAppOpenAd(Context c){
        if (appOpenAdManager != null) {
            appOpenAdManager.loadAdIfNeeded(c);
        }
    }
    public void startSplashActivity() {

        adsError = false;
        adsLoaded = false;
        Intent intent = new Intent(this, SplashActivity.class);
        // Needed because the activity is started from the Application context, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {

    }
}

package com.tortetor.rastreioencomenda.activitys;

import android.app.Application;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.tortetor.rastreioencomenda.R;

/** Activity that displays a splash screen while the app open ad loads. */
public class SplashActivity extends AppCompatActivity {

    /**
     * Maximum wait for the ad, in seconds.
     */
    private static final long COUNTER_TIME = 7;
    private static final String LOG_TAG = "AppOpenAdManager2";
    private long secondsRemaining;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        // permite que a janela desenhe o fundo das barras do sistema
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Define a cor da barra de status para a mesma do fundo
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.splash_status_bar));
        setContentView(R.layout.activity_splash);

        // Chama carregar o appOpenAd no contexto da splash
        if (getApplication() instanceof MyApplication) {
            ((MyApplication) getApplication()).loadAppOpenAd(this);
        }
        createTimer(COUNTER_TIME);
    }

    /**
     * Criar o temporizador de contagem regressiva.
     *
     * @param seconds - o tempo em segundos que demora o temporizador de contagem regressiva
     */
    private void createTimer(long seconds) {
        final TextView counterTextView = findViewById(R.id.timer);
        countDownTimer =
                new CountDownTimer(seconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Rounds up, so 2400 ms left shows 3. The text appears only when
                        // secondsRemaining < 4, which means the last three seconds.
                        secondsRemaining = ((millisUntilFinished / 1000) + 1);
                        if(secondsRemaining<4){
                            counterTextView.setText("Abrindo em "+ secondsRemaining +"s...");
                        }

                        if(MyApplication.adsIsLoaded()){
                            Log.e(LOG_TAG,"app open  - loaded");
                            // Runs the finish path as soon as a load outcome is known. cancel then
                            // stops further ticks and the timer's own onFinish.
                            onFinish();
                            cancel();
                        }
                        if(MyApplication.adsHasError()){
                            Log.e(LOG_TAG,"app open  - error");
                            onFinish();
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        secondsRemaining = 0;
                        counterTextView.setText("Abrindo...");

                        Application application = getApplication();

                        // se a aplicação não for MyApplication, apenas encerra a splash
                        if (!(application instanceof MyApplication)) {
                            Log.e(LOG_TAG, "Failed to cast application to MyApplication.");
                            encerraSplash();
                            return;
                        }

                        // exibir o anúncio de abertura se ele estiver disponível.
                        ((MyApplication) application).showAdIfAvailable(SplashActivity.this, new MyApplication.OnShowAdCompleteListener() {
                            @Override
                            public void onShowAdComplete() {
                                // Chame encerraSplash depois que o anúncio terminar.
                                encerraSplash();
                            }
                        });
                    }
                };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Para a contagem, que senão mostraria o anúncio numa splash já fechada.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Encerra a splash.
     */
    public void encerraSplash() {
        finish();
    }
}

package com.tortetor.rastreioencomenda.activitys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import correios.ServicoRastreio;

/**
 * Starts the app as a user does, with the tracking service stand-in: mvn -q test -Dtest=Iniciar
 * (its name keeps it out of the normal test run). Prints the texts on screen, writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar extends AppTest {

    @Test
    public void iniciar() throws Exception {
        HttpServer servico = ServicoRastreio.iniciar(8089);
        View tela = abreApp().get().getWindow().getDecorView();
        Activity splash = abrePedida().get();
        while (!splash.isFinishing()) {
            espera(100);
        }
        imprime(tela);
        Bitmap imagem = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(imagem));
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        servico.stop(0);
    }

    private static void imprime(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            imprime(((ViewGroup) view).getChildAt(i));
        }
    }
}

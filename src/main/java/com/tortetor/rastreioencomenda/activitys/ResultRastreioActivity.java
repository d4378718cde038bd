/*
 * Shows the events of one tracking code fetched from the tracking service page, and saves the code
 * under a name the user types. onCreate reads the code from the "codigoRastreio" extra and starts
 * the fetch. The worker thread parses the page and posts its two lists to the UI thread, which
 * fills the list and sets ultimoEvento. salvar reads ultimoEvento to choose the status, so a save
 * made before the answer arrives is stored as N with no last event.
 */
package com.tortetor.rastreioencomenda.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.tortetor.rastreioencomenda.R;
import com.tortetor.rastreioencomenda.bancoDeDados.DbDAO;
import com.tortetor.rastreioencomenda.bancoDeDados.ModeloDadosDB;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Resultado do rastreio: busca os eventos do código no serviço de rastreio (o mais novo primeiro)
 * e salva o código na lista de salvos.
 */
public class ResultRastreioActivity extends AppCompatActivity {
    private String codigoRastreio;
    /** Descrição do evento mais novo; null enquanto não há eventos. */
    private String ultimoEvento;
    private TextView textMensagem;
    private ListView listEventos;
    private TextInputEditText inputTitulo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_rastreio);
        codigoRastreio = getIntent().getStringExtra("codigoRastreio");
        ((TextView) findViewById(R.id.textCodigo)).setText(codigoRastreio);
        textMensagem = findViewById(R.id.textMensagem);
        listEventos = findViewById(R.id.listEventos);
        inputTitulo = findViewById(R.id.inputTitulo);
        findViewById(R.id.buttonSalvar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvar();
            }
        });
        buscaEventos();
    }

    /* Busca a página do código fora da thread principal e mostra os eventos nela */
    private void buscaEventos() {
        // The code is appended directly to the URL string resource, so that resource must end
        // where the code belongs.
        final String url = getString(R.string.url_rastreio) + codigoRastreio;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> linhas = new ArrayList<>();
                final List<String> descricoes = new ArrayList<>();
                String mensagem;
                try {
                    // Each li.evento element becomes one row in page order, and row 0 is later
                    // treated as the newest event.
                    for (Element evento : Jsoup.connect(url).get().select("li.evento")) {
                        String descricao = evento.select(".descricao").text();
                        // Row text is "date - place", then a line break, then the description; the
                        // description alone goes into descricoes for the status check.
                        linhas.add(evento.select(".data").text() + " - " + evento.select(".local").text() + "\n" + descricao);
                        descricoes.add(descricao);
                    }
                    // Success sets an empty message, which replaces the initial text; the tests
                    // poll until the text is no longer "Buscando...".
                    mensagem = linhas.isEmpty() ? "Nenhum evento encontrado para este código" : "";
                } catch (IOException e) {
                    mensagem = "Não foi possível acessar o serviço de rastreio";
                }
                // Copied into a final local so that the UI-thread runnable can capture it.
                final String texto = mensagem;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textMensagem.setText(texto);
                        // Set on the UI thread, the same thread salvar runs on, so both methods
                        // read and write the field without locking.
                        ultimoEvento = descricoes.isEmpty() ? null : descricoes.get(0);
                        listEventos.setAdapter(new ArrayAdapter<>(ResultRastreioActivity.this,
                                android.R.layout.simple_list_item_1, linhas));
                    }
                });
            }
        }).start();
    }

    /* Salva o código com o nome dado: E se o último evento é a entrega, T se há eventos, N se não */
    private void salvar() {
        String titulo = inputTitulo.getText().toString().trim();
        if (titulo.isEmpty()) {
            inputTitulo.setError("Informe um nome");
            return;
        }
        // Only a description that starts with "Objeto entregue" counts as delivered. For example,
        // "Objeto entregue ao destinatário" gives E, "Objeto em trânsito - por favor aguarde"
        // gives T, and no events gives N.
        String status = ultimoEvento == null ? "N" : ultimoEvento.startsWith("Objeto entregue") ? "E" : "T";
        // DbDAO updates the row when the code is already saved, so saving again renames the code
        // instead of adding a second row.
        new DbDAO(this).salvar(new ModeloDadosDB(titulo, codigoRastreio, ultimoEvento, status));
        Toast.makeText(this, "Salvo", Toast.LENGTH_SHORT).show();
    }
}

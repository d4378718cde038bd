/*
 * Runs the result screen against a local HTTP server on port 8089, started before each test and
 * stopped after it. abreResultado waits for the worker thread's answer to reach the screen. The
 * tests then check the event rows, the messages for an unknown code and for a stopped server, and
 * what saving writes to the database, including the status chosen from the last event.
 */
package com.tortetor.rastreioencomenda.activitys;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tortetor.rastreioencomenda.R;
import com.tortetor.rastreioencomenda.bancoDeDados.DbDAO;
import com.tortetor.rastreioencomenda.bancoDeDados.ModeloDadosDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import correios.ServicoRastreio;

/** Result screen: the code's events from the tracking service, and saving the code. */
public class ResultRastreioActivityTest extends AppTest {
    private HttpServer servico;

    @Before
    public void iniciaServico() throws Exception {
        // Paired with the stop in paraServico, so the next test can bind the same port again.
        servico = ServicoRastreio.iniciar(8089);
    }

    @After
    public void paraServico() {
        servico.stop(0);
    }

    /** Opens the result screen for the code and waits until the service has answered. */
    private ResultRastreioActivity abreResultado(String codigo) throws Exception {
        ResultRastreioActivity resultado = this.<ResultRastreioActivity>abre(
                new Intent(app, ResultRastreioActivity.class).putExtra("codigoRastreio", codigo)).get();
        TextView mensagem = resultado.findViewById(R.id.textMensagem);
        // The fetch runs on a real thread, so the loop sleeps in real time and idles the main
        // looper to run the posted UI update. It gives up after 200 rounds of 50 ms, about 10 s.
        for (int i = 0; i < 200 && mensagem.getText().toString().equals("Buscando..."); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return resultado;
    }

    private static String mensagem(ResultRastreioActivity resultado) {
        return ((TextView) resultado.findViewById(R.id.textMensagem)).getText().toString();
    }

    private static void salva(ResultRastreioActivity resultado, String nome) {
        ((EditText) resultado.findViewById(R.id.inputTitulo)).setText(nome);
        resultado.findViewById(R.id.buttonSalvar).performClick();
    }

    @Test
    public void knownCodeShowsItsEventsNewestFirst() throws Exception {
        ResultRastreioActivity resultado = abreResultado("AA123456789BR");
        assertEquals("AA123456789BR", ((TextView) resultado.findViewById(R.id.textCodigo)).getText().toString());
        ListAdapter eventos = ((ListView) resultado.findViewById(R.id.listEventos)).getAdapter();
        // Four events in page order, with the delivery first and the posting last.
        assertEquals(4, eventos.getCount());
        assertEquals("10/12/2026 14:32 - Curitiba - PR\nObjeto entregue ao destinatário", eventos.getItem(0));
        assertEquals("07/12/2026 11:20 - São Paulo - SP\nObjeto postado", eventos.getItem(3));
    }

    @Test
    public void unknownCodeAndUnreachableServiceSaySo() throws Exception {
        assertEquals("Nenhum evento encontrado para este código", mensagem(abreResultado("ZZ000000000BR")));
        // After the server stops, the next fetch cannot connect and shows the access message, and
        // the screen stays open.
        servico.stop(0);
        ResultRastreioActivity resultado = abreResultado("AA123456789BR");
        assertEquals("Não foi possível acessar o serviço de rastreio", mensagem(resultado));
        assertFalse(resultado.isFinishing());
    }

    @Test
    public void savingStoresStatusAndLastEvent() throws Exception {
        ResultRastreioActivity entregue = abreResultado("AA123456789BR");
        // An empty name only sets the field error; the empty result for all statuses shows that
        // nothing was written.
        salva(entregue, "");
        assertEquals("Informe um nome", ((EditText) entregue.findViewById(R.id.inputTitulo)).getError());
        DbDAO dao = new DbDAO(app);
        // listar("TEN") returns every row, because instr finds each one-letter status inside that
        // string.
        assertEquals(0, dao.listar("TEN").size());

        salva(entregue, "Livro");
        salva(abreResultado("BB987654321BR"), "Tênis");
        salva(abreResultado("ZZ000000000BR"), "Capa");
        // Saving AA123456789BR again under a new name updates its row, so the count stays at 3 and
        // the title changes.
        salva(entregue, "Livro novo");
        assertEquals(3, dao.listar("TEN").size());
        // Filter "E" holds only the delivered code, whose last event is the description of the
        // first row.
        ModeloDadosDB livro = dao.listar("E").get(0);
        assertEquals("Livro novo AA123456789BR Objeto entregue ao destinatário",
                livro.getTitulo() + " " + livro.getCodigoRastreio() + " " + livro.getObs1());
        assertEquals("BB987654321BR Objeto em trânsito - por favor aguarde",
                dao.listar("T").get(0).getCodigoRastreio() + " " + dao.listar("T").get(0).getObs1());
        // A code with no events is saved with status N.
        assertEquals("ZZ000000000BR", dao.listar("N").get(0).getCodigoRastreio());
    }
}

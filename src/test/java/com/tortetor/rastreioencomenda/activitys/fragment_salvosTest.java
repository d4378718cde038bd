/*
 * Checks the saved tab against rows written straight into the database before the app starts: one
 * delivered, one in transit, and one with status N and a null last event. After the app opens and
 * tab 1 is selected, linhas lays out the RecyclerView by hand and reads each row as
 * title|code|last event. The tests cover the full list, the three status check boxes, reloading on
 * resume, and a row tap opening the result screen.
 */
package com.tortetor.rastreioencomenda.activitys;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tortetor.rastreioencomenda.R;
import com.tortetor.rastreioencomenda.bancoDeDados.DbDAO;
import com.tortetor.rastreioencomenda.bancoDeDados.ModeloDadosDB;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Saved tab: the codes in the database, filtered by status. */
public class fragment_salvosTest extends AppTest {
    private ActivityController<MainActivity> main;

    @Before
    public void abreSalvos() throws Exception {
        DbDAO dao = new DbDAO(app);
        dao.salvar(new ModeloDadosDB("Livro", "AA123456789BR", "Objeto entregue ao destinatário", "E"));
        dao.salvar(new ModeloDadosDB("Tênis", "BB987654321BR", "Objeto postado", "T"));
        // The null last event must show as empty text, so the expected row ends in "|".
        dao.salvar(new ModeloDadosDB("Capa", "CC111111111BR", null, "N"));
        main = abreApp();
        // Drops the splash intent from the launch so tapOnRowOpensResult sees only the intent from
        // the row.
        shadowOf(app).clearNextStartedActivities();
        ((TabLayout) main.get().findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(getMainLooper()).idle();
    }

    /** What the list shows: one "title|code|last event" a row. */
    private List<String> linhas() {
        RecyclerView lista = main.get().findViewById(R.id.RecyclerViewSalvos);
        // Measuring and a 480x800 layout make the list create its child views; only laid-out rows
        // are read, so that area must fit every expected row.
        lista.measure(0, 0);
        lista.layout(0, 0, 480, 800);
        List<String> linhas = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            View linha = lista.getChildAt(i);
            linhas.add(((TextView) linha.findViewById(R.id.textTitulo)).getText() + "|"
                    + ((TextView) linha.findViewById(R.id.textCodigoRastreio)).getText() + "|"
                    + ((TextView) linha.findViewById(R.id.textObs1)).getText());
        }
        return linhas;
    }

    private void toca(int id) {
        main.get().findViewById(id).performClick();
    }

    @Test
    public void listsEverySavedCode() {
        assertEquals(List.of("Livro|AA123456789BR|Objeto entregue ao destinatário",
                "Tênis|BB987654321BR|Objeto postado", "Capa|CC111111111BR|"), linhas());
    }

    @Test
    public void boxesFilterByStatus() {
        // Each box takes one status out of the filter or puts it back. Unchecking delivered hides
        // Livro, unchecking not-tracked then hides Capa, unchecking in-transit leaves nothing, and
        // checking delivered again shows only Livro.
        toca(R.id.checkBoxEntregues);
        assertEquals(List.of("Tênis|BB987654321BR|Objeto postado", "Capa|CC111111111BR|"), linhas());
        toca(R.id.checkBoxNaoRastreado);
        assertEquals(List.of("Tênis|BB987654321BR|Objeto postado"), linhas());
        toca(R.id.checkBoxTransito);
        assertEquals(List.of(), linhas());
        toca(R.id.checkBoxEntregues);
        assertEquals(List.of("Livro|AA123456789BR|Objeto entregue ao destinatário"), linhas());
    }

    @Test
    public void reloadsOnResume() {
        // A row saved while the activity is paused must appear after resume, and the test expects
        // it as the fourth row.
        main.pause();
        new DbDAO(app).salvar(new ModeloDadosDB("Caneca", "DD222222222BR", "Objeto postado", "T"));
        main.resume();
        assertEquals("Caneca|DD222222222BR|Objeto postado", linhas().get(3));
    }

    @Test
    public void tapOnRowOpensResult() {
        RecyclerView lista = main.get().findViewById(R.id.RecyclerViewSalvos);
        // Lays out the list first so that child 1, the Tênis row, exists to be clicked.
        linhas();
        lista.getChildAt(1).performClick();
        Intent resultado = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultRastreioActivity.class.getName(), resultado.getComponent().getClassName());
        // The extra carries the tapped row's code to the result screen.
        assertEquals("BB987654321BR", resultado.getStringExtra("codigoRastreio"));
    }
}

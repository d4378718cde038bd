/*
 * Checks the main screen and home tab through their views: tab switching, the code field's filter,
 * rejection of a bad code, launching the result screen with a good code, and the exit prompt. Each
 * test starts from the launcher intent and then clears the intents recorded so far. That way
 * getNextStartedActivity sees only what the test itself causes.
 */
package com.tortetor.rastreioencomenda.activitys;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.tortetor.rastreioencomenda.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Main screen and the home tab. */
public class MainActivityTest extends AppTest {
    private ActivityController<MainActivity> main;
    private EditText input;

    @Before
    public void abreTelaPrincipal() throws Exception {
        main = abreApp();
        // The launch also starts the splash; clearing it here keeps it from being taken for the
        // result screen.
        shadowOf(app).clearNextStartedActivities();
        input = main.get().findViewById(R.id.inputCodigodeRastreio);
    }

    private Fragment aba(int posicao) {
        ((TabLayout) main.get().findViewById(R.id.tabLayout)).getTabAt(posicao).select();
        // Fragment transactions commit asynchronously, so idling runs them before the lookup.
        shadowOf(getMainLooper()).idle();
        return main.get().getSupportFragmentManager().findFragmentById(R.id.containerFragment);
    }

    @Test
    public void opensOnHomeTabAndTabsSwitch() {
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.containerFragment) instanceof fragment_home);
        assertTrue(aba(1) instanceof fragment_salvos);
        assertTrue(aba(0) instanceof fragment_home);
    }

    @Test
    public void codeFieldFiltersWhatIsTyped() {
        // When typed one character at a time, letters are upper-cased, digits are kept, and the x
        // after two letters is dropped, so "ab1x2" becomes "AB12".
        for (char c : "ab1x2".toCharArray()) {
            input.getText().append(String.valueOf(c));
        }
        assertEquals("AB12", input.getText().toString());
        // Appending "34x" as one chunk leaves the text unchanged, while "3456789brx" keeps
        // everything but the trailing x, giving the 13-character code.
        input.getText().append("34x");
        assertEquals("AB12", input.getText().toString());
        input.getText().append("3456789brx");
        assertEquals("AB123456789BR", input.getText().toString());
    }

    @Test
    public void badCodeGetsErrorAndOpensNothing() {
        // Sending from the keyboard with an empty field must show the same error as the button
        // does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("Código de Rastreio Incorreto", input.getError());
        input.setError(null);
        // Six characters are too few, so the button must show the error and start nothing.
        input.setText("AB1234");
        main.get().findViewById(R.id.buttonRastrear).performClick();
        assertEquals("Código de Rastreio Incorreto", input.getError());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void goodCodeIsStoredAndOpensResult() {
        input.setText("AB123456789BR");
        main.get().findViewById(R.id.buttonRastrear).performClick();
        View loading = main.get().findViewById(R.id.loadingResult);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The accepted code is also kept in the "save1" preferences under "lastRastreio".
        assertEquals("AB123456789BR", app.getSharedPreferences("save1", Context.MODE_PRIVATE).getString("lastRastreio", ""));
        Intent resultado = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultRastreioActivity.class.getName(), resultado.getComponent().getClassName());
        assertEquals("AB123456789BR", resultado.getStringExtra("codigoRastreio"));

        // Leaving and returning runs MainActivity.onResume, which must hide the loading panel that
        // the click showed.
        main.pause().stop().restart().resume();
        assertEquals(View.GONE, loading.getVisibility());
        // Switching away and back builds a new home fragment, and its field must come back holding
        // the last code.
        aba(1);
        aba(0);
        assertEquals("AB123456789BR", ((EditText) main.get().findViewById(R.id.inputCodigodeRastreio)).getText().toString());
    }

    @Test
    public void backAsksBeforeClosing() {
        View desejaSair = main.get().findViewById(R.id.desejaSair);
        // Back only shows the prompt; no hides the prompt and yes finishes the activity.
        main.get().onBackPressed();
        assertEquals(View.VISIBLE, desejaSair.getVisibility());
        main.get().findViewById(R.id.btn_sair_nao).performClick();
        assertEquals(View.GONE, desejaSair.getVisibility());
        main.get().onBackPressed();
        main.get().findViewById(R.id.btn_sair_sim).performClick();
        assertTrue(main.get().isFinishing());
    }
}

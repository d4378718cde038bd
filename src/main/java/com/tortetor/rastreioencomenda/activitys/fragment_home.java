/*
 * Home screen fragment where the user types a tracking code and opens ResultRastreioActivity with
 * it. As the code is typed, the input field is restricted by a length filter, an upper-case filter
 * and a per-position filter. validaCodigo then checks the full 13-character shape before either
 * the button or the keyboard send action proceeds. The last accepted code is written to the
 * "save1" preferences in simpleSaveUltimoRastreio and read back into the field when the view is
 * created. The loading overlay and exit buttons are looked up in the host activity's layout, not
 * the fragment's.
 */
package com.tortetor.rastreioencomenda.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.tortetor.rastreioencomenda.R;

import org.jsoup.helper.StringUtil;

public class fragment_home extends Fragment {
    private Boolean loadedSimpleADS;
    private ConstraintLayout constraintLayout1;
    private LinearLayout desejaSair;
    public Button btnSairSim, btnSairNao, buttonRastrear;
    public LinearLayout loading;
    public String codigoRastreio;
    private TextInputEditText inputCodigodeRastreio;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        
        inputCodigodeRastreio = view.findViewById(R.id.inputCodigodeRastreio);
        // The filters run in array order on each edit: LengthFilter cuts input beyond 13
        // characters, AllCaps upper-cases letters, then CorreiosRastreioFilter checks each
        // character against its position.
        inputCodigodeRastreio.setFilters(new InputFilter[]
                {
                        new InputFilter.LengthFilter(13),
                        new InputFilter.AllCaps(),
                        new CorreiosRastreioFilter()
                });
        buttonRastrear = view.findViewById(R.id.buttonRastrear);
        constraintLayout1 = view.findViewById(R.id.constraintLayout1);
        // These views belong to the host activity's layout, so that activity must already have set
        // its content view.
        loading = getActivity().findViewById(R.id.loadingResult);
        btnSairSim = getActivity().findViewById(R.id.btn_sair_sim);
        btnSairNao = getActivity().findViewById(R.id.btn_sair_nao);
        loadedSimpleADS = false;

        SharedPreferences bd = getActivity().getSharedPreferences("save1", Context.MODE_PRIVATE);
        String lastRastreio = bd.getString("lastRastreio", "");
        // setText passes the stored code through the same input filters as typed text; an empty
        // default leaves the field empty.
        inputCodigodeRastreio.setText(lastRastreio);

        // Adicione o OnClickListener ao botão
        buttonRastrear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                escondeTeclado(v);
                if (validaCodigo()) {
                    loading.setVisibility(View.VISIBLE);
                    codigoRastreio = inputCodigodeRastreio.getText().toString().toUpperCase();
                    // codigoRastreio is assigned first because simpleSaveUltimoRastreio stores
                    // that field.
                    simpleSaveUltimoRastreio();
                    Intent intent = new Intent(getActivity(), ResultRastreioActivity.class);
                    intent.putExtra("codigoRastreio", codigoRastreio);
                    startActivity(intent);
                }
            }
        });
        constraintLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                escondeTeclado(v);
            }
        });
        inputCodigodeRastreio.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's send action is handled; any other action returns false and
                // gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (validaCodigo()) {
                        loading.setVisibility(View.VISIBLE);
                        codigoRastreio = inputCodigodeRastreio.getText().toString().toUpperCase();
                        simpleSaveUltimoRastreio();
                        Intent intent = new Intent(getActivity(), ResultRastreioActivity.class); // Abre o resultado direto
                        intent.putExtra("codigoRastreio", codigoRastreio); //e passa o cod dos correios
                        startActivity(intent);
                    }
                    Log.e("log", "click done");
                    // Returns true even when validation fails, so the send action is consumed
                    // either way.
                    handled = true;
                }
                return handled;
            }
        });


        return view;
    }

    public void simpleSaveUltimoRastreio() {
        SharedPreferences bd = getActivity().getSharedPreferences("save1", Context.MODE_PRIVATE);
        SharedPreferences.Editor ultimoRastreio = bd.edit(); // Criar um objeto Editor para fazer alterações no SharedPreferences.

        // Salvar o codigo de rastreio
        ultimoRastreio.putString("lastRastreio", codigoRastreio);
        // commit writes synchronously, so the code is stored before ResultRastreioActivity starts.
        ultimoRastreio.commit(); // Aplicar as alterações
    }
    /* FUNÇÃO PARA VALIDAR CODIGO DE RASTREIO */
    public Boolean validaCodigo() {
        // Expected shape is two letters, nine digits, two letters. Example: "AB123456789CD"
        // passes. "AB12345678CD" fails on length, and "A1123456789CD" fails at index 1. Every
        // failing branch sets the same error on the field.
        Boolean bool = true;
        if (inputCodigodeRastreio.getText().length() != 13) {
            bool = false;
            inputCodigodeRastreio.setError("Código de Rastreio Incorreto");
        } else {
            // Each check tests a one-character slice for a digit, and the chain stops at the first
            // failure.
            if (StringUtil.isNumeric(String.valueOf(inputCodigodeRastreio.getText().subSequence(0, 1)))) {
                bool = false;
                inputCodigodeRastreio.setError("Código de Rastreio Incorreto");
            } else if (StringUtil.isNumeric(String.valueOf(inputCodigodeRastreio.getText().subSequence(1, 2)))) {
                bool = false;
                inputCodigodeRastreio.setError("Código de Rastreio Incorreto");
            } else if (StringUtil.isNumeric(String.valueOf(inputCodigodeRastreio.getText().subSequence(12, 13)))) {
                bool = false;
                inputCodigodeRastreio.setError("Código de Rastreio Incorreto");
            } else if (StringUtil.isNumeric(String.valueOf(inputCodigodeRastreio.getText().subSequence(11, 12)))) {
                bool = false;
                inputCodigodeRastreio.setError("Código de Rastreio Incorreto");

            } else if (!StringUtil.isNumeric(String.valueOf(inputCodigodeRastreio.getText().subSequence(2, 11)))) {
                bool = false;
                inputCodigodeRastreio.setError("Código de Rastreio Incorreto");

            }
        }
        return bool;
    }

    /* FUNÇÃO PARA OCULTAR TECLADO */
    public void escondeTeclado(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        // Uses the window token of the tapped view, which works for both the button and the
        // background layout.
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // Clearing focus on the root layout also clears it on its focused child, the input field.
        constraintLayout1.clearFocus();
    }

    /**
     * Rejects the whole insertion if any of its characters is wrong for its position: indexes 2 to
     * 10 need digits, all others need letters.
     */
    private static class CorreiosRastreioFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // Example: pasting "12" with the cursor at index 1 puts '1' at position 1, which
                // is not a letter, so nothing is inserted.
                int posAbs = dstart + (i - start); // Calcular posição absoluta do novo caractere

                if (posAbs >= 2 && posAbs < 11) { // Posições 2-10 devem ser números
                    if (!Character.isDigit(c)) {
                        return ""; // Rejeita caracteres que não são números
                    }
                } else { // Posições 0-1 e 11-12 devem ser letras
                    if (!Character.isLetter(c)) {
                        return ""; // Rejeita caracteres que não são letras
                    }
                }
            }
            return null; // Aceita todos os caracteres
        }
    }
}

/*
 * Hosts the two tabs in one fragment container and swaps in a new home or saved-list fragment on
 * each tab selection. It also owns two overlays: a loading panel that onResume hides, and an exit
 * prompt that the back key shows. The activity finishes only through the prompt's yes button, and
 * the no button hides the prompt again.
 */
package com.tortetor.rastreioencomenda.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.tortetor.rastreioencomenda.R;

/** Tela principal: abas Rastrear e Salvos, o carregamento do resultado e a confirmação de saída. */
public class MainActivity extends AppCompatActivity {
    private LinearLayout loading, desejaSair;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loading = findViewById(R.id.loadingResult);
        desejaSair = findViewById(R.id.desejaSair);
        // A non-null bundle means the fragment manager restores the previous tab itself, and
        // adding a fragment here would replace that restored tab.
        if (savedInstanceState == null) {
            mostraAba(new fragment_home());
        }
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the home tab and any other position is the saved list; each switch
                // builds a new instance, so a tab keeps nothing in memory across switches.
                mostraAba(tab.getPosition() == 0 ? new fragment_home() : new fragment_salvos());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        findViewById(R.id.btn_sair_sim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_sair_nao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                desejaSair.setVisibility(View.GONE);
            }
        });
    }

    private void mostraAba(Fragment fragment) {
        // replace keeps one fragment in the container, and commit is asynchronous, which is why
        // the tests idle the main looper before looking the fragment up.
        getSupportFragmentManager().beginTransaction().replace(R.id.containerFragment, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ao voltar do resultado, esconde o carregamento que o fragment_home mostrou
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so that back alone never finishes the activity.
        desejaSair.setVisibility(View.VISIBLE);
    }
}

/*
 * Fragment listing saved tracking entries from the local database, filtered by three status check
 * boxes. Each box click rebuilds a filter string of the letters T, E and N in filtro. Both filtro
 * and onResume call carregaListaRV, which clears the shared item list, reads rows from DbDAO with
 * the filter, converts each row to an itensSalvosRV and binds a new adapter to the RecyclerView.
 */
package com.tortetor.rastreioencomenda.activitys;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortetor.rastreioencomenda.R;
import com.tortetor.rastreioencomenda.bancoDeDados.DbDAO;
import com.tortetor.rastreioencomenda.bancoDeDados.ModeloDadosDB;
import com.tortetor.rastreioencomenda.recyclerView.AdapterSalvosRV;
import com.tortetor.rastreioencomenda.recyclerView.itensSalvosRV;

import java.util.ArrayList;
import java.util.List;

public class fragment_salvos extends Fragment {

    public RecyclerView recyclerView;
    public AdapterSalvosRV adapter, adapterSalvosRV;
    public List<ModeloDadosDB> listaDados;
    private CheckBox checkBoxEntregues, checkBoxTransito, checkBoxNaoRastreado;
    itensSalvosRV itensSalvosRV;
    private Context context;

    public ConstraintLayout constraintLayoutSalvos;
    /**
     * Reused across reloads; carregaListaRV clears and refills it before binding.
     */
    private List<itensSalvosRV> listItensSalvosRV = new ArrayList<>();
    public String filtroSaves;

    @Override
    public void onAttach(@NonNull Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fragment_salvos,container, false);

        constraintLayoutSalvos = view.findViewById(R.id.constraintLayoutSalvos);
        checkBoxEntregues = view.findViewById(R.id.checkBoxEntregues);
        checkBoxTransito= view.findViewById(R.id.checkBoxTransito);
        checkBoxNaoRastreado=view.findViewById(R.id.checkBoxNaoRastreado);
        recyclerView = view.findViewById(R.id.RecyclerViewSalvos);
        // Same value that filtro builds when all three boxes are checked.
        filtroSaves="TEN";
        Log.i("log","TEN");
        checkBoxTransito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filtro();
            }
        });
        checkBoxEntregues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filtro();
            }
        });
        checkBoxNaoRastreado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filtro();
            }
        });

        return view;
    }

    /**
     * Letters are appended in the fixed order T, E, N. Example: with only Entregues and
     * NaoRastreado checked the result is "EN". With none checked it is an empty string, which is
     * passed to dao.listar as is.
     */
    public void filtro(){
        filtroSaves="";
        if(checkBoxTransito.isChecked()){
            filtroSaves=filtroSaves+"T";
        }
        if(checkBoxEntregues.isChecked()){
            filtroSaves=filtroSaves+"E";
        }
        if(checkBoxNaoRastreado.isChecked()){
            filtroSaves=filtroSaves+"N";
        }
        Log.i("log",filtroSaves);
        carregaListaRV();
    }
    @Override
    public void onResume() {
        Log.e("log" , "onResume of LoginFragment");
        // Reloading on every resume picks up entries saved or removed while the fragment was not
        // visible.
        carregaListaRV();
        super.onResume();
    }

    public void carregaListaRV(){
        //Atualizar dados listItensSalvosRV
        try {
            listItensSalvosRV.clear();
        }catch (Exception e){
            Log.e("log", e.getMessage());
            e.printStackTrace();
        }
        DbDAO dao = new DbDAO(getActivity());
        // A failure in listar or during conversion is logged and leaves the list with the items
        // added before it, possibly none. The adapter is still bound below.
        try {
            int i = 0;
            listaDados = dao.listar(filtroSaves);
            int size = listaDados.size();
            while (i < size) {
                //itensSalvosRV
                String titulo = listaDados.get(i).getTitulo();
                String codigoRastreio = listaDados.get(i).getCodigoRastreio();
                String obs1 = listaDados.get(i).getObs1();
                itensSalvosRV = new itensSalvosRV(titulo, codigoRastreio, obs1);
                listItensSalvosRV.add(itensSalvosRV);
                i++;
            }
        } catch (Exception e) {
            Log.e("log", "erro ao passar saves p recyclerview " + e.getMessage());
        }
        //passa a lista de itens para o adapter
        adapter = new AdapterSalvosRV(listItensSalvosRV, this);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapterSalvosRV = new AdapterSalvosRV(listItensSalvosRV, this);
        recyclerView.setAdapter(adapter);

    }
}

/*
 * Binds itensSalvosRV rows to item_salvos_rv views that show the title, the code and the last
 * event. A tap on a row starts the result screen with that row's code. The list is stored as
 * given, so the owner must notify the adapter after changing it. The tap builds its intent from
 * the fragment's getActivity(), so it needs the fragment to be attached.
 */
package com.tortetor.rastreioencomenda.recyclerView;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortetor.rastreioencomenda.R;
import com.tortetor.rastreioencomenda.activitys.ResultRastreioActivity;
import com.tortetor.rastreioencomenda.activitys.fragment_salvos;

import java.util.List;

/** Adapter da lista de salvos. Um toque numa linha abre o resultado do seu código. */
public class AdapterSalvosRV extends RecyclerView.Adapter<AdapterSalvosRV.ViewHolder> {
    private final List<itensSalvosRV> itens;
    private final fragment_salvos fragment;

    public AdapterSalvosRV(List<itensSalvosRV> itens, fragment_salvos fragment) {
        this.itens = itens;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_salvos_rv, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // item is final so the click listener captures this position's data; the listener is reset
        // on each bind because holders are reused for other positions.
        final itensSalvosRV item = itens.get(position);
        holder.textTitulo.setText(item.getTitulo());
        holder.textCodigoRastreio.setText(item.getCodigoRastreio());
        // obs1 is null for codes saved without events, and setText(null) then shows an empty text,
        // as the saved-tab test expects.
        holder.textObs1.setText(item.getObs1());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fragment.getActivity(), ResultRastreioActivity.class);
                intent.putExtra("codigoRastreio", item.getCodigoRastreio());
                // Starting through the fragment launches the result screen from the fragment's
                // host activity.
                fragment.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textTitulo, textCodigoRastreio, textObs1;

        ViewHolder(View view) {
            super(view);
            textTitulo = view.findViewById(R.id.textTitulo);
            textCodigoRastreio = view.findViewById(R.id.textCodigoRastreio);
            textObs1 = view.findViewById(R.id.textObs1);
        }
    }
}

/*
 * Holds the title, code and last event for one row of AdapterSalvosRV; the fields are set in the
 * constructor and only read after that.
 */
package com.tortetor.rastreioencomenda.recyclerView;

/** Uma linha da lista de salvos. */
public class itensSalvosRV {
    private String titulo, codigoRastreio, obs1;

    public itensSalvosRV(String titulo, String codigoRastreio, String obs1) {
        this.titulo = titulo;
        this.codigoRastreio = codigoRastreio;
        this.obs1 = obs1;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getCodigoRastreio() {
        return codigoRastreio;
    }

    public String getObs1() {
        return obs1;
    }
}

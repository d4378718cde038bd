package com.tortetor.rastreioencomenda.bancoDeDados;

/** Um código salvo. status: T em trânsito, E entregue, N não rastreado. */
public class ModeloDadosDB {
    private String titulo, codigoRastreio, obs1, status;

    public ModeloDadosDB(String titulo, String codigoRastreio, String obs1, String status) {
        this.titulo = titulo;
        this.codigoRastreio = codigoRastreio;
        this.obs1 = obs1;
        this.status = status;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getCodigoRastreio() {
        return codigoRastreio;
    }

    /** Último evento do rastreio. */
    public String getObs1() {
        return obs1;
    }

    public String getStatus() {
        return status;
    }
}

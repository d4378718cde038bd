package com.tortetor.rastreioencomenda.bancoDeDados;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** Banco SQLite dos códigos salvos. A tabela é criada no primeiro uso. */
public class DbDAO extends SQLiteOpenHelper {

    public DbDAO(Context context) {
        super(context, "rastreio.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE salvos (codigoRastreio TEXT PRIMARY KEY, titulo TEXT, obs1 TEXT, status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Salva o código: uma linha nova, ou a mesma linha atualizada se o código já está salvo. */
    public void salvar(ModeloDadosDB dados) {
        ContentValues valores = new ContentValues();
        valores.put("codigoRastreio", dados.getCodigoRastreio());
        valores.put("titulo", dados.getTitulo());
        valores.put("obs1", dados.getObs1());
        valores.put("status", dados.getStatus());
        SQLiteDatabase db = getWritableDatabase();
        if (db.update("salvos", valores, "codigoRastreio = ?", new String[]{dados.getCodigoRastreio()}) == 0) {
            db.insert("salvos", null, valores);
        }
        close();
    }

    /** Lista os códigos cujo status está em filtro ("TEN" todos, "" nenhum). */
    public List<ModeloDadosDB> listar(String filtro) {
        List<ModeloDadosDB> lista = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT titulo, codigoRastreio, obs1, status FROM salvos WHERE instr(?, status) > 0",
                new String[]{filtro});
        while (cursor.moveToNext()) {
            lista.add(new ModeloDadosDB(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
        }
        cursor.close();
        close();
        return lista;
    }
}

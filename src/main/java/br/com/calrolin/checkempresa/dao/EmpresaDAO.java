/*
 * Stores, removes and reads saved companies in TB_EMPRESA, mapping each Empresa field to a column.
 * Every method gets the database from the shared DatabaseHelper on each call and keeps it in the
 * db field, so callers need no open or close order. A lookup by CNPJ returns a full record. The
 * two list methods fill only the CNPJ, corporate name and trade name for display. Each cursor is
 * closed before its method returns.
 */
package br.com.calrolin.checkempresa.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.calrolin.checkempresa.bd.DatabaseHelper;
import br.com.calrolin.checkempresa.pojo.Empresa;

import java.util.ArrayList;
import java.util.List;

public class EmpresaDAO {

    private static final String TABELA = "TB_EMPRESA";
    /**
     * Column names in table order. Methods address them by index, and the cursor indexes in
     * selecionaEmpresaPorCNPJ follow this same order.
     */
    private static final String[] COLUNAS = {"CNPJ", "razao", "fantasia", "atividade", "natureza", "endereco",
            "situacao", "data", "inscricao", "quantidade", "telefone"};
    private SQLiteDatabase db;
    private Context ctx;

    public EmpresaDAO(Context context) {
        this.ctx = context;
    }

    public void insertEmpresa(Empresa e) {
        // getWritableDatabase on the shared helper returns the open database and creates the table
        // on first use.
        db = DatabaseHelper.getInstance(ctx).getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put(COLUNAS[0], e.getCnpj());
        valores.put(COLUNAS[1], e.getRazaoSocial());
        valores.put(COLUNAS[2], e.getFantasia());
        valores.put(COLUNAS[3], e.getAtividade());
        valores.put(COLUNAS[4], e.getNaturezaJuridica());
        valores.put(COLUNAS[5], e.getEndereco());
        valores.put(COLUNAS[6], e.getSituacao());
        valores.put(COLUNAS[7], e.getDataAbertura());
        valores.put(COLUNAS[8], e.getInscricaoEstadual());
        valores.put(COLUNAS[9], e.getQtdEstabelecimentos());
        valores.put(COLUNAS[10], e.getTelefones());
        // SQLiteDatabase.insert returns -1 instead of throwing on failure. Inserting a CNPJ that
        // is already stored therefore leaves the existing row unchanged and reports nothing.
        db.insert(TABELA, null, valores);
    }

    public boolean deletaEmpresa(String cnpj) {
        boolean apagado = false;

        db = DatabaseHelper.getInstance(ctx).getWritableDatabase();
        // delete returns the number of rows removed. With CNPJ as the primary key that is 0 or 1,
        // so true means the row existed.
        if (db.delete(TABELA, COLUNAS[0] + " = ?", new String[]{String.valueOf(cnpj)}) > 0) {
            apagado = true;
        }

        return apagado;
    }

    public Empresa selecionaEmpresaPorCNPJ(String cnpj) {
        db = DatabaseHelper.getInstance(ctx).getReadableDatabase();
        // Requests all COLUNAS in order, so cursor index 0 is the CNPJ and index 10 is the
        // telefone.
        Cursor mCursor = db.query(true, TABELA, COLUNAS, COLUNAS[0] + " = ?", new String[]{String.valueOf(cnpj)}, null, null, null, null);
        Empresa empresa = new Empresa();

        // Moves to the only row that the primary key allows; for a CNPJ not stored the company
        // stays empty.
        if (mCursor.moveToFirst()) {
            empresa.setCnpj(mCursor.getString(0));
            empresa.setRazaoSocial(mCursor.getString(1));
            empresa.setFantasia(mCursor.getString(2));
            empresa.setAtividade(mCursor.getString(3));
            empresa.setNaturezaJuridica(mCursor.getString(4));
            empresa.setEndereco(mCursor.getString(5));
            empresa.setSituacao(mCursor.getString(6));
            empresa.setDataAbertura(mCursor.getString(7));
            empresa.setInscricaoEstadual(mCursor.getString(8));
            // quantidade is the only integer column.
            empresa.setQtdEstabelecimentos(mCursor.getInt(9));
            empresa.setTelefones(mCursor.getString(10));
        }
        mCursor.close();
        return empresa;
    }

    public boolean verificaEmpresa(String cnpj) {
        db = DatabaseHelper.getInstance(ctx).getReadableDatabase();
        // Fetches only the key column, since the caller needs nothing but whether a row exists.
        Cursor mCursor = db.rawQuery("SELECT " + COLUNAS[0] + " FROM " + TABELA + " WHERE " + COLUNAS[0] + " = ?", new String[]{String.valueOf(cnpj)});
        boolean existe = false;

        if (mCursor.moveToFirst()) {
            existe = true;
        }

        mCursor.close();

        return existe;
    }

    public ArrayList<Empresa> listaEmpresaFiltrando(String cnpj) {
        db = DatabaseHelper.getInstance(ctx).getReadableDatabase();
        // Wraps the text in % so it matches anywhere. For example, 123 becomes %123% and matches
        // CNPJ 00123000000100 or any name containing 123. An empty filter matches every row.
        // SQLite LIKE ignores ASCII case, and a % or _ in the input acts as a wildcard.
        String filtro = "%" + cnpj + "%";
        // Rows come back sorted by trade name, the same order listaEmpresa uses.
        Cursor mCursor = db.rawQuery("SELECT " + COLUNAS[0] + ", " + COLUNAS[1] + ", " + COLUNAS[2] +
                " FROM " + TABELA +
                " WHERE " + COLUNAS[0] + " LIKE ? OR " + COLUNAS[1] + " LIKE ? OR " + COLUNAS[2] + " LIKE ? ORDER BY " + COLUNAS[2],
                new String[]{filtro, filtro, filtro});
        ArrayList<Empresa> lista = new ArrayList<Empresa>();

        while (mCursor.moveToNext()) {
            Empresa empresa = new Empresa();
            // Only the three selected columns are set; the other fields of each Empresa are left
            // unset.
            empresa.setCnpj(mCursor.getString(0));
            empresa.setRazaoSocial(mCursor.getString(1));
            empresa.setFantasia(mCursor.getString(2));
            lista.add(empresa);
        }

        mCursor.close();

        return lista;
    }

    public ArrayList<Empresa> listaEmpresa() {
        db = DatabaseHelper.getInstance(ctx).getReadableDatabase();
        Cursor mCursor = db.rawQuery("SELECT " + COLUNAS[0] + ", " + COLUNAS[1] + ", " + COLUNAS[2] + " FROM " + TABELA + " ORDER BY " + COLUNAS[2], null);
        ArrayList<Empresa> lista = new ArrayList<Empresa>();

        while (mCursor.moveToNext()) {
            Empresa empresa = new Empresa();
            empresa.setCnpj(mCursor.getString(0));
            empresa.setRazaoSocial(mCursor.getString(1));
            empresa.setFantasia(mCursor.getString(2));
            lista.add(empresa);
        }

        mCursor.close();

        return lista;
    }

    public List<String> listaCNPJ() {
        db = DatabaseHelper.getInstance(ctx).getReadableDatabase();
        // There is no ORDER BY, so the CNPJs come in whatever order SQLite returns them.
        Cursor mCursor = db.rawQuery("SELECT " + COLUNAS[0] + " FROM " + TABELA, null);
        List<String> lista = new ArrayList<String>();

        while (mCursor.moveToNext()) {
            lista.add(mCursor.getString(0));
        }

        mCursor.close();

        return lista;
    }

}

/*
 * Saves and reads single values in one private SharedPreferences file; each getter returns a fixed
 * default for an absent key: an empty string, true, and 5.
 */
package br.com.calrolin.checkempresa.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CheckPreferences {

    private static final String NOME_PROPERTIES = "PREFERENCIAS";
    public static final String EXIBE_ALERTA = "EXIBE_ALERTA_ATUALIZACAO";

    /**
     * Only String, Boolean and Integer values are written; any other type leaves the key
     * unchanged, though commit still runs.
     */
    public static <T> void salvaProperties(Context context, String chave, T valor) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NOME_PROPERTIES, Context.MODE_PRIVATE).edit();
        if (valor instanceof String) {
            editor.putString(chave, (String) valor);
        } else if (valor instanceof Boolean) {
            editor.putBoolean(chave, (Boolean) valor);
        } else if (valor instanceof Integer) {
            editor.putInt(chave, (Integer) valor);
        }
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }

    public static String getStringValor(Context context, String chave) {
        return context.getSharedPreferences(NOME_PROPERTIES, Context.MODE_PRIVATE).getString(chave, "");
    }

    public static boolean getBooleanValor(Context context, String chave) {
        return context.getSharedPreferences(NOME_PROPERTIES, Context.MODE_PRIVATE).getBoolean(chave, true);
    }

    public static int getNumeroUtilizacoes(Context context, String chave) {
        // Mode 0 is the value of MODE_PRIVATE, so this reads the same file as the other getters.
        return context.getSharedPreferences(NOME_PROPERTIES, 0).getInt(chave, 5);
    }

}

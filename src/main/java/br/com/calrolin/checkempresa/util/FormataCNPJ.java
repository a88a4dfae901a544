/*
 * Inserts CNPJ punctuation into a string of digits.
 */
package br.com.calrolin.checkempresa.util;

public class FormataCNPJ {

    private static final String[] itensAppend = {".", ".", "/", "-"};
    private static final int[] posicoes = {2, 5, 8, 12};

    public static String formataCNPJ(String cnpjParaFormatar) {
        StringBuilder novaCnpj = new StringBuilder("");
        int posicao = 0;

        for (int i = 0; i < cnpjParaFormatar.length(); i++) {
            if (posicao < 4) {
                // A separator goes before the character at each index in posicoes, so
                // 12345678000190 becomes 12.345.678/0001-90. A shorter input gets only the
                // separators it reaches, e.g. 12345 gives 12.345. A null argument throws
                // NullPointerException at length().
                if (i == posicoes[posicao]) {
                    novaCnpj.append(itensAppend[posicao]);
                    posicao++;
                }
            }
            novaCnpj.append(cnpjParaFormatar.charAt(i));
        }

        return novaCnpj.toString();
    }
}

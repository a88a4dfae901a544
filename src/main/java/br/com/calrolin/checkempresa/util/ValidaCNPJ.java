package br.com.calrolin.checkempresa.util;

/**
 * Checks the two check digits of a CNPJ given as 14 digits.
 */
public class ValidaCNPJ {

    private static final int[] PESOS = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};

    public static boolean isCNPJ(String cnpj) {
        if (cnpj == null || !cnpj.matches("[0-9]{14}")) {
            return false;
        }
        return cnpj.charAt(12) - '0' == digito(cnpj, 12) && cnpj.charAt(13) - '0' == digito(cnpj, 13);
    }

    /**
     * Check digit over the first quantidade digits: weights 2 to 9 from the right, modulo 11.
     */
    private static int digito(String cnpj, int quantidade) {
        int soma = 0;
        for (int i = 0; i < quantidade; i++) {
            soma += (cnpj.charAt(i) - '0') * PESOS[PESOS.length - quantidade + i];
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }
}

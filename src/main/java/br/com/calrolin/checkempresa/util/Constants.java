/*
 * Holds the lookup service's base address, the JSON keys read from its reply, and the marker
 * strings that callers compare with JSONParser's result.
 */
package br.com.calrolin.checkempresa.util;

public class Constants {
    /**
     * The system property checkempresa.base points the app at another server, e.g. the stand-in in stubs/.
     */
    public static final String BASE = System.getProperty("checkempresa.base", "https://www.infoplex.com.br/api/v1/perfil/");
    public static final String SITUACAO = "sit_cad";
    public static final String ATIVIDADE = "atividade_01";
    public static final String CNPJ = "cnpj";
    public static final String RAZAO_SOCIAL = "razao_social";
    public static final String HABILITADAS = "habilitadas";
    /**
     * When sit_cad equals this value, PesquisaEmpresa reports a nonexistent company instead of
     * building one.
     */
    public static final String INEXISTENTE = "INEXISTENTE";
    /**
     * These two are HTTP status codes, 429 Too Many Requests and 503 Service Unavailable, which
     * JSONParser returns as text in place of the body.
     */
    public static final String LIMITE_EXCEDIDO = "429";
    public static final String SERVICO_INDISPONIVEL = "503";
    /**
     * Matches each run of non-digits; replacing the matches with an empty string turns
     * 12.345.678/0001-90 into 12345678000190.
     */
    public static final String ITEMS_REPLACE = "[^0-9]+";
    public static final String FANTASIA = "fantasia";
    public static final String LOGRADOURO = "logradouro";
    public static final String MUNICIPIO = "municipio";
    public static final String COMPLEMENTO = "compl";
    public static final String BAIRRO = "bairro";
    public static final String ESTADO = "uf";
    public static final String CEP = "cep";
    public static final String DDD = "ddd";
    public static final String TELEFONE = "tel";
    public static final String TELEFONES = "telefones";
    public static final String DATA_ABERTURA = "data_abertura";
    public static final String NATUREZA_JURIDICA = "nat_jur";
    public static final String ESTABELECIMENTOS = "qtd_estabelecimentos";
    public static final String INSCRICAO_ESTADUAL = "ies";
    public static final String NUMERO = "numero";
}

/*
 * Looks up a CNPJ with the remote service in the background. On success it opens TelaDetalhes with
 * the resulting Empresa; on any failure it shows a centered toast instead. buscaCNPJ stores the
 * digits and starts an AsyncTask: onPreExecute resets the error state and shows a progress dialog,
 * doInBackground fetches and parses the reply, and onPostExecute maps the JSON into an Empresa,
 * closes the dialog and chooses toast or screen. These steps share the fields erro, msgErro, cnpj
 * and empresa, and AsyncTask runs them in that order, so each step sees what the one before it
 * set.
 */
package br.com.calrolin.checkempresa.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;

import br.com.calrolin.checkempresa.R;
import br.com.calrolin.checkempresa.TelaDetalhes;
import br.com.calrolin.checkempresa.pojo.Empresa;

import java.io.IOException;

import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.Toast;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PesquisaEmpresa {

    private Context context;
    private ProgressDialog dialogProgresso;
    private String cnpj;
    private String msgErro;
    private boolean erro;
    private Empresa empresa;

    public PesquisaEmpresa(Context context) {
        this.context = context;
        // The dialog is built once and reused by every search. setCancelable(false) keeps the user
        // from dismissing it before onPostExecute does.
        dialogProgresso = new ProgressDialog(context);
        dialogProgresso.setMessage(context.getResources().getString(R.string.texto_dialog_pesquisando));
        dialogProgresso.setCancelable(false);
    }

    /**
     * Returns N/T when the key is missing, holds JSON null, or holds an empty string; isNull is
     * true both for a missing key and for null.
     */
    private String checaStringNulo(JSONObject json, String chave) throws JSONException {
        return json.isNull(chave) ? "N/T" : (json.getString(chave).equals("") ? "N/T" : json.getString(chave));
    }

    /**
     * A missing or null value gives 0; a value that is not a number makes getInt throw
     * JSONException.
     */
    private int checaIntgNulo(JSONObject json, String chave) throws JSONException {
        return json.isNull(chave) ? 0 : json.getInt(chave);
    }

    public void buscaCNPJ(String cnpj) {
        // Keeps digits only, e.g. 12.345.678/0001-90 becomes 12345678000190, which is later
        // appended to Constants.BASE.
        this.cnpj = cnpj.replaceAll(Constants.ITEMS_REPLACE, "");
        PesquisaCNPJ pesquisa = new PesquisaCNPJ();
        // The argument is ignored. doInBackground reads the cnpj field, which must be set before
        // execute.
        pesquisa.execute("");
    }

    private class PesquisaCNPJ extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jsonObj = null;
            try {
                // JSONParser signals 429 and 503 by returning the code as text, so those cases are
                // checked before any parsing.
                String result = JSONParser.getFromUrl(Constants.BASE + cnpj);
                if (result.equals(Constants.LIMITE_EXCEDIDO)) {
                    erro = true;
                    msgErro = context.getResources().getString(R.string.texto_dialog_erro_limite);
                } else if (result.equals(Constants.SERVICO_INDISPONIVEL)) {
                    erro = true;
                    msgErro = context.getResources().getString(R.string.texto_dialog_erro_servico);
                } else {
                    try {
                        jsonObj = new JSONObject(result + ".json");
                    } catch (JSONException e) {
                        erro = true;
                        msgErro = context.getResources().getString(R.string.texto_dialog_erro_conexao);
                    }
                }
            } catch (IOException e) {
                // A network failure ends with the connection message.
                msgErro = context.getResources().getString(R.string.texto_dialog_erro_conexao);
                erro = true;
            }

            return jsonObj;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so a search never inherits the previous
            // search's error. The connection message stays the default until a later step replaces
            // it.
            erro = false;
            msgErro = context.getResources().getString(R.string.texto_dialog_erro_conexao);
            dialogProgresso.show();

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObj) {
            // Parsing goes ahead only when the background step produced JSON and set no error.
            if (jsonObj != null && !erro) {
                try {
                    // sit_cad here and razao_social below are read with getString, so if either is
                    // missing an exception is thrown and handled in the result-error branch.
                    if (!jsonObj.getString(Constants.SITUACAO).equals(Constants.INEXISTENTE)) {
                        empresa = new Empresa();
                        empresa.setRazaoSocial(jsonObj.getString(Constants.RAZAO_SOCIAL));
                        empresa.setCnpj(cnpj);
                        empresa.setFantasia(checaStringNulo(jsonObj, Constants.FANTASIA));
                        empresa.setAtividade(checaStringNulo(jsonObj, Constants.ATIVIDADE));
                        // Each part falls back to N/T. For example, logradouro Rua A, numero 10,
                        // no compl, municipio Recife, uf PE and cep 50000000 give Rua A, 10 - N/T,
                        // Recife - PE, with Cep: 50000000 on a second line.
                        String endereco = checaStringNulo(jsonObj, Constants.LOGRADOURO)
                                + ", " + checaStringNulo(jsonObj, Constants.NUMERO)
                                + " - " + checaStringNulo(jsonObj, Constants.COMPLEMENTO)
                                + ", " + checaStringNulo(jsonObj, Constants.MUNICIPIO)
                                + " - " + checaStringNulo(jsonObj, Constants.ESTADO)
                                + "\nCep: " + checaStringNulo(jsonObj, Constants.CEP);
                        empresa.setEndereco(endereco);
                        empresa.setSituacao(checaStringNulo(jsonObj, Constants.SITUACAO));
                        empresa.setDataAbertura(checaStringNulo(jsonObj, Constants.DATA_ABERTURA));
                        String inscricao = "Não";
                        // Sim when the ies object has a non-null habilitadas entry; a missing ies
                        // makes getJSONObject throw.
                        if (!jsonObj.getJSONObject(Constants.INSCRICAO_ESTADUAL).isNull(Constants.HABILITADAS)) {
                            inscricao = "Sim";
                        }

                        empresa.setInscricaoEstadual(inscricao);
                        StringBuilder telefones = new StringBuilder("");
                        JSONArray jsonTel = jsonObj.getJSONArray(Constants.TELEFONES);
                        // Each entry is written as (ddd)tel, with entries separated by commas. For
                        // example, ddd 11 with tel 55551234 and ddd 21 with tel 55559876 give
                        // (11)55551234, (21)55559876. An empty array gives N/T, and getInt drops
                        // any leading zeros.
                        if (jsonTel.length() > 0) {
                            for (int i = 0; i < jsonTel.length(); i++) {
                                telefones.append("(" + jsonTel.getJSONObject(i).getInt(Constants.DDD) + ")")
                                        .append(jsonTel.getJSONObject(i).getInt(Constants.TELEFONE));
                                if (i < jsonTel.length() - 1) {
                                    telefones.append(", ");
                                }
                            }
                        } else {
                            telefones = new StringBuilder("N/T");
                        }

                        empresa.setTelefones(telefones.toString());
                        empresa.setQtdEstabelecimentos(checaIntgNulo(jsonObj, Constants.ESTABELECIMENTOS));
                        empresa.setNaturezaJuridica(checaStringNulo(jsonObj, Constants.NATUREZA_JURIDICA));
                    } else {
                        msgErro = context.getResources().getString(R.string.texto_dialog_inexistente);
                        erro = true;
                    }
                } catch (JSONException e) {
                    msgErro = context.getResources().getString(R.string.texto_dialog_erro_resultado);
                    erro = true;
                }
            }
            // The dialog closes in every outcome, before the toast or the new screen appears.
            dialogProgresso.dismiss();
            if (erro) {
                Toast toast = Toast.makeText(context, msgErro, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                Intent intent = new Intent(context, TelaDetalhes.class);
                // With erro false, empresa was just built above, and it travels to TelaDetalhes as
                // the empresa extra.
                intent.putExtra("empresa", empresa);
                intent.putExtra("fecha", false);
                context.startActivity(intent);
            }
        }

    }


}

/*
 * Lets the user type a CNPJ in a masked field and shows a live count of its digits. The search
 * button checks connectivity, length and the check digits before handing the masked text to
 * PesquisaEmpresa.buscaCNPJ. The menu opens TelaListaDetalhes. A startup alert appears while the
 * stored EXIBE_ALERTA_ATUALIZACAO preference is true, and its checkbox writes the inverse of its
 * state back to that preference.
 */
package br.com.calrolin.checkempresa;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import br.com.calrolin.checkempresa.custom.MaskedEditText;
import br.com.calrolin.checkempresa.util.CheckPreferences;
import br.com.calrolin.checkempresa.util.Conexao;
import br.com.calrolin.checkempresa.util.Constants;
import br.com.calrolin.checkempresa.util.PesquisaEmpresa;
import br.com.calrolin.checkempresa.util.ValidaCNPJ;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Toast;

public class TelaPesquisa extends Activity {

	private MaskedEditText editCnpj;
	private TextView textoDigitos;
	private AlertDialog.Builder dialogAlerta;
	private PesquisaEmpresa pesquisaEmpresa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_pesquisa);
		// iniciaDialogs must run before exibeDialogAlerta, because it creates the dialogAlerta
		// builder.
		pesquisaEmpresa = new PesquisaEmpresa(this);
		iniciaDialogs();

		textoDigitos = (TextView) findViewById(R.id.texto_digitos);
		textoDigitos.setText("Dígitos: " + 0);
		editCnpj = (MaskedEditText) findViewById(R.id.edit_cnpj);
		editCnpj.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only digits are counted: the text "12.345/6" shows "Dígitos: 6".
				textoDigitos.setText("Dígitos: "
						+ s.toString().replaceAll(Constants.ITEMS_REPLACE, "").trim()
								.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		findViewById(R.id.bt_procurar).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String cnpj = editCnpj.getText().toString().trim();

						// Without a connection, no validation runs and only the toast below is
						// shown.
						if (Conexao.testaConexao(getApplicationContext())) {

							// Text shorter than 18 characters, mask characters included, is
							// rejected before the check-digit validation.
							if (cnpj.length() < 18) {
								editCnpj.setError(getResources().getString(
										R.string.texto_dialog_cnpj_vazio));
							} else {
								// Only the digits go to ValidaCNPJ, but buscaCNPJ receives the
								// masked text.
								if (ValidaCNPJ.isCNPJ(cnpj.replaceAll(
										Constants.ITEMS_REPLACE, ""))) {
									pesquisaEmpresa.buscaCNPJ(cnpj);
								} else {
									editCnpj.setError(getResources().getString(
											R.string.texto_dialog_cnpj_invalido));
								}
							}

						} else {
							Toast toast = Toast
									.makeText(getApplicationContext(),
											R.string.texto_dialog_sem_conexao,
											Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}

					}
				});

		findViewById(R.id.img_apagar).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						editCnpj.setText("");
					}
				});

		// The stored preference decides, on every onCreate, whether the alert appears.
		if (CheckPreferences
				.getBooleanValor(this, CheckPreferences.EXIBE_ALERTA)) {
			exibeDialogAlerta();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_pesquisa, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(
			MenuItem item) {

		switch (item.getItemId()) {

		case R.id.lista:
			Intent intent = new Intent(this, TelaListaDetalhes.class);
			startActivity(intent);
			break;
		}

		// Returns true for every item, including ids that have no case.
		return true;
	}

	private void iniciaDialogs() {
		// The wrapper gives the dialog the AlertDialogTheme style; the positive button has no
		// listener of its own.
		ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.AlertDialogTheme);
		dialogAlerta = new AlertDialog.Builder(ctw);
		dialogAlerta.setDividerColor(getResources().getString(R.color.cor_tema));
		dialogAlerta.setTitle(R.string.texto_titulo_dialog_atencao);
		dialogAlerta.setIcon(R.drawable.ic_dialog_alerta);
		dialogAlerta.setPositiveButton(R.string.texto_bt_entendi, null);
	}

	private void exibeDialogAlerta() {
		// Inflated with a null parent and then set as the dialog's content.
		View view = getLayoutInflater().inflate(R.layout.estilo_dialog_iniciacao, null);
		CheckBox checkSkip = (CheckBox)view.findViewById(R.id.checkbox_skip);
		checkSkip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking the checkbox stores false, so the next onCreate skips the alert;
				// unticking it stores true again.
				CheckPreferences.salvaProperties(getApplicationContext(), CheckPreferences.EXIBE_ALERTA, !isChecked);	

			} 
		});
		dialogAlerta.setView(view);
		dialogAlerta.show();
	}
}

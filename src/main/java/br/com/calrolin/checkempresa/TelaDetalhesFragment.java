/*
 * Displays one company's data in eleven text fields and offers actions on it: saving to or
 * deleting from local storage through EmpresaDAO, copying, sharing, dialing and mapping.
 * setDetalhes must run after onCreateView. It fills valores, and labels, valores and titulos are
 * parallel arrays read back by index when copying, sharing and clearing. The options menu shows
 * either save or delete, depending on whether the CNPJ is already stored. After a confirmed
 * delete, the fields are cleared and the host activity is notified through OnItemDeletedListener.
 */
package br.com.calrolin.checkempresa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import br.com.calrolin.checkempresa.dao.EmpresaDAO;
import br.com.calrolin.checkempresa.pojo.Empresa;
import br.com.calrolin.checkempresa.util.Conexao;
import br.com.calrolin.checkempresa.util.FormataCNPJ;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Toast;

public class TelaDetalhesFragment extends SherlockFragment {

	private View layoutView;
	private TextView textoRazaoSocial, textoCnpj, textoFantasia,
			textoAtividade, textoEndereco, textoSituacao, textoData,
			textoInscricao, textoTelefone, textoQuantidade, textoNatureza;
	private AlertDialog.Builder dialogDeletar, dialogTelefone, dialogExportar;
	private OnItemDeletedListener itemDeletedListener;
	private Empresa empresa;
	private EmpresaDAO empresaDAO;
	/**
	 * Display strings built by setValores; index i belongs to labels[i] and titulos[i].
	 */
	private String[] valores;
	/**
	 * Same order as titulos, so labels[i] shows the value whose title is titulos[i].
	 */
	private TextView[] labels;
	private MenuItem menuSalvar, menuDeletar;
	private ActionBar actionbar;

	//Array com o ID dos titulos
	private int[] titulos = new int[] { R.string.label_razao,
			R.string.label_cnpj, R.string.label_fantasia,
			R.string.label_atividade, R.string.label_natureza_juridica,
			R.string.label_situacao, R.string.label_abertura,
			R.string.label_inscricao, R.string.label_qtd_estabelecimento,
			R.string.label_telefone, R.string.label_endereco, };

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public TelaDetalhesFragment() {

	}

	/**
	 * Implemented by the host activity; onAttach keeps a reference only when the activity
	 * implements it.
	 */
	public interface OnItemDeletedListener {
		public void onItemDeletedListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		layoutView = inflater.inflate(R.layout.tela_detalhes_empresa,
				container, false);
		empresaDAO = new EmpresaDAO(getActivity());
		actionbar = getSherlockActivity().getSupportActionBar();
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		// Views are bound before the dialogs are built, and both before the layout is returned, so
		// setDetalhes can fill the fields right after.
		iniciaViews();
		iniciaDialogs();

		return layoutView;
	}

	private void iniciaViews() {
		textoRazaoSocial = (TextView) layoutView
				.findViewById(R.id.texto_razao_social);
		textoCnpj = (TextView) layoutView.findViewById(R.id.texto_cnpj);
		textoFantasia = (TextView) layoutView.findViewById(R.id.texto_fantasia);
		textoAtividade = (TextView) layoutView
				.findViewById(R.id.texto_atividade);
		textoEndereco = (TextView) layoutView.findViewById(R.id.texto_endereco);
		textoSituacao = (TextView) layoutView.findViewById(R.id.texto_situacao);
		textoData = (TextView) layoutView.findViewById(R.id.texto_data);
		textoInscricao = (TextView) layoutView
				.findViewById(R.id.texto_inscricao);
		textoTelefone = (TextView) layoutView.findViewById(R.id.texto_telefone);
		textoQuantidade = (TextView) layoutView
				.findViewById(R.id.texto_qtd_estabelecimento);
		textoNatureza = (TextView) layoutView
				.findViewById(R.id.texto_natureza_juridica);
		labels = new TextView[] { textoRazaoSocial, textoCnpj, textoFantasia,
				textoAtividade, textoNatureza, textoSituacao, textoData,
				textoInscricao, textoQuantidade, textoTelefone, textoEndereco };

		// Vai até o discador quando a imagem de telefone for clicada.
		layoutView.findViewById(R.id.img_telefone).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The list shown comes from the raw telefones string split on ", ", not
						// from the displayed text, which setValores joined with line breaks.
						if (!textoTelefone.getText().equals("")
								&& !textoTelefone.getText().equals("N/T")) {
							exibeDialogLigacao(empresa.getTelefones().split(
									", "));
						}
					}
				});

		// Marca a localização do endereço no mapa quando a imagem do mapa for
		// clicada.
		layoutView.findViewById(R.id.img_mapa).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						marcaMapa();
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
		// this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_resultado, menu);
		menuSalvar = menu.findItem(R.id.salvar);
		menuDeletar = menu.findItem(R.id.deletar);
		// When no company has been set yet, both save and delete stay visible.
		if (empresa != null) {
			// A stored CNPJ means only delete is offered; otherwise only save.
			if (empresaDAO.verificaEmpresa(empresa.getCnpj())) {
				menuSalvar.setVisible(false);
			} else {
				menuDeletar.setVisible(false);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as true so every handled action reports the event as consumed; only the default
		// case clears it.
		boolean consumirEvento = true;

		switch (item.getItemId()) {

		case R.id.deletar:
			if (empresa != null) {
				dialogDeletar.setTitle(empresa.getFantasia());
				dialogDeletar.show();
			}
			break;
		case R.id.salvar:
			if (empresa != null) {
				empresaDAO.insertEmpresa(empresa);
				// The two items are swapped here so the menu matches the new stored state without
				// being rebuilt.
				menuSalvar.setVisible(false);
				menuDeletar.setVisible(true);

				Toast toast = Toast.makeText(getActivity(),
						R.string.texto_toast_salvo, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			break;
		case R.id.copiar:
			if (empresa != null) {
				exibeDialogCopiar();
			}
			break;
		case R.id.compartilhar:
			if (empresa != null) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, criaConteudo());
				sendIntent.setType("text/plain");
				startActivity(sendIntent);

			}
			break;
		default:
			consumirEvento = false;
			break;
		}

		return consumirEvento;
	}

	// Seta o texto dos Layouts com as informações da empresa.
	private void setValores() {
		StringBuilder telefones = new StringBuilder("");
		// Example: "A, B" becomes "A\nB", so each phone number sits on its own line, with no
		// trailing break after the last one.
		String[] telefoneArray = empresa.getTelefones().split(", ");
		int i;
		for (i = 0; i < telefoneArray.length; i++) {
			telefones.append(telefoneArray[i]);
			if (i < telefoneArray.length - 1) {
				telefones.append("\n");
			}
		}
		valores = new String[] { empresa.getRazaoSocial(),
				FormataCNPJ.formataCNPJ(empresa.getCnpj()),
				empresa.getFantasia(), empresa.getAtividade(),
				empresa.getNaturezaJuridica(), empresa.getSituacao(),
				empresa.getDataAbertura(), empresa.getInscricaoEstadual(),
				empresa.getQtdEstabelecimentos() + "", telefones.toString(),
				empresa.getEndereco() };

		for (i = 0; i < valores.length; i++) {
			// Runs over valores.length, which equals the eleven entries in labels; the two arrays
			// must keep the same length and order.
			labels[i].setText(valores[i].toString());
		}
	}

	private void iniciaDialogs() {
		// All three builders share this themed context, so the dialogs get the AlertDialogTheme
		// style.
		ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(),
				R.style.AlertDialogTheme);
		dialogDeletar = new AlertDialog.Builder(ctw);
		
		dialogDeletar.setDividerColor(getResources().getString(R.color.cor_tema));
		dialogDeletar
				.setMessage(R.string.texto_dialog_deletar_msg)
				.setIcon(R.drawable.ic_dialog_alerta)
				.setPositiveButton(R.string.texto_bt_sim,
						new DialogInterface.OnClickListener() {
							// The delete happens only through this positive button; the null
							// negative listener just closes the dialog.
							public void onClick(DialogInterface dialog, int id) {
								deletaEmpresa();
							}
						}).setNegativeButton(R.string.texto_bt_nao, null);

		// The builder is reused on every tap; exibeDialogLigacao replaces its item list before
		// each show.
		dialogTelefone = new AlertDialog.Builder(ctw);
		dialogTelefone.setDividerColor(getResources().getString(R.color.cor_tema));
		dialogTelefone.setTitle(R.string.texto_titulo_dialog_telefone);
		dialogTelefone.setPositiveButton(R.string.texto_bt_fechar, null);

		dialogExportar = new AlertDialog.Builder(ctw);
		dialogExportar.setDividerColor(getResources().getString(R.color.cor_tema));
		dialogExportar.setTitle(R.string.texto_titulo_dialog_copiar);
		dialogExportar.setIcon(R.drawable.ic_dialog_importar);
		dialogExportar.setPositiveButton(R.string.texto_bt_fechar, null);
	}

	@SuppressLint("NewApi")
	private void exibeDialogCopiar() {
		final LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated without a parent because the dialog takes the view through setView.
		final EditText editText = (EditText) inflater.inflate(
				R.layout.estilo_texto_conteudo, null);
		editText.setText(criaConteudo());
		// A new EditText is set each time, so the builder always shows content built from the
		// current field text.
		dialogExportar.setView(editText);
		dialogExportar
				.setNeutralButton(R.string.texto_bt_transferencia,
						new DialogInterface.OnClickListener() {

							@SuppressWarnings("deprecation")
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Before API 11 only android.text.ClipboardManager exists; from
								// API 11 the content.ClipData route is used, labeled
								// "checkempresa".
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
									android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity()
											.getSystemService(
													Context.CLIPBOARD_SERVICE);
									clipboard.setText(editText.getText());
								} else {
									android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity()
											.getSystemService(
													Context.CLIPBOARD_SERVICE);
									android.content.ClipData clip = android.content.ClipData
											.newPlainText("checkempresa",
													editText.getText());
									clipboard.setPrimaryClip(clip);
								}
								Toast toast = Toast.makeText(getActivity(),
										R.string.texto_dialog_copiado,
										Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						});
		dialogExportar.show();
	}

	private String criaConteudo() {
		StringBuilder conteudo = new StringBuilder("");
		// Uses each field's current text, not valores, so after limpaCampos every title is
		// followed by an empty value.
		for (int i = 0; i < valores.length; i++) {
			conteudo.append(getResources().getString(titulos[i])).append("\n");
			conteudo.append(labels[i].getText()).append("\n\n");
		}
		return conteudo.toString();
	}

	private void exibeDialogLigacao(final String[] items) {
		final ArrayAdapter<String> telefones = new ArrayAdapter<String>(
				getActivity(), R.layout.estilo_texto_ligacao, items);

		// Index 0 is preselected, and tapping any entry dials that number.
		dialogTelefone.setSingleChoiceItems(telefones, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						Intent callIntent = new Intent(Intent.ACTION_VIEW);
						// Example: item "1234" gives "tel:1234"; ACTION_VIEW on a tel URI opens
						// the dialer without placing the call.
						callIntent.setData(Uri.parse("tel:" + items[item]));
						startActivity(callIntent);
						dialog.dismiss();
					}
				});

		dialogTelefone.show();
	}

	private void marcaMapa() {
		if (!textoEndereco.getText().equals("")) {
			// The map opens only when Conexao.testaConexao returns true; otherwise a centered
			// toast is shown.
			if (Conexao.testaConexao(getActivity())) {
				// Only the part of the address before the first " - " is used as the query. For
				// "Rua X, 10 - Centro" the URI becomes "geo:0,0?q=Rua X, 10&z=20".
				String localizacao = "geo:0,0?q="
						+ empresa.getEndereco().substring(
								0,
								empresa.getEndereco().indexOf(" - "))
						+ "&z=20";
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(localizacao));
				startActivity(intent);
			} else {
				Toast toast = Toast.makeText(getActivity(),
						R.string.texto_dialog_erro_mapa, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	/**
	 * Called by the host activity; it stores the company and fills the fields at once, so the
	 * views must already exist.
	 */
	public void setDetalhes(Empresa empresaParam) {
		this.empresa = empresaParam;
		setValores();
	}

	@Override
	public void onAttach(Activity activity) {
		// The listener stays null when the activity does not implement the interface.
		if (activity instanceof OnItemDeletedListener) {
			itemDeletedListener = (OnItemDeletedListener) activity;
		}
		super.onAttach(activity);
	}

	private void limpaCampos() {
		// Only the text is cleared; valores and empresa keep the deleted company's data.
		for (int i = 0; i < valores.length; i++) {
			labels[i].setText("");
		}
	}

	private void deletaEmpresa() {
		empresaDAO.deletaEmpresa(empresa.getCnpj());
		limpaCampos();
		// The host reacts to this call; TelaDetalhes closes, and TelaListaDetalhes refreshes its
		// list.
		itemDeletedListener.onItemDeletedListener();
	}
}

/*
 * Shows the companies from EmpresaDAO in a list, loading them on a background task or restoring
 * them from the saved state after a recreate. A tap or a restore fetches the full record again by
 * CNPJ and passes it to the host activity through OnItemSelectedListener. When the host reports a
 * details pane, the tapped row also stays marked in the adapter. A search field in the action bar
 * queries the DAO again on every edit. The list, ultimaPosicao and the adapter are shared across
 * these paths.
 */
package br.com.calrolin.checkempresa;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import br.com.calrolin.checkempresa.adapter.EmpresaAdapter;
import br.com.calrolin.checkempresa.dao.EmpresaDAO;
import br.com.calrolin.checkempresa.pojo.Empresa;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

public class TelaListaFragment extends SherlockFragment {

	private ListView listaEmpresa;
	private EmpresaAdapter empresaAdapter;
	private EmpresaDAO empresaDAO;
	/**
	 * Backing list given to the adapter when it is built; AtualizaLista fills it in place and
	 * onSaveInstanceState stores it in the bundle.
	 */
	private ArrayList<Empresa> listaDeEmpresas = new ArrayList<Empresa>();
	private EditText campoPesquisa;
	private View layoutView;
	private OnItemSelectedListener itemSelectedListener;
	private static final String LISTA_EMPRESAS = "LISTA_EMPRESAS";
	private static final String ULTIMA_POSICAO = "ULTIMA_POSICAO";
	/**
	 * Index of the last tapped row, kept across recreation; AtualizaLista resets it to 0 when it
	 * is past the end of the list.
	 */
	private int ultimaPosicao;
	private ActionBar actionBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.tela_lista_empresa, container,
				false);

		// Must run after the inflate above, because it looks the ListView up inside layoutView.
		iniciaLista();
		empresaDAO = new EmpresaDAO(getActivity());

		actionBar = getSherlockActivity().getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// After a recreate, the list and position come from the bundle written in
		// onSaveInstanceState instead of from the DAO.
		if (savedInstanceState != null) {
			listaDeEmpresas = savedInstanceState
					.getParcelableArrayList(LISTA_EMPRESAS);
			ultimaPosicao = savedInstanceState.getInt(ULTIMA_POSICAO);
			setDetalhes();
		} else {
			atualizaLista();
		}

		// iniciaAdapter also starts an AtualizaLista, so a fresh load from the DAO runs in both
		// branches.
		iniciaAdapter();

		return layoutView;
	}

	private void iniciaLista() {
		listaEmpresa = (ListView) layoutView.findViewById(R.id.lista_empresas);
		listaEmpresa.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ultimaPosicao = position;
				// Tapping the third row sets ultimaPosicao to 2, and getEmpresaCompleta then looks
				// up the CNPJ of adapter item 2 before passing the result to the listener. A row
				// whose company was deleted, shown until the refresh arrives, opens nothing.
				Empresa empresa = getEmpresaCompleta();
				if (empresa.getCnpj() == null) {
					return;
				}
				itemSelectedListener.onItemSelected(empresa);
				
				// The host activity must be a TelaListaDetalhes, or this cast throws
				// ClassCastException.
				TelaListaDetalhes tela = (TelaListaDetalhes) getActivity();
				
				// With a details pane the tapped row stays highlighted; otherwise -1 clears the
				// selection.
				if (tela.contemTelaDetalhes()) {
					empresaAdapter.setSelected(position);
					empresaAdapter.notifyDataSetInvalidated();
				} else {
					empresaAdapter.setSelected(-1);
					empresaAdapter.notifyDataSetInvalidated();
				}
				
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		// The listener is kept only when the host implements OnItemSelectedListener; otherwise the
		// field stays null.
		if (activity instanceof OnItemSelectedListener) {
			itemSelectedListener = (OnItemSelectedListener) activity;
		}
		super.onAttach(activity);
	}

	/**
	 * Método responsavel por iniciar o adapter.
	 */
	private void iniciaAdapter() {
		empresaAdapter = new EmpresaAdapter(getActivity(), listaDeEmpresas,
				R.layout.estilo_lista_empresa);
		listaEmpresa.setAdapter(empresaAdapter);
		new AtualizaLista().execute("");
	}

	/**
	 * Método responsavel por salvar dados antes da tela ser terminada ou
	 * reiniciada.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelableArrayList(LISTA_EMPRESAS, listaDeEmpresas);
		outState.putInt(ULTIMA_POSICAO, ultimaPosicao);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_lista_empresa, menu);
		// The first menu item gets the campo_pesquisa layout as its action view before
		// iniciaCampoPesquisa reads the EditText out of it.
		menu.getItem(0).setActionView(R.layout.campo_pesquisa);
		iniciaCampoPesquisa(menu.getItem(0));
	}

	/**
	 * Método responsavel por filtrar as empresas contidas na lista.
	 */
	private void iniciaCampoPesquisa(MenuItem menuItem) {

		campoPesquisa = (EditText) menuItem.getActionView().findViewById(
				R.id.campo_pesquisa);

		campoPesquisa.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit queries the DAO again: typing "ab" runs listaEmpresaFiltrando("ab"),
				// and erasing all the text runs listaEmpresa().
				String digitado = campoPesquisa.getText().toString();

				listaDeEmpresas.clear();
				empresaAdapter.clear();
				ArrayList<Empresa> encontradas;

				if (!digitado.equals("")) {
					encontradas = empresaDAO
							.listaEmpresaFiltrando(digitado);
				} else {
					encontradas = empresaDAO.listaEmpresa();
				}

				// Rows are copied one by one into the adapter, which was emptied above; its list
				// is listaDeEmpresas itself, which AtualizaLista fills again after a delete.
				for (Empresa e : encontradas) {
					empresaAdapter.add(e);
				}

				empresaAdapter.notifyDataSetChanged();
			}
		});

		menuItem.getActionView().findViewById(R.id.img_apagar)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Clearing the text fires afterTextChanged, which reloads the full list.
						campoPesquisa.setText("");
					}
				});

		menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				campoPesquisa.setVisibility(View.VISIBLE);
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Collapsing the search clears any query, so the watcher restores the full list;
				// the check skips a reload when the text is already empty.
				if (!campoPesquisa.getText().toString().equals("")) {
					campoPesquisa.setText("");
				}

				return true;
			}
		});
	}

	/**
	 * Método responsavel por selecionar a empresa pelo CNPJ.
	 * 
	 * @return a empresa pesquisada.
	 */
	private Empresa getEmpresaCompleta() {
		// The adapter row supplies only the CNPJ; the complete record is read from the DAO.
		return empresaDAO.selecionaEmpresaPorCNPJ(empresaAdapter
				.getItem(ultimaPosicao).getCnpj());
	}

	/**
	 * Método responsavel por atualizar a lista.
	 */
	public void atualizaLista() {
		new AtualizaLista().execute("");
	}

	/**
	 * doInBackground reads the DAO off the UI thread; onPostExecute runs on the UI thread, where
	 * it refills the adapter's list, clamps the position and refreshes the adapter.
	 */
	protected class AtualizaLista extends AsyncTask<String, Void, String> {

		private ArrayList<Empresa> lista;

		@Override
		protected String doInBackground(String... params) {

			lista = empresaDAO.listaEmpresa();
			return null;

		}

		@Override
		protected void onPostExecute(String result) {

			listaDeEmpresas.clear();
			// A null or empty result leaves the list cleared.
			if (lista != null && lista.size() > 0) {
				listaDeEmpresas.addAll(lista);
			}

			if (listaDeEmpresas.size() > 0) {

				// With 3 companies and ultimaPosicao at 5, the position goes back to 0 before
				// setDetalhes.
				if (ultimaPosicao >= listaDeEmpresas.size()) {
					ultimaPosicao = 0;
				}

				setDetalhes();
			}
			empresaAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Método responsavel por setar os detalhes da empresa exibida na TelaListaDetalhes.
	 */
	public void setDetalhes() {
		// Details are pushed only when the list has items and the host has a details pane; in a
		// single-pane layout a tap handles the selection instead.
		if (listaDeEmpresas.size() != 0 && ((TelaListaDetalhes) getActivity()).contemTelaDetalhes()) {
			itemSelectedListener.onItemSelected(getEmpresaCompleta());
			empresaAdapter.setSelected(ultimaPosicao);
		}
	}

	/**
	 * Interface responsavel por setar os detalhes da empresa
	 * que está sendo exibido na TelaListaDetalhes.
	 * 
	 */
	public interface OnItemSelectedListener {

		public void onItemSelected(Empresa empresa);
	}
}

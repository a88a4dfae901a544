/*
 * Hosts the company list and, when the layout includes it, a details pane beside it. A selection
 * goes straight to the pane when it is present; otherwise TelaDetalhes is started for a result
 * with "fecha" set. Result 0 with "atualiza" true refreshes the list after a delete. Result 1
 * carries the company back after a tablet rotation so that onItemSelected can show it again, this
 * time possibly in the pane.
 */
package br.com.calrolin.checkempresa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import br.com.calrolin.checkempresa.pojo.Empresa;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class TelaListaDetalhes extends SherlockFragmentActivity implements
		TelaListaFragment.OnItemSelectedListener,
		TelaDetalhesFragment.OnItemDeletedListener {

	private TelaListaFragment telaLista;
	private TelaDetalhesFragment telaDetalhes;

	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tela_lista_detalhes);
		fragmentManager = getSupportFragmentManager();
		telaDetalhes = (TelaDetalhesFragment) fragmentManager
				.findFragmentById(R.id.detailFragment);
		// Both fragments come from the layout; telaDetalhes is null when this layout variant does
		// not include the details fragment.
		telaLista = (TelaListaFragment) fragmentManager
				.findFragmentById(R.id.listFragment);
	}

	@Override
	public void onItemSelected(Empresa empresa) {
		if (contemTelaDetalhes()) {
			telaDetalhes.setDetalhes(empresa);
		} else {
			Intent tela = new Intent(this, TelaDetalhes.class);
			tela.putExtra("empresa", empresa);
			// Asks the details screen to close itself on a tablet configuration change and return
			// the company with code 1.
			tela.putExtra("fecha", true);
			startActivityForResult(tela, 0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean consumirEvento = false;

		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			consumirEvento = true;
			break;

		default:
			consumirEvento = super.onOptionsItemSelected(item);
			break;

		}

		return consumirEvento;
	}

	// Atualiza a lista quando uma empresa é deletada.
	@Override
	public void onItemDeletedListener() {
		// Called by the in-pane details fragment after a delete, so the deleted company leaves the
		// list.
		telaLista.atualizaLista();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data, such as leaving through the Home button, are ignored.
		if (data != null) {
			switch (resultCode) {

			// Verifica se a empresa foi deletada na tela de detalhes.
			case RESULT_CANCELED:
				if (data.getExtras().getBoolean("atualiza")) {
					telaLista.atualizaLista();
				}
				break;

			// Caso haja mudança na sua orientação.
			case RESULT_FIRST_USER:
				Empresa empresa = data.getExtras().getParcelable("empresa");
				// Re-routes through onItemSelected, which shows the company in the pane if the new
				// layout has one, or starts the details screen again otherwise.
				onItemSelected(empresa);

				break;
			}
		}
	}

	/*
	 * Método que verifica se o layout "detailFragment" esta presente no layout
	 * da Activity.
	 */
	public boolean contemTelaDetalhes() {
		// isInLayout also checks that the fragment was placed by this layout's XML, not only that
		// it was found.
		return (telaDetalhes != null && telaDetalhes.isInLayout());
	}
}

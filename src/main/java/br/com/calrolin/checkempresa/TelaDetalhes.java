/*
 * Shows one company's details on its own screen. It passes the Empresa from the launching intent
 * to the embedded details fragment and reports back to the caller through its result. A delete in
 * the fragment arrives through onItemDeletedListener and closes the screen with an "atualiza"
 * flag. On a tablet with the "fecha" extra set, a configuration change closes the screen and
 * returns the same company, so the caller can show it in its own pane.
 */
package br.com.calrolin.checkempresa;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import br.com.calrolin.checkempresa.pojo.Empresa;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class TelaDetalhes extends SherlockFragmentActivity implements
		TelaDetalhesFragment.OnItemDeletedListener {

	private Empresa empresa;
	private TelaDetalhesFragment telaDetalhes;
	/**
	 * Taken from the "fecha" extra; a configuration change closes this screen only when this is
	 * true and the device is a tablet.
	 */
	private boolean fechaAoRotacionar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tela_detalhes_fragment);
		telaDetalhes = (TelaDetalhesFragment) getSupportFragmentManager()
				.findFragmentById(R.id.detailFragment);

		Bundle data = getIntent().getExtras();
		empresa = data.getParcelable("empresa");
		fechaAoRotacionar = data.getBoolean("fecha");
		// The fragment's views exist at this point because setContentView above inflated the
		// layout that holds it.
		telaDetalhes.setDetalhes(empresa);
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

	// Método que finaliza a activity caso a empresa tenha sido deletada.
	@Override
	public void onItemDeletedListener() {
		Intent dadosResultado = new Intent();
		dadosResultado.putExtra("atualiza", true);

		// RESULT_CANCELED is 0, which the list screen handles by reading the "atualiza" flag and
		// refreshing its list.
		setResult(Activity.RESULT_CANCELED, dadosResultado);
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
		System.out.println("É tablet? " + isTablet);
		if (isTablet && fechaAoRotacionar) {
			Intent dadosResultado = new Intent();
			dadosResultado.putExtra("empresa", empresa);

			// RESULT_FIRST_USER is 1, the code the list screen uses to show the returned company
			// again.
			setResult(Activity.RESULT_FIRST_USER, dadosResultado);
			finish();
		}
		super.onConfigurationChanged(newConfig);
	}
}

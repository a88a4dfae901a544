/*
 * Robolectric tests of the company details screen. Each test opens TelaDetalhes with an Intent
 * that holds one company under "empresa" and a "fecha" flag. It then checks the shown fields, the
 * save and delete actions against the database, the copy and share text, the call and map Intents,
 * and the behaviour on back and on rotation. The database is reset before every test, so a company
 * saved by one test is not found by the next.
 */
package br.com.calrolin.checkempresa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import br.com.calrolin.checkempresa.dao.EmpresaDAO;
import br.com.calrolin.checkempresa.pojo.Empresa;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TelaDetalhesTest {

	private final Empresa empresa = Apoio.empresa("11222333000181", "PADARIA PAO QUENTE LTDA", "Pão Quente");
	/**
	 * Reads the same database the screen writes, so tests can check what a menu action stored or
	 * removed.
	 */
	private final EmpresaDAO dao = new EmpresaDAO(RuntimeEnvironment.getApplication());

	@Before
	public void bancoNovo() throws Exception {
		Apoio.bancoNovo();
	}

	/**
	 * setup() takes the screen through create, start and resume, so its views and action bar are
	 * ready when this returns.
	 */
	private ActivityController<TelaDetalhes> abre(boolean fecha) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TelaDetalhes.class);
		intent.putExtra("empresa", empresa);
		intent.putExtra("fecha", fecha);
		return Robolectric.buildActivity(TelaDetalhes.class, intent).setup();
	}

	/**
	 * Copies the current configuration with landscape orientation and applies it through the
	 * controller; this is how the tests rotate the screen.
	 */
	private ActivityController<TelaDetalhes> gira(ActivityController<TelaDetalhes> controlador) {
		Configuration paisagem = new Configuration(controlador.get().getResources().getConfiguration());
		paisagem.orientation = Configuration.ORIENTATION_LANDSCAPE;
		return controlador.configurationChange(paisagem);
	}

	private String texto(TelaDetalhes tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	@Test
	public void mostraOsOnzeCampos() {
		TelaDetalhes tela = abre(false).get();
		assertEquals("PADARIA PAO QUENTE LTDA", texto(tela, R.id.texto_razao_social));
		assertEquals("11.222.333/0001-81", texto(tela, R.id.texto_cnpj));
		// The single phone string "(11)32165498, (11)987654321" is shown with one number per line.
		assertEquals("(11)32165498\n(11)987654321", texto(tela, R.id.texto_telefone));
		assertEquals("2", texto(tela, R.id.texto_qtd_estabelecimento));
		assertEquals("Sim", texto(tela, R.id.texto_inscricao));
		assertEquals(empresa.getEndereco(), texto(tela, R.id.texto_endereco));
	}

	@Test
	public void salvarGuardaETrocaOMenu() {
		TelaDetalhes tela = abre(false).get();
		assertTrue(Apoio.mostraAcao(tela, R.string.menu_salvar));
		assertFalse(Apoio.mostraAcao(tela, R.string.menu_deletar));
		shadowOf(tela).clickMenuItem(R.id.salvar);
		assertTrue(dao.verificaEmpresa("11222333000181"));
		assertEquals(tela.getString(R.string.texto_toast_salvo), ShadowToast.getTextOfLatestToast());
		assertFalse(Apoio.mostraAcao(tela, R.string.menu_salvar));
		assertTrue(Apoio.mostraAcao(tela, R.string.menu_deletar));

		// A new screen for the same company shows Delete at once, so the menu follows what is in
		// the database, not only the last tap.
		tela = abre(false).get();
		assertFalse(Apoio.mostraAcao(tela, R.string.menu_salvar));
		assertTrue(Apoio.mostraAcao(tela, R.string.menu_deletar));
	}

	@Test
	public void deletarPedeConfirmacao() {
		dao.insertEmpresa(empresa);
		TelaDetalhes tela = abre(false).get();
		shadowOf(tela).clickMenuItem(R.id.deletar);
		// Cancel leaves both the saved row and the open screen as they were.
		Apoio.botao(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(dao.verificaEmpresa("11222333000181"));
		assertFalse(tela.isFinishing());

		shadowOf(tela).clickMenuItem(R.id.deletar);
		Apoio.botao(DialogInterface.BUTTON_POSITIVE);
		assertFalse(dao.verificaEmpresa("11222333000181"));
		assertEquals("", texto(tela, R.id.texto_razao_social));
		assertTrue(tela.isFinishing());
		// Result code 0 with "atualiza" set tells the caller that its list changed.
		assertEquals(0, shadowOf(tela).getResultCode());
		assertTrue(shadowOf(tela).getResultIntent().getBooleanExtra("atualiza", false));
	}

	@Test
	public void copiarECompartilharOMesmoTexto() {
		TelaDetalhes tela = abre(false).get();
		shadowOf(tela).clickMenuItem(R.id.copiar);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String conteudo = ((EditText) shadowOf(dialog).getView()).getText().toString();
		// Each field is a label line, then a value line, then a blank line, with the CNPJ in its
		// formatted form.
		assertTrue(conteudo.startsWith("Razão social\nPADARIA PAO QUENTE LTDA\n\nCNPJ\n11.222.333/0001-81\n\n"));
		assertTrue(conteudo.contains("Telefones\n(11)32165498\n(11)987654321\n\n"));
		Apoio.botao(DialogInterface.BUTTON_NEUTRAL);
		ClipboardManager clipboard = (ClipboardManager) tela.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(conteudo, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(tela.getString(R.string.texto_dialog_copiado), ShadowToast.getTextOfLatestToast());

		shadowOf(tela).clickMenuItem(R.id.compartilhar);
		Intent envio = shadowOf(tela).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals("text/plain", envio.getType());
		// The shared text is the same string the copy dialog showed.
		assertEquals(conteudo, envio.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void ligaEMostraNoMapa() {
		TelaDetalhes tela = abre(false).get();
		tela.findViewById(R.id.img_telefone).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, dialog.getListView().getAdapter().getCount());
		// Two numbers give two items, and item 1 dials the second number.
		shadowOf(dialog).clickOnItem(1);
		assertEquals("tel:(11)987654321", shadowOf(tela).getNextStartedActivity().getDataString());

		tela.findViewById(R.id.img_mapa).performClick();
		Intent mapa = shadowOf(tela).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mapa.getAction());
		// Only the address up to the first " - " goes into the query, with zoom 20.
		assertEquals("geo:0,0?q=Rua das Flores, 100&z=20", mapa.getDataString());

		ConnectivityManager cm = (ConnectivityManager) tela.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the map is not opened, and a toast is shown instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		tela.findViewById(R.id.img_mapa).performClick();
		assertNull(shadowOf(tela).getNextStartedActivity());
		assertEquals(tela.getString(R.string.texto_dialog_erro_mapa), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void voltarERotacionar() {
		TelaDetalhes tela = abre(true).get();
		shadowOf(tela).clickMenuItem(android.R.id.home);
		assertTrue(tela.isFinishing());

		// Without the large qualifier, rotating keeps the screen open.
		ActivityController<TelaDetalhes> controlador = gira(abre(true));
		assertFalse(controlador.get().isFinishing());

		RuntimeEnvironment.setQualifiers("+large");
		controlador = gira(abre(true));
		// With "+large", rotating closes the screen with result code 1 and hands the company back
		// in the result.
		assertTrue(controlador.get().isFinishing());
		assertEquals(1, shadowOf(controlador.get()).getResultCode());
		Empresa devolvida = shadowOf(controlador.get()).getResultIntent().getParcelableExtra("empresa");
		assertEquals("11222333000181", devolvida.getCnpj());
	}
}

/*
 * Robolectric tests of the search screen: the CNPJ mask and digit counter, the first-launch
 * warning, the checks made before any request, and lookups against a local HTTP service. That
 * service runs as a separate Java process, started by the tests that need it and stopped after
 * each test. The app reaches it through the checkempresa.base system property, which is set once
 * when the class loads. Each lookup shows a progress dialog and then ends in a toast or in
 * starting TelaDetalhes.
 */
package br.com.calrolin.checkempresa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import br.com.calrolin.checkempresa.pojo.Empresa;
import br.com.calrolin.checkempresa.util.CheckPreferences;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TelaPesquisaTest {

	/** Port of the company service's stand-in (stubs/servico), given to the app by its setting. */
	private static final int PORTA = portaLivre();
	private Process servico;

	/**
	 * Binds port 0 so the system picks a free port, then records the base URL with that port. The
	 * port is freed again when the socket closes, so the service can bind it.
	 */
	private static int portaLivre() {
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("checkempresa.base", "http://127.0.0.1:" + s.getLocalPort() + "/api/v1/perfil/");
			return s.getLocalPort();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs ServicoEmpresas.java as a single-file source program in a new JVM, with the port, data
	 * file and request limit as arguments. It then tries to connect every 100 ms, at most 300
	 * times, so the service gets about 30 seconds to start listening.
	 */
	private void iniciaServico(String dados, int limite) throws Exception {
		servico = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/servico/ServicoEmpresas.java", "" + PORTA, dados, "" + limite).inheritIO().start();
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket("127.0.0.1", PORTA)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("o serviço não iniciou");
	}

	@After
	public void paraServico() throws Exception {
		// The field is null after a stop, so a second call does nothing, as when errosDoServico
		// stops the service and the After run follows.
		if (servico != null) {
			servico.destroy();
			servico.waitFor();
			servico = null;
		}
	}

	private TelaPesquisa inicia() {
		Application app = RuntimeEnvironment.getApplication();
		// The launch Intent makes the screen start as it would from the launcher.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(TelaPesquisa.class, intent).setup().get();
	}

	private String pesquisa(TelaPesquisa tela, String cnpj) throws Exception {
		// Clears earlier toasts, so a null result means this search has shown none yet.
		ShadowToast.reset();
		((EditText) tela.findViewById(R.id.edit_cnpj)).setText(cnpj);
		tela.findViewById(R.id.bt_procurar).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Searches and waits for the answer: the toast's text, or null when TelaDetalhes opened. */
	private String resposta(TelaPesquisa tela, String cnpj) throws Exception {
		pesquisa(tela, cnpj);
		// The progress dialog is up while the request runs, and it is closed once the answer
		// arrives.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Apoio.esperaResposta();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	private Empresa empresaAberta() {
		// Takes the next screen started anywhere in the app and checks that it is the details
		// screen.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TelaDetalhes.class.getName(), intent.getComponent().getClassName());
		return intent.getParcelableExtra("empresa");
	}

	@Test
	public void iniciaComCampoEContador() {
		TelaPesquisa tela = inicia();
		assertTrue(tela.findViewById(R.id.edit_cnpj).isShown());
		assertEquals("Dígitos: 0", ((TextView) tela.findViewById(R.id.texto_digitos)).getText().toString());
	}

	@Test
	public void avisoInicialAteMarcarACaixa() {
		inicia();
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(aviso.isShowing());
		aviso.findViewById(R.id.checkbox_skip).performClick();
		assertFalse(CheckPreferences.getBooleanValor(RuntimeEnvironment.getApplication(), CheckPreferences.EXIBE_ALERTA));
		aviso.dismiss();
		inicia();
		// The second launch shows no warning, so the latest dialog is still the first one.
		assertSame(aviso, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void mascaraContaEApaga() {
		TelaPesquisa tela = inicia();
		EditText campo = (EditText) tela.findViewById(R.id.edit_cnpj);
		TextView digitos = (TextView) tela.findViewById(R.id.texto_digitos);
		campo.setText("12345");
		// Marks appear as the digits arrive, and the counter counts only digits: 14 for
		// "12.345.678/0001-95".
		assertEquals("12.345", campo.getText().toString());
		campo.append("678000195");
		assertEquals("12.345.678/0001-95", campo.getText().toString());
		assertEquals("Dígitos: 14", digitos.getText().toString());
		tela.findViewById(R.id.img_apagar).performClick();
		assertEquals("", campo.getText().toString());
		assertEquals("Dígitos: 0", digitos.getText().toString());
	}

	@Test
	public void verificaConexaoTamanhoEDigitos() throws Exception {
		TelaPesquisa tela = inicia();
		EditText campo = (EditText) tela.findViewById(R.id.edit_cnpj);
		// Thirteen digits set the length error on the field and show no toast.
		assertNull(pesquisa(tela, "1122233300018"));
		assertEquals(tela.getString(R.string.texto_dialog_cnpj_vazio), campo.getError().toString());
		// Fourteen digits with a wrong last check digit give the invalid-CNPJ error instead.
		assertNull(pesquisa(tela, "11222333000182"));
		assertEquals(tela.getString(R.string.texto_dialog_cnpj_invalido), campo.getError().toString());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		ConnectivityManager cm = (ConnectivityManager) tela.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network, a valid CNPJ ends in the no-connection toast.
		assertEquals(tela.getString(R.string.texto_dialog_sem_conexao), pesquisa(tela, "11222333000181"));
	}

	@Test
	public void pesquisaAbreDetalhes() throws Exception {
		iniciaServico("stubs/servico/empresas.jsonl", 60);
		TelaPesquisa tela = inicia();
		assertNull(resposta(tela, "11222333000181"));
		Empresa empresa = empresaAberta();
		assertEquals("11222333000181", empresa.getCnpj());
		assertEquals("PADARIA PAO QUENTE LTDA", empresa.getRazaoSocial());
		assertEquals("(11)32165498, (11)987654321", empresa.getTelefones());
		assertEquals("Rua das Flores, 100 - Loja 2, São Paulo - SP\nCep: 01001-000", empresa.getEndereco());
		assertEquals("Sim", empresa.getInscricaoEstadual());
		assertEquals(2, empresa.getQtdEstabelecimentos());

		assertNull(resposta(tela, "34567890000130"));
		empresa = empresaAberta();
		// This company comes back with N/T, Não and 0 in its trade name, phones, registration and
		// establishment count.
		assertEquals("N/T", empresa.getFantasia());
		assertEquals("N/T", empresa.getTelefones());
		assertEquals("Não", empresa.getInscricaoEstadual());
		assertEquals(0, empresa.getQtdEstabelecimentos());
	}

	@Test
	public void errosDoServico() throws Exception {
		TelaPesquisa tela = inicia();
		File dados = File.createTempFile("empresas", ".jsonl");
		// One record that lacks most fields, and one line that is not JSON.
		Files.write(dados.toPath(), Arrays.asList("{\"cnpj\": \"11222333000181\", \"sit_cad\": \"ATIVA\", \"razao_social\": \"SEM IES\"}",
				"<html>\"cnpj\": \"34567890000130\"</html>"));
		// The service gets a limit of 4. The first four searches are a CNPJ absent from the file,
		// the partial record, the non-JSON line and a request after the data file is deleted, so
		// the fifth search gets the limit error.
		iniciaServico(dados.getPath(), 4);
		assertEquals(tela.getString(R.string.texto_dialog_inexistente), resposta(tela, "12345678000195"));
		assertEquals(tela.getString(R.string.texto_dialog_erro_resultado), resposta(tela, "11222333000181"));
		assertEquals(tela.getString(R.string.texto_dialog_erro_conexao), resposta(tela, "34567890000130"));
		assertTrue(dados.delete());
		assertEquals(tela.getString(R.string.texto_dialog_erro_servico), resposta(tela, "11222333000181"));
		assertEquals(tela.getString(R.string.texto_dialog_erro_limite), resposta(tela, "11222333000181"));
		// Once the service is stopped, nothing listens on the port and the search ends in the
		// connection error.
		paraServico();
		assertEquals(tela.getString(R.string.texto_dialog_erro_conexao), resposta(tela, "11222333000181"));
	}

	@Test
	public void menuListaAbreLista() {
		TelaPesquisa tela = inicia();
		shadowOf(tela).clickMenuItem(R.id.lista);
		assertEquals(TelaListaDetalhes.class.getName(),
				shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
	}
}

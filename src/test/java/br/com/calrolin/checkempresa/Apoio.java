package br.com.calrolin.checkempresa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.internal.view.menu.ActionMenuItemView;

import br.com.calrolin.checkempresa.bd.DatabaseHelper;
import br.com.calrolin.checkempresa.pojo.Empresa;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helpers: a fresh database for each test, a company as the lookup gives it, the action bar
 * and dialogs as the user sees them, and the main looper run until the app's background tasks
 * (AsyncTask) have answered.
 */
final class Apoio {

	/** DatabaseHelper keeps one instance for the process; each test's app gets its own. */
	static void bancoNovo() throws Exception {
		Field instancia = DatabaseHelper.class.getDeclaredField("mInstance");
		instancia.setAccessible(true);
		if (instancia.get(null) != null) {
			((DatabaseHelper) instancia.get(null)).close();
		}
		instancia.set(null, null);
	}

	/** Presses a button of the dialog shown last; the dialog handles it on the main looper. */
	static void botao(int qual) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(qual).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void espera(BooleanSupplier condicao) throws InterruptedException {
		long limite = System.currentTimeMillis() + 15000;
		while (!condicao.getAsBoolean() && System.currentTimeMillis() < limite) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("a tarefa em segundo plano não respondeu", condicao.getAsBoolean());
	}

	/** Waits for a search's answer: a toast, or a screen that it started. */
	static void esperaResposta() throws InterruptedException {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		espera(() -> ShadowToast.getLatestToast() != null || app.peekNextStartedActivity() != null);
	}

	static Empresa empresa(String cnpj, String razaoSocial, String fantasia) {
		Empresa empresa = new Empresa();
		empresa.setCnpj(cnpj);
		empresa.setRazaoSocial(razaoSocial);
		empresa.setFantasia(fantasia);
		empresa.setAtividade("Padaria e confeitaria");
		empresa.setNaturezaJuridica("Sociedade Empresária Limitada");
		empresa.setEndereco("Rua das Flores, 100 - Loja 2, São Paulo - SP\nCep: 01001-000");
		empresa.setSituacao("ATIVA");
		empresa.setDataAbertura("15/03/2004");
		empresa.setInscricaoEstadual("Sim");
		empresa.setTelefones("(11)32165498, (11)987654321");
		empresa.setQtdEstabelecimentos(2);
		return empresa;
	}

	/** Whether the action bar shows an action with this title. */
	static boolean mostraAcao(Activity tela, int titulo) {
		return acao(tela, titulo) != null;
	}

	/** The item behind the action that the action bar shows with this title. */
	static MenuItem itemDaAcao(Activity tela, int titulo) {
		return ((ActionMenuItemView) acao(tela, titulo)).getItemData();
	}

	private static View acao(Activity tela, int titulo) {
		shadowOf(Looper.getMainLooper()).idle();
		return procura(tela.getWindow().getDecorView(), tela.getString(titulo));
	}

	private static View procura(View view, String texto) {
		if (view instanceof ActionMenuItemView && view.isShown() && texto.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View achado = procura(((ViewGroup) view).getChildAt(i), texto);
			if (achado != null) {
				return achado;
			}
		}
		return null;
	}
}

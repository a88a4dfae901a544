/*
 * Robolectric tests of the saved-companies list screen, in a phone-sized and a large
 * configuration. Before each test the database is reset and three companies are inserted. The list
 * fills in a background task, so abre and linhas wait for the adapter's row count rather than
 * reading it at once. The tests cover ordering, the search filter, opening details or showing them
 * in the side pane, and refreshing after a delete.
 */
package br.com.calrolin.checkempresa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calrolin.checkempresa.dao.EmpresaDAO;
import br.com.calrolin.checkempresa.pojo.Empresa;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TelaListaDetalhesTest {

	/**
	 * Set by abre, which every test calls first.
	 */
	private TelaListaDetalhes tela;
	private ListView lista;

	@Before
	public void salvaEmpresas() throws Exception {
		Apoio.bancoNovo();
		EmpresaDAO dao = new EmpresaDAO(RuntimeEnvironment.getApplication());
		dao.insertEmpresa(Apoio.empresa("55667788000186", "LIVRARIA LER E SABER LTDA", "Ler e Saber"));
		dao.insertEmpresa(Apoio.empresa("11222333000181", "PADARIA PAO QUENTE LTDA", "Pão Quente"));
		dao.insertEmpresa(Apoio.empresa("34567890000130", "OFICINA RODA VIVA ME", "Auto Roda Viva"));
	}

	private void abre() throws Exception {
		tela = Robolectric.buildActivity(TelaListaDetalhes.class).setup().get();
		lista = (ListView) tela.findViewById(R.id.lista_empresas);
		linhas(3);
	}

	/**
	 * Apoio.espera runs the main looper while it polls, which lets the background load deliver its
	 * rows.
	 */
	private void linhas(int quantas) throws Exception {
		Apoio.espera(() -> lista.getAdapter().getCount() == quantas);
	}

	/**
	 * Builds a new row view from the adapter's current data, unlike lista.getChildAt, which
	 * returns the row that is drawn on screen.
	 */
	private View linha(int posicao) {
		return lista.getAdapter().getView(posicao, null, lista);
	}

	private String texto(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Idling the main looper runs whatever the click posted before the test checks its effects.
	 */
	private void toca(int posicao) {
		lista.performItemClick(linha(posicao), posicao, posicao);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void listaPorFantasia() throws Exception {
		abre();
		// Rows follow the trade names Auto Roda Viva, Ler e Saber and Pão Quente, so the workshop
		// comes first.
		assertEquals("34.567.890/0001-30", texto(linha(0), R.id.texto_lista_cnpj));
		assertEquals("OFICINA RODA VIVA ME", texto(linha(0), R.id.texto_lista_nome));
		assertEquals("LIVRARIA LER E SABER LTDA", texto(linha(1), R.id.texto_lista_nome));
		assertEquals("PADARIA PAO QUENTE LTDA", texto(linha(2), R.id.texto_lista_nome));
	}

	@Test
	public void pesquisaFiltraELimpa() throws Exception {
		abre();
		MenuItem pesquisa = Apoio.itemDaAcao(tela, R.string.menu_pesquisar);
		pesquisa.expandActionView();
		EditText campo = (EditText) tela.findViewById(R.id.campo_pesquisa);
		campo.setText("PADARIA");
		assertEquals(1, lista.getAdapter().getCount());
		// As these three searches show, the filter matches the corporate name, the CNPJ digits and
		// the trade name.
		campo.setText("000130");
		assertEquals("OFICINA RODA VIVA ME", texto(linha(0), R.id.texto_lista_nome));
		campo.setText("Saber");
		assertEquals("LIVRARIA LER E SABER LTDA", texto(linha(0), R.id.texto_lista_nome));
		tela.findViewById(R.id.img_apagar).performClick();
		assertEquals(3, lista.getAdapter().getCount());

		campo.setText("Quente");
		assertEquals(1, lista.getAdapter().getCount());
		pesquisa.collapseActionView();
		assertEquals(3, lista.getAdapter().getCount());
	}

	@Test
	public void telefoneAbreDetalhesEAtualizaAoVoltar() throws Exception {
		abre();
		// Row 1 is the bookshop. At this size the row is not marked as selected, and the details
		// open in a new screen with "fecha" set.
		toca(1);
		Intent pedido = shadowOf(tela).getNextStartedActivity();
		Empresa empresa = pedido.getParcelableExtra("empresa");
		assertEquals("55667788000186", empresa.getCnpj());
		assertEquals("Padaria e confeitaria", empresa.getAtividade());
		assertTrue(pedido.getBooleanExtra("fecha", false));
		assertFalse(linha(1).findViewById(R.id.linha_lista_bg).isSelected());

		// Result code 1 with a company makes the list open the details again for that company.
		shadowOf(tela).receiveResult(pedido, 1, new Intent().putExtra("empresa", empresa));
		pedido = shadowOf(tela).getNextStartedActivity();
		assertEquals("55667788000186", ((Empresa) pedido.getParcelableExtra("empresa")).getCnpj());

		TelaDetalhes detalhes = Robolectric.buildActivity(TelaDetalhes.class, pedido).setup().get();
		shadowOf(detalhes).clickMenuItem(R.id.deletar);
		Apoio.botao(DialogInterface.BUTTON_POSITIVE);
		// Passing the details screen's own result back after the delete makes the list reload,
		// leaving two rows.
		shadowOf(tela).receiveResult(pedido, shadowOf(detalhes).getResultCode(), shadowOf(detalhes).getResultIntent());
		linhas(2);
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletMostraNoPainelEAtualizaAposDeletar() throws Exception {
		abre();
		TextView razao = (TextView) tela.findViewById(R.id.texto_razao_social);
		assertEquals("OFICINA RODA VIVA ME", razao.getText().toString());
		Apoio.itemDaAcao(tela, R.string.menu_pesquisar).expandActionView();
		((EditText) tela.findViewById(R.id.campo_pesquisa)).setText("a");
		// After the filter by "a", position 2 still holds the bakery; the tap puts it in the pane
		// and marks its row as selected.
		toca(2);
		assertEquals("PADARIA PAO QUENTE LTDA", razao.getText().toString());
		assertTrue(lista.getChildAt(2).findViewById(R.id.linha_lista_bg).isSelected());
		assertFalse(lista.getChildAt(1).findViewById(R.id.linha_lista_bg).isSelected());

		// Delete here acts on the company shown in the pane, and the list reloads without it.
		shadowOf(tela).clickMenuItem(R.id.deletar);
		Apoio.botao(DialogInterface.BUTTON_POSITIVE);
		linhas(2);
	}

	@Test
	@Config(qualifiers = "large")
	public void linhasSoMudamQuandoAAtualizacaoChega() throws Exception {
		abre();
		List<Runnable> tarefas = new ArrayList<Runnable>();
		// Background work is collected instead of run, so the test decides when each part happens.
		ShadowPausedAsyncTask.overrideExecutor(tarefas::add);
		shadowOf(tela).clickMenuItem(R.id.deletar);
		Apoio.botao(DialogInterface.BUTTON_POSITIVE);
		// The refresh's background part is done, its answer not yet on the main thread.
		tarefas.get(0).run();
		assertEquals(texto(lista.getChildAt(0), R.id.texto_lista_nome), texto(linha(0), R.id.texto_lista_nome));
		// A tap on the deleted company's row, still shown, opens nothing; then the refresh
		// arrives and the pane shows the new first row.
		toca(0);
		linhas(2);
		// The workshop shown at start was deleted, so the new first row, the bookshop, fills the
		// pane.
		assertEquals("LIVRARIA LER E SABER LTDA", ((TextView) tela.findViewById(R.id.texto_razao_social)).getText().toString());
	}
}

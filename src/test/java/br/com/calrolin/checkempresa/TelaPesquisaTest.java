package br.com.calrolin.checkempresa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelaPesquisaTest {

	@Test
	public void iniciaComCampoEContador() {
		TelaPesquisa tela = Robolectric.buildActivity(TelaPesquisa.class).setup().get();
		assertNotNull(tela.findViewById(R.id.edit_cnpj));
		assertEquals("Dígitos: 0", ((TextView) tela.findViewById(R.id.texto_digitos)).getText().toString());
	}
}

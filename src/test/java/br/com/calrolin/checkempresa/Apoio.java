package br.com.calrolin.checkempresa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the main looper until the app's background tasks (AsyncTask) have answered.
 */
final class Apoio {

	static void espera(BooleanSupplier condicao) throws InterruptedException {
		long limite = System.currentTimeMillis() + 15000;
		while (!condicao.getAsBoolean() && System.currentTimeMillis() < limite) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("a tarefa em segundo plano não respondeu", condicao.getAsBoolean());
	}
}

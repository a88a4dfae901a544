package br.com.calrolin.checkempresa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, from the launcher activity that the manifest
 * names, and saves a picture of its screen as target/tela.png. With -Dcnpj=... it types that CNPJ,
 * presses the search button and, when the details screen opens, saves it as target/detalhes.png.
 * Not a test: the normal test run leaves it out (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciaApp {

	@Test
	public void inicia() throws Exception {
		Context contexto = RuntimeEnvironment.getApplication();
		Intent intent = contexto.getPackageManager().getLaunchIntentForPackage(contexto.getPackageName());
		Class<? extends Activity> tela = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(tela, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		salva(activity, "target/tela.png");

		String cnpj = System.getProperty("cnpj");
		if (cnpj != null) {
			((TextView) activity.findViewById(R.id.edit_cnpj)).setText(cnpj);
			activity.findViewById(R.id.bt_procurar).performClick();
			Apoio.esperaResposta();
			ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
			if (app.peekNextStartedActivity() != null) {
				salva(Robolectric.buildActivity(TelaDetalhes.class, app.getNextStartedActivity()).setup().get(),
						"target/detalhes.png");
			} else {
				System.out.println("Resposta: " + ShadowToast.getTextOfLatestToast());
			}
		}
	}

	private static void salva(Activity activity, String caminho) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap imagem = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(imagem));
		File arquivo = new File(caminho);
		try (FileOutputStream saida = new FileOutputStream(arquivo)) {
			imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
		}
		System.out.println("Tela salva em " + arquivo.getAbsolutePath());
	}
}

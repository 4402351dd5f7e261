/*
 * Robolectric tests drive MainActivity through its spinners, amount field and labelled buttons,
 * then read back images and result text. Each test starts a local CurrencyConvertor server and
 * points the JVM's HTTP proxy at it, so the app's rate requests land there. Tests can make those
 * requests fail by removing the handler or stopping the server.
 */
package com.example.clickclick;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.util.ArrayList;
import net.webservicex.CurrencyConvertor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private HttpServer service;
	private MainActivity activity;

	@Before
	public void start() throws Exception
	{
		// The server binds to an ephemeral port, so the proxy port has to be read back from it.
		service = CurrencyConvertor.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.getAddress().getPort()));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stop()
	{
		service.stop(0);
	}

	private void pick(int spinner, int position)
	{
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		// Spinner selection callbacks are posted to the main looper; idling runs them so the
		// images change before the caller asserts.
		shadowOf(getMainLooper()).idle();
	}

	private int image(int id)
	{
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private String text(int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void press(String button)
	{
		ArrayList<View> found = new ArrayList<>();
		// Matches every view whose text contains the label and clicks the first one; a label that
		// no view shows makes get(0) throw.
		activity.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private String convert(String amount) throws InterruptedException
	{
		((EditText) activity.findViewById(R.id.editText01)).setText(amount);
		press("Convertir");
		Dialog progress = ShadowDialog.getLatestDialog();
		// Assumes pressing Convertir showed a dialog, then polls for at most 400 × 25 ms = 10 s,
		// idling the main looper each time so the background result can be delivered and the
		// dialog can close.
		for (int i = 0; i < 400 && progress.isShowing(); i++)
		{
			Thread.sleep(25);
			shadowOf(getMainLooper()).idle();
		}
		return text(R.id.textView01);
	}

	@Test
	public void startsInPortraitWithItsViews()
	{
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertNotNull(activity.findViewById(R.id.editText01));
		assertNotNull(activity.findViewById(R.id.textView01));
	}

	@Test
	public void pickingCountriesShowsTheirImages()
	{
		assertEquals(R.drawable.spain, image(R.id.imageView1));
		pick(R.id.spinner1, 3);
		pick(R.id.spinner2, 4);
		assertEquals(R.drawable.japan, image(R.id.imageView1));
		assertEquals(R.drawable.mexico, image(R.id.imageView2));
	}

	@Test
	public void convertsWithTheServiceRate() throws Exception
	{
		pick(R.id.spinner2, 1);
		// 11.11 is 10 × 1.0/0.9, the server's EUR-to-USD rate, shown to two places; 1500.00 below
		// is 10 × 150.0/1.0, its USD-to-JPY rate.
		assertEquals("11.11\n", convert("10"));
		pick(R.id.spinner1, 1);
		pick(R.id.spinner2, 3);
		assertEquals("1500.00\n", convert("10"));
	}

	@Test
	public void clearEmptiesAmountAndResult() throws Exception
	{
		convert("10");
		press("Borrar");
		assertEquals("", text(R.id.editText01));
		assertEquals("", text(R.id.textView01));
	}

	@Test
	public void failuresEndInErrorAlConectar() throws Exception
	{
		assertEquals("Error al conectar\n", convert(""));
		service.removeContext("/CurrencyConvertor.asmx/ConversionRate");
		// With the context removed, the server answers 404. The result view keeps earlier output
		// until Borrar clears it, so this string still starts with the first failure's text.
		assertEquals("Error al conectar\n10ERROR: Not Found\nError al conectar\n", convert("10"));
		press("Borrar");
		service.stop(0);
		assertEquals("10Error al conectar\n", convert("10"));
	}
}

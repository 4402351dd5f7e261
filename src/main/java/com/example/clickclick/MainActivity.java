package com.example.clickclick;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Converts an amount between the currencies of the two countries chosen in the spinners and shows
 * each country's image.
 */
public class MainActivity extends Activity implements OnItemSelectedListener
{
	// Variables globales visibles en todo el programa
	private String cabezahttp,mediohttp,finalhttp,devuelve="";
	private String paisorigen,paisdestino,monedaorigen,monedadestino;
	private Float resultadocambio;
	private EditText entrada;
	private TextView salida;
    private ImageView escudo1,escudo2;
    private Spinner spinnerorigen,spinnerdestino;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// para bloquear orientation sea vertical
		entrada=findViewById(R.id.editText01); // Se captura el EditText 
		salida=findViewById(R.id.textView01); // Se captura el TextView
		escudo1=findViewById(R.id.imageView1);
		escudo2=findViewById(R.id.imageView2);
		spinnerorigen=findViewById(R.id.spinner1);
		spinnerdestino=findViewById(R.id.spinner2);
		
		// Permite el acceso a la red en el hilo principal
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		StrictMode.setThreadPolicy(policy);
		
		// Al seleccionar los países se obtienen la moneda y la imagen de cada uno
		spinnerorigen.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
			{
				paisorigen= String.valueOf(spinnerorigen.getSelectedItem());
				// Each item must read as a three-letter currency code, a space, then the country
				// name followed by another space. For "EUR Spain x" this gives the currency "EUR"
				// and the resource name "spain". With no space after index 5, indexOf returns -1
				// and substring throws.
				int fin=paisorigen.indexOf(" ", 5);
				monedaorigen=paisorigen.substring(0,3);
				paisorigen=paisorigen.substring(4,fin);
				paisorigen= paisorigen.toLowerCase(); // el nombre del recurso va en minúsculas
				
				// getIdentifier returns 0 when no drawable has this lowercase name.
				int res_imagen=getResources().getIdentifier(paisorigen, "drawable", getPackageName());
				escudo1.setImageResource(res_imagen);
			}

			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}			
		});
		
		spinnerdestino.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
			{
				paisdestino= String.valueOf(spinnerdestino.getSelectedItem());
				int fin1=paisdestino.indexOf(" ", 5);
				monedadestino=paisdestino.substring(0,3);
				paisdestino=paisdestino.substring(4,fin1);
				paisdestino= paisdestino.toLowerCase();
				
				int res_imagen=getResources().getIdentifier(paisdestino, "drawable", getPackageName());
				escudo2.setImageResource(res_imagen);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}	
		});
	}
	
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) 
	{
	}

	public void onNothingSelected(AdapterView<?> arg0) 
	{
	}
	
	//Usa AsyncTask para ejecutar la consulta de forma asíncrona. AsyncTask recibe 
	//tres parámetros genéricos (TipoA, TipoB y TipoC), que dependen de los valores 
	//usados en los métodos doInBackground, onProgressUpdate y onPostExecute.
	public void buscar(View view)
	{
		String palabras = entrada.getText().toString();
		// The typed amount is appended first. onPostExecute replaces the whole text with the
		// result, while onCancelled appends its message to it.
		salida.append(palabras);
		new BuscarCambio().execute(palabras); 
	}
	
	public void borrardatos(View view)
	{
			entrada.setText("");
			salida.setText("");
	}
	
	// Tarea asíncrona: el resultado de doInBackground se pasa a onPostExecute
	class BuscarCambio extends
	AsyncTask<String, Void, String>
		// TipoA String (palabra que entra por parámetro)
		// TipoB Void (sin progreso intermedio)
		// TipoC devuelve String
	{
		private ProgressDialog progreso; // ventana de progreso
		
		// Se ejecuta en el hilo principal antes de doInBackground y muestra una ventana de progreso
		@Override
		protected void onPreExecute()
		{
			progreso = new ProgressDialog(MainActivity.this);// MainActivity.this porque this sería BuscarCambio
			progreso.setProgressStyle(ProgressDialog.STYLE_SPINNER);//pongo estilo spinner
			progreso.setMessage("Accediendo a Currency Convertor...");//añado un mensaje
			progreso.setCancelable(false);//indico que no se pueda cancelar
			progreso.show();

		}

		// Se ejecuta en un hilo aparte (en background) con el primer parámetro recibido
		@Override
		protected String doInBackground(String... parametros) 
		{
			String resultado;
			try
			{
				resultado = consultarCambio(parametros[0]);
				Log.e("HTTP2",resultado);
			} catch(Exception e)
			{
				// After cancel(true), onCancelled runs instead of onPostExecute, so the dialog is
				// dismissed there and the null result is never shown.
				cancel(true); // Forzamos la cancelación, se avisa en onCancelled
				Log.e("HTTP",e.getMessage(),e);
				resultado=null;
				
			}
			return resultado; // el valor de retorno se pasa a onPostExecute
		}
		
		@Override
		// Se ejecuta en el hilo principal y muestra el resultado en el TextView
		protected void onPostExecute(String result) 
		{
			//quito la ventana del progreso antes de dar el resultado
			progreso.dismiss();
			salida.setText(result+"\n");
		}
		
		@Override
		protected  void onCancelled() {
		   progreso.dismiss();//oculta la ventana de progreso
		   salida.append("Error al conectar\n");
		}
		
	}
	
	// Consulta el tipo de cambio y lo multiplica por la cantidad introducida
	String consultarCambio(String s) throws Exception 
	{
		String resultado = "";// respuesta completa del servicio
		// It is reset on each call, so an earlier result is never returned again.
		devuelve="";
		// The currency codes are the ones left by the last selection in each spinner, so both
		// listeners must have run before a search.
		URL url = new URL("http://www.webservicex.net/CurrencyConvertor.asmx/ConversionRate?FromCurrency="+monedaorigen+"&ToCurrency="+monedadestino);
		HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
		try
		{
			conexion.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1)");
		
			if (conexion.getResponseCode() == HttpURLConnection.HTTP_OK) 
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(conexion.getInputStream()));
				String linea = reader.readLine();
				while (linea != null) 
				{
					resultado += linea;
					linea = reader.readLine();
				}
				reader.close();
			
				int ini=resultado.indexOf("X.NET/"); // el valor va a continuación de esta marca
				if (ini != -1) 
				{
					int inif=resultado.indexOf("<", ini);
						devuelve=resultado.substring(ini+8,inif); // se salta "X.NET/" y los dos caracteres siguientes
						resultadocambio=Float.parseFloat(devuelve);// convierto en Float para luego multiplicar
						// The amount is read again from the EditText on the background thread. A
						// non-numeric amount makes parseFloat throw, and doInBackground turns that
						// into a cancellation. With a rate of 0.9 and an amount of 10 the result is
						// "9.00"; format uses the default locale, so the separator may be a comma.
						resultadocambio=Float.parseFloat(entrada.getText().toString())*resultadocambio; //multiplico entrada por resultadocambio  
						devuelve=String.format("%.2f",resultadocambio); //con format redondeo a dos decimales
				}
				else
				{
					devuelve="no encontrado";
				}
			} 
			else
			{
				final String mensaje = "ERROR: " + conexion.getResponseMessage()+ "\n";
				// se llama desde doInBackground, la vista solo se toca en el hilo principal
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						salida.append(mensaje);
					}
				});
				throw new Exception(mensaje); // como fallo, para que onPostExecute no borre el mensaje
			}
		} finally
		{
			conexion.disconnect(); // también si la lectura falla
		}
		return devuelve;
	}
}

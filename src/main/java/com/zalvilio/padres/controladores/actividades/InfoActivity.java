/*
 * Shows the route, conductor, monitor and vehicle details for one route and vehicle, each with a
 * photo. onCreate binds the views and applies the Roboto Thin font. onResume sets the back icon,
 * builds the POST body from the "id_ruta" and "id_vehiculo" extras and starts ConsultarInfoTask,
 * so the data is fetched again on every resume. A successful reply fills the text views and starts
 * a chain of three downloads: conductor, then monitor, then vehicle photo, each started from the
 * previous one's main-thread callback. limpiarMemoria, called from onStop and onDestroy, clears
 * the icon and all three images.
 */
package com.zalvilio.padres.controladores.actividades;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zalvilio.padres.R;
import com.zalvilio.padres.clases.AsyncTasksNewExecutorService;
import com.zalvilio.padres.clases.ConsultaExterna;
import com.zalvilio.padres.clases.CustomFonts;
import com.zalvilio.padres.clases.ImageBitMap;
import com.zalvilio.padres.clases.Utilidades;
import com.zalvilio.padres.databinding.ActivityInfoBinding;
import com.zalvilio.padres.databinding.ToolbarActionBarBinding;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends AppCompatActivity{

	/**
	 * The download chain fills these three views, and limpiarMemoria empties them.
	 */
	private ImageView ivConductor,ivMonitor,ivVehiculo;
	private TextView tvRuta,tvConductor,tvCelConductor,tvMonitor,tvCelMonitor,tvPlacaAuto,tvModelo,tvMarca;
	private TextView tvLabelRuta,tvLabelConductor,tvLabelCelConductor,tvLabelMonitor,tvLabelCelMonitor;
	private TextView tvLabelPlacaAuto,tvLabelSoat,tvLabelModelo,tvLabelDatosAuto;

	/**
	 * Route and vehicle ids from the launching Intent; onResume copies them into postParam.
	 */
	private String id_vehiculo,id_ruta;

	/**
	 * Rebuilt in every onResume before the task starts; doInBackground sends it as the request
	 * body.
	 */
	private HashMap<String,String> postParam;

	private String URL_INFO;

	private ActivityInfoBinding binding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = ActivityInfoBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		URL_INFO=getString(R.string.url_server_backend)+"consultar_info_ruta.jsp";

		CustomFonts customFonts = new CustomFonts(getAssets());

		Bundle extras = getIntent().getExtras();

		// getExtras() is used without a check, so the Intent must carry extras; a missing key
		// leaves the field null.
		id_vehiculo=extras.getString("id_vehiculo");
		id_ruta=extras.getString("id_ruta");

		ToolbarActionBarBinding actionBarBinding = binding.toolbar;

		actionBarBinding.getRoot().setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
		setSupportActionBar(actionBarBinding.getRoot());

		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

		ivConductor=binding.ivConductor;
		ivMonitor=binding.ivMonitor;
		ivVehiculo=binding.ivAuto;
		tvRuta=binding.tvRuta;
		tvConductor=binding.tvConductor;
		tvCelConductor=binding.tvCelConductor;
		tvMonitor=binding.tvMonitor;
		tvCelMonitor=binding.tvCelMonitor;
		tvPlacaAuto=binding.tvPlacaAuto;
		tvMarca=binding.tvMarca;
		tvModelo=binding.tvModelo;
		tvLabelRuta=binding.tvLabelRuta;
		tvLabelConductor=binding.tvLabelConductor;
		tvLabelCelConductor=binding.tvLabelCelConductor;
		tvLabelMonitor=binding.tvLabelMonitor;
		tvLabelCelMonitor=binding.tvLabelCelMonitor;
		tvLabelPlacaAuto=binding.tvLabelPlacaAuto;
		tvLabelSoat=binding.tvLabelSoat;
		tvLabelModelo=binding.tvLabelModelo;
		tvLabelDatosAuto=binding.tvLabelDatosAuto;

		// Every value view and every label view gets the same Roboto Thin typeface.
		tvRuta.setTypeface(customFonts.getRobotoThinFont());
		tvConductor.setTypeface(customFonts.getRobotoThinFont());
		tvCelConductor.setTypeface(customFonts.getRobotoThinFont());
		tvMonitor.setTypeface(customFonts.getRobotoThinFont());
		tvCelMonitor.setTypeface(customFonts.getRobotoThinFont());
		tvPlacaAuto.setTypeface(customFonts.getRobotoThinFont());
		tvModelo.setTypeface(customFonts.getRobotoThinFont());
		tvMarca.setTypeface(customFonts.getRobotoThinFont());
		tvLabelRuta.setTypeface(customFonts.getRobotoThinFont());
		tvLabelConductor.setTypeface(customFonts.getRobotoThinFont());
		tvLabelCelConductor.setTypeface(customFonts.getRobotoThinFont());
		tvLabelMonitor.setTypeface(customFonts.getRobotoThinFont());
		tvLabelCelMonitor.setTypeface(customFonts.getRobotoThinFont());
		tvLabelPlacaAuto.setTypeface(customFonts.getRobotoThinFont());
		tvLabelSoat.setTypeface(customFonts.getRobotoThinFont());
		tvLabelModelo.setTypeface(customFonts.getRobotoThinFont());
		tvLabelDatosAuto.setTypeface(customFonts.getRobotoThinFont());

	}

	//Inicia esta instancia al transladar a esta Activity
	@Override
	protected void onResume() {


		super.onResume();

		try
		{

			ImageBitMap img = new ImageBitMap();
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			Bitmap bitmap =  img.decodificarImagen(getResources(),R.drawable.ic_btn_atras,metrics.widthPixels,0);
			BitmapDrawable bd = new BitmapDrawable(getResources(),bitmap);
			Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(bd);

			postParam = new HashMap<>();
			postParam.put("id_ruta",id_ruta);
			postParam.put("id_vehiculo",id_vehiculo);

			// The back icon and the query share one try block with an empty catch, so any
			// exception while setting the icon also skips this query.
			new ConsultarInfoTask().execute(URL_INFO);
		}catch (Exception e)
		{

		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		// The images are cleared while the screen is hidden; they come back only because onResume
		// queries again and restarts the downloads.
		limpiarMemoria();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		limpiarMemoria();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if(id == android.R.id.home)	{
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);

	}

	//Limpiar Memoria
	public void limpiarMemoria()	{

		try {
			Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(null);
			ivConductor.setImageBitmap(null);
			ivMonitor.setImageBitmap(null);
			ivVehiculo.setImageBitmap(null);

			System.gc();

		} catch (Exception e){}

	}

	//Obtener imagen de internet
	public Bitmap getImagen(String path,String id){
		// Builds the URL as the images base URL + path + "/" + id + ".jpg", e.g. path
		// "conductores" and id "7" end in conductores/7.jpg. It decodes the image scaled down by a
		// power of two. It returns null on any exception or OutOfMemoryError, or when
		// BitmapFactory cannot decode the stream. It does network I/O, so it is called only from
		// the executor threads below.
		String url;

		Bitmap bitmap=null;

		url=getString(R.string.url_server_images)+path+"/"+id+".jpg";

		try
		{
			URL urlImagen = new URL(url);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			int REQUIRED_SIZE=dm.widthPixels;

			BitmapFactory.Options o = new BitmapFactory.Options();

			// The first pass reads only outWidth and outHeight; a second connection is opened
			// because the first stream has been consumed.
			o.inJustDecodeBounds=true;

			try (InputStream entrada = urlImagen.openConnection().getInputStream()) {BitmapFactory.decodeStream(entrada, null, o);}

			int height = o.outHeight;
			int width = o.outWidth;
			int inSampleSize = 1;

			// Example: a 3000x4000 image on a 1080-pixel-wide screen gives heightRatio 2000. Since
			// 2000/1 > 1080, inSampleSize becomes 2; then 2000/2 = 1000 stops the loop, and the
			// image decodes at 1500x2000.
			if(height > 0 || width > REQUIRED_SIZE){
				final int heightRatio = height / 2;
				final int widthRatio = width / 2;

				while((heightRatio / inSampleSize) > REQUIRED_SIZE && (widthRatio / inSampleSize) > 0){
					inSampleSize *= 2;
				}
			}

			o.inJustDecodeBounds = false;
			o.inSampleSize = inSampleSize;
			try (InputStream entrada = urlImagen.openConnection().getInputStream()) {bitmap=BitmapFactory.decodeStream(entrada, null, o);}

		}
		catch(OutOfMemoryError error){
			Log.e("OutOfMemoryError", "InfoActivity.getImagen.OutOfMemoryError: "+error);
			bitmap=null;

		}
		catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", "InfoActivity.getImagen: "+e);
			bitmap=null;
		}
		catch(Exception e)
		{
			Log.e("Exception", "InfoActivity.getImagen: "+e);
			bitmap=null;
		}

		return bitmap;
	}

	//Descarga Imagenes
	private void descargarImagenConductor(JSONObject item){

		ProgressDialog pDialog = ProgressDialog.show(InfoActivity.this, "", getString(R.string.txt_msg_descarga_imagen), true);
		pDialog.setCancelable(false);
		// shutdown() right after execute lets the download already submitted finish, and then ends
		// the thread.
		final ExecutorService service = Executors.newSingleThreadExecutor();
		final Handler mainThread = new Handler(Looper.getMainLooper());

		service.execute(() -> {

			try {

				// A null bitmap from a failed download leaves the view unchanged, but the chain
				// still moves on to the next photo.
				Bitmap bitmap = getImagen("conductores",item.getString("id_conductor"));

				mainThread.post(() -> {

					// Once the screen is destroyed its dialogs are gone, so the chain stops here.
					if(isDestroyed()) return;
					if(bitmap!=null)
						ivConductor.setImageDrawable(new BitmapDrawable(getResources(),bitmap));

					pDialog.cancel();
					//Descargo la Imagen del Monitor
					descargarImagenMonitor(item);
				});
			} catch (JSONException e) {
				mainThread.post(() -> {
					if(isDestroyed()) return;
					pDialog.cancel();
					descargarImagenMonitor(item);
				});
			}

		});
		service.shutdown();

	}

	/**
	 * Second link: the same pattern for the photo keyed by "id_monitor", which then hands off to
	 * descargarImagenVehiculo.
	 */
	private void descargarImagenMonitor(JSONObject item){

		ProgressDialog pDialog = ProgressDialog.show(InfoActivity.this, "", getString(R.string.txt_msg_descarga_imagen), true);
		pDialog.setCancelable(false);
		final ExecutorService service = Executors.newSingleThreadExecutor();
		final Handler mainThread = new Handler(Looper.getMainLooper());

		service.execute(() -> {

			try {

				Bitmap bitmap = getImagen("monitores",item.getString("id_monitor"));

				mainThread.post(() -> {

					if(isDestroyed()) return;
					if(bitmap!=null)
						ivMonitor.setImageBitmap(bitmap);

					pDialog.cancel();
					//Descargo la Imagen del Vehiculo
					descargarImagenVehiculo(item);
				});
			} catch (JSONException e) {
				mainThread.post(() -> {
					// As on the success path, a JSON failure moves on to the vehicle photo unless
					// the activity has been destroyed.
					if(isDestroyed()) return;
					pDialog.cancel();
					descargarImagenVehiculo(item);
				});
			}

		});
		service.shutdown();

	}

	/**
	 * Last link: downloads the photo keyed by "id_vehiculo_ruta_vehiculos", and the chain ends
	 * when its dialog closes.
	 */
	private void descargarImagenVehiculo(JSONObject item){

		ProgressDialog pDialog = ProgressDialog.show(InfoActivity.this, "", getString(R.string.txt_msg_descarga_imagen), true);
		pDialog.setCancelable(false);
		final ExecutorService service = Executors.newSingleThreadExecutor();
		final Handler mainThread = new Handler(Looper.getMainLooper());

		service.execute(() -> {

			try {

				Bitmap bitmap = getImagen("vehiculos",item.getString("id_vehiculo_ruta_vehiculos"));

				mainThread.post(() -> {

					if(isDestroyed()) return;
					if(bitmap!=null)
						ivVehiculo.setImageBitmap(bitmap);

					pDialog.cancel();

				});
			} catch (JSONException e) {
				// A missing id still closes the dialog, so the screen is not left blocked.
				mainThread.post(() -> {if(!isDestroyed()) pDialog.cancel();});
			}

		});
		service.shutdown();

	}

	/**
	 * Sends postParam to URL_INFO. The reply is handled like the user-list query, but an OK reply
	 * fills the text views and starts the photo chain.
	 */
	public class ConsultarInfoTask extends AsyncTasksNewExecutorService<String,Void,JSONObject>{

		ProgressDialog progreso;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progreso = ProgressDialog.show(InfoActivity.this,null,getString(R.string.txt_consulta_info),true);
			progreso.setCancelable(false);

		}

		@Override
		protected JSONObject doInBackground(String parameter) {

			ConsultaExterna consultaExterna = new ConsultaExterna();
			return consultaExterna.ejecutarHttpPost(parameter,postParam);
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {

			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				String consulta = jsonObject.getString("consulta");

				switch (consulta){

					case "OK":

						String estado = jsonObject.getString("estado");

						switch (estado){
							case "OK":

								// "id_ruta_vehiculo" fills tvRuta and "ano_vehiculo" fills
								// tvModelo. A missing key stops at that field, leaves the earlier
								// fields set and skips the photo downloads.
								JSONObject info = jsonObject.getJSONObject("info");

								tvRuta.setText(info.getString("id_ruta_vehiculo"));
								tvConductor.setText(info.getString("nombre_conductor"));
								tvCelConductor.setText(info.getString("celular_conductor"));
								tvMonitor.setText(info.getString("nombre_monitor"));
								tvCelMonitor.setText(info.getString("celular_monitor"));
								tvPlacaAuto.setText(info.getString("placa"));
								tvMarca.setText(info.getString("marca"));
								tvModelo.setText(info.getString("ano_vehiculo"));

								//Descargar Imagenes
								descargarImagenConductor(info);

								break;

							case "EMPTY":

								new Utilidades().mostrarSimpleMensaje(InfoActivity.this,"Información",
										getString(R.string.txt_msg_info_vacia),true);
								break;

							//Errores

							default:

								String fecha = dateFormat.format(Calendar.getInstance().getTime());
								new Utilidades().mostrarSimpleMensaje(InfoActivity.this,"Conexión",fecha+"\n"+
										getString(R.string.txt_msg_error_consulta),true);

								// The error dialog is already shown at this point; if "msg" or
								// "code" is missing, this log line throws into the JSONException
								// handler.
								Log.e("IRTask-Error","Estado:"+estado+",msg:"+
										jsonObject.getString("msg")+",cod:"+jsonObject.getString("code"));

								break;
						}

						break;

					case "ERROR":

						String fecha = dateFormat.format(Calendar.getInstance().getTime());
						int code = jsonObject.getInt("code");

						// Code 102 selects the txt_msg_error_tiempo_conexion text; other codes get
						// the generic query-error text.
						if(code==102) new Utilidades().mostrarSimpleMensaje(InfoActivity.this,"Error",fecha+"\n"+
								getString(R.string.txt_msg_error_tiempo_conexion),true);

						else new Utilidades().mostrarSimpleMensaje(InfoActivity.this,"Error",fecha+"\n"+
								getString(R.string.txt_msg_error_consulta),true);

						break;

				}

				progreso.cancel();

			} catch (JSONException e) {
				progreso.cancel();
				Log.e("IA-JSONException",e.toString());
			}

		}
	}

}

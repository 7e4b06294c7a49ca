/*
 * Shows a user's alerts in a list. onCreate reads the user id from the launching intent and builds
 * the endpoint URL. Each onResume resizes the back-arrow icon, puts the id into the shared
 * postParam map and starts ConsultarAlertasTask. The task's doInBackground posts that map to the
 * endpoint, and onPostExecute either turns the JSON reply into Mensaje objects for a
 * MensajeAdapter or shows a dialog for empty or failed replies. limpiarMemoria drops the icon on
 * stop and destroy, and the next onResume creates it again.
 */
package com.zalvilio.padres.controladores.actividades;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zalvilio.padres.R;
import com.zalvilio.padres.clases.AsyncTasksNewExecutorService;
import com.zalvilio.padres.clases.ConsultaExterna;
import com.zalvilio.padres.clases.CustomFonts;
import com.zalvilio.padres.clases.ImageBitMap;
import com.zalvilio.padres.clases.Mensaje;
import com.zalvilio.padres.clases.Utilidades;
import com.zalvilio.padres.controladores.adaptadores.MensajeAdapter;
import com.zalvilio.padres.databinding.ActivityAlertasBinding;
import com.zalvilio.padres.databinding.ToolbarActionBarBinding;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertasActivity extends AppCompatActivity{

    private ActivityAlertasBinding binding;

    private ListView lvAlertas;
    private String id_usuario;
    /**
     * Built once from the backend base string with "consultar_alertas.jsp" appended, then passed
     * to the task as its single URL argument.
     */
    private String URL_ALERTAS;
    /**
     * Shared with ConsultarAlertasTask, whose doInBackground reads it directly instead of
     * receiving it as a parameter.
     */
    private HashMap<String,String> postParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAlertasBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        URL_ALERTAS = getString(R.string.url_server_backend)+"consultar_alertas.jsp";
        CustomFonts customFonts = new CustomFonts(getAssets());

        ToolbarActionBarBinding toolbarBinding = binding.toolbar;
        toolbarBinding.getRoot().setBackgroundColor(ContextCompat.getColor(AlertasActivity.this,R.color.colorPrimary));
        setSupportActionBar(toolbarBinding.getRoot());
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        binding.tvTitulo.setTypeface(customFonts.getRobotoThinFont());
        // The launching intent must carry extras with an "id_usuario" entry; when there are no
        // extras at all, getExtras() returns null and onCreate throws here.
        id_usuario = getIntent().getExtras().getString("id_usuario");
        lvAlertas = binding.lvAlertas;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            ImageBitMap imageBitMap = new ImageBitMap();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The display width in pixels, read just above, is what decodificarImagen receives for
            // sizing the back-arrow drawable.
            Bitmap resized = imageBitMap.decodificarImagen(getResources(),R.drawable.ic_btn_atras,displayMetrics.widthPixels,0);
            BitmapDrawable ob = new BitmapDrawable(getResources(), resized);
            Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(ob);

            // A fresh map is made on each resume, so the request always carries the id read in
            // onCreate.
            postParam = new HashMap<>();
            postParam.put("id_usuario",id_usuario);
            // Starting a task on every resume reloads the alerts whenever the screen comes back
            // into view.
            new ConsultarAlertasTask().execute(URL_ALERTAS);
        }catch (Exception e){ /*ignorar*/ }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the indicator here is undone by the next onResume, which decodes and sets the
        // icon again.
        limpiarMemoria();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        limpiarMemoria();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes the home-as-up drawable and then requests garbage collection. Any exception is
     * swallowed, including the NullPointerException from requireNonNull when there is no action
     * bar.
     */
    public void limpiarMemoria(){
        try{
            Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(null);
            System.gc();
        }catch (Exception e){ /*ignorar*/}
    }

    public class ConsultarAlertasTask extends AsyncTasksNewExecutorService<String,Void, JSONObject> {

        ProgressDialog progreso;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and cannot be dismissed by the user, so it stays up
            // until onPostExecute cancels it.
            progreso = ProgressDialog.show(AlertasActivity.this,null,getString(R.string.txt_consulta_alertas),true);
            progreso.setCancelable(false);
        }

        @Override
        protected JSONObject doInBackground(String url) {
            ConsultaExterna consultaExterna = new ConsultaExterna();
            // The JSONObject returned here is handed unchanged to onPostExecute.
            return consultaExterna.ejecutarHttpPost(url,postParam);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try{
                // Used only to stamp error dialogs with the current device time.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // "consulta" reports whether the request itself worked. Only when it is "OK" does
                // the nested "estado" field say what the query found.
                String consulta = jsonObject.getString("consulta");
                switch (consulta){
                    case "OK" :
                        String estado = jsonObject.getString("estado");
                        switch (estado){
                            case "OK":
                                JSONArray alertas = jsonObject.getJSONArray("alertas");
                                ArrayList<Mensaje> lstAlertas = new ArrayList<>();

                                // Each alert must have "id", "descripcion" and "fecha". If any key
                                // is missing, a JSONException jumps to the catch before the
                                // adapter is set, so the list keeps its earlier contents.
                                for(int i = 0; i < alertas.length();i++){
                                    JSONObject joAlerta = alertas.getJSONObject(i);
                                    String id = joAlerta.getString("id");
                                    String mensaje = joAlerta.getString("descripcion");
                                    String fecha = joAlerta.getString("fecha");

                                    Mensaje m = new Mensaje(id,fecha,mensaje);
                                    lstAlertas.add(m);
                                }

                                MensajeAdapter mensajeAdapter = new MensajeAdapter(AlertasActivity.this,lstAlertas);
                                lvAlertas.setAdapter(mensajeAdapter);

                                break;
                            // On "EMPTY" only a dialog is shown. The list adapter is left as it
                            // was.
                            case "EMPTY" :
                                new Utilidades().mostrarSimpleMensaje(AlertasActivity.this,"Lista Pasajeros",
                                        getString(R.string.txt_msg_alertas_vacios),true);
                                break;
                            default:
                                String cadena_time_out = dateFormat.format(Calendar.getInstance().getTime());
                                new Utilidades().mostrarSimpleMensaje(AlertasActivity.this,"Conexión",
                                        cadena_time_out+"\n"+getString(R.string.txt_msg_error_consulta),true);
                                // If the reply lacks "msg" or "code", this log line throws a
                                // JSONException after the dialog has already been shown, and the
                                // catch below handles it.
                                Log.e("IRTask-Error","Estado:"+estado+",msg:"+jsonObject.getString("msg")+",cod:"+jsonObject.getString("code"));
                                break;
                        }
                        break;
                    case "ERROR" :
                        String cadena_time_out = dateFormat.format(Calendar.getInstance().getTime());
                        int code = jsonObject.getInt("code");
                        // Code 102 gets the connection-time message. Every other code gets the
                        // generic query-error message.
                        if(code == 102){
                            new Utilidades().mostrarSimpleMensaje(AlertasActivity.this,"Error",
                                    cadena_time_out+"\n"+getString(R.string.txt_msg_error_tiempo_conexion),true);
                        }else{
                            new Utilidades().mostrarSimpleMensaje(AlertasActivity.this,"Error",
                                    cadena_time_out+"\n"+getString(R.string.txt_msg_error_consulta),true);
                        }
                        break;
                }
                // Reached for every "consulta" value, including ones that match neither case, so
                // the dialog always closes once parsing succeeds.
                progreso.cancel();
            }catch (JSONException e){
                // The progress dialog also has to be closed on the parse-failure path, or it would
                // stay on screen.
                progreso.cancel();
                Log.e("AA-JSONException",e.toString());
            }

        }
    }
}

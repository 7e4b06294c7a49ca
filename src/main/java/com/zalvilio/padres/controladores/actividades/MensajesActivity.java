/*
 * Loads the user's message list from the backend and shows it in a ListView. onCreate builds the
 * screen through crearVista, which a subclass overrides to change the layout, URL, JSON key and
 * texts, and then reads id_usuario from the intent. Every onResume resets the back-arrow icon and
 * starts ConsultarMensajesTask, which posts id_usuario and then fills the list or shows a dialog,
 * depending on the response's "consulta" and "estado" fields. onStop and onDestroy drop the back
 * icon again.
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
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.zalvilio.padres.R;
import com.zalvilio.padres.clases.AsyncTasksNewExecutorService;
import com.zalvilio.padres.clases.ConsultaExterna;
import com.zalvilio.padres.clases.CustomFonts;
import com.zalvilio.padres.clases.ImageBitMap;
import com.zalvilio.padres.clases.Mensaje;
import com.zalvilio.padres.clases.Utilidades;
import com.zalvilio.padres.controladores.adaptadores.MensajeAdapter;
import com.zalvilio.padres.databinding.ActivityMensajesBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lista de mensajes del usuario. NotificacionesActivity la reutiliza con su propia vista y consulta.
 */
public class MensajesActivity extends AppCompatActivity {

    /**
     * Read from the intent extra "id_usuario" and sent as the only POST parameter.
     */
    private String id_usuario;
    /**
     * Rebuilt on every onResume and read by the task's doInBackground through the outer instance.
     */
    private HashMap<String,String> postParam;

    // Lo que cambia entre mensajes y notificaciones
    protected ListView lvLista;
    /**
     * These are the message defaults; a subclass's crearVista overwrites them in onCreate, before
     * the first onResume sends any query.
     */
    protected String URL_CONSULTA, CLAVE_LISTA = "mensajes", TITULO = "Mensajes";
    /**
     * String resource ids for the progress dialog text and the empty-list dialog text.
     */
    protected int txtConsulta = R.string.txt_consulta_mensajes, txtVacio = R.string.txt_msg_mensajes_vacios;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // crearVista runs first, so the URL and keys are fixed before id_usuario is read and
        // before onResume starts a query.
        crearVista(new CustomFonts(getAssets()));
        id_usuario = getIntent().getExtras().getString("id_usuario");
    }

    protected void crearVista(CustomFonts customFonts) {
        ActivityMensajesBinding binding = ActivityMensajesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        prepararToolbar(binding.toolbar.getRoot());
        binding.tvTitulo.setTypeface(customFonts.getRobotoThinFont());
        lvLista = binding.lvMensajes;
        // Assigned here rather than in the field initializer, because getString needs the
        // activity's resources, which the constructor does not yet have.
        URL_CONSULTA = getString(R.string.url_server_backend)+"consultar_mensajes.jsp";
    }

    protected void prepararToolbar(Toolbar toolbar) {
        toolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary));
        setSupportActionBar(toolbar);
        // The action bar was set from the toolbar on the previous line; the up arrow it enables is
        // handled in onOptionsItemSelected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception in this block is swallowed; if the icon step throws, the query below is
        // not started for this resume.
        try{
            ImageBitMap imageBitMap = new ImageBitMap();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // ImageBitMap scales the back-button drawable using the screen width in pixels from
            // displayMetrics.
            Bitmap resized = imageBitMap.decodificarImagen(getResources(),R.drawable.ic_btn_atras,displayMetrics.widthPixels,0);
            Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(new BitmapDrawable(getResources(), resized));

            postParam = new HashMap<>();
            postParam.put("id_usuario",id_usuario);
            // The query runs on each resume, so the list reloads every time the screen returns to
            // the front.
            new ConsultarMensajesTask().execute(URL_CONSULTA);
        }catch (Exception e){ /*ignorar*/ }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the back-icon bitmap whenever the screen leaves the foreground; onResume decodes
        // and sets it again.
        limpiarMemoria();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        limpiarMemoria();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply closes this screen.
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the action bar's back indicator and requests a garbage collection; any exception,
     * such as a missing action bar, is ignored.
     */
    public void limpiarMemoria(){
        try{
            Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(null);
            System.gc();
        }catch (Exception e){ /*ignorar*/}
    }

    /**
     * The progress dialog opened in onPreExecute is closed in onPostExecute, both after a handled
     * response and after a JSONException.
     */
    public class ConsultarMensajesTask extends AsyncTasksNewExecutorService<String,Void,JSONObject> {

        ProgressDialog progreso;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate and not cancelable, so the user cannot dismiss it before the response
            // is handled.
            progreso = ProgressDialog.show(MensajesActivity.this,null,getString(txtConsulta),true);
            progreso.setCancelable(false);
        }

        @Override
        protected JSONObject doInBackground(String url) {
            // url is the URL_CONSULTA given to execute, and postParam is the map built in
            // onResume.
            return new ConsultaExterna().ejecutarHttpPost(url,postParam);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try{
                // Local time when the response is handled, formatted year-month-day
                // hour:minute:second, and put in front of the error dialogs' text.
                String fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                // "OK" continues on to "estado" and "ERROR" shows an error dialog; any other value
                // shows nothing, but the progress dialog is still closed below.
                switch (jsonObject.getString("consulta")){
                    case "OK" :
                        String estado = jsonObject.getString("estado");
                        switch (estado){
                            case "OK":
                                // CLAVE_LISTA is "mensajes" here and "notificaciones" in
                                // NotificacionesActivity. Each element needs string fields id,
                                // fecha and descripcion, or getString throws and no list is set.
                                JSONArray mensajes = jsonObject.getJSONArray(CLAVE_LISTA);
                                ArrayList<Mensaje> lstMensajes = new ArrayList<>();
                                for(int i = 0; i < mensajes.length();i++){
                                    JSONObject joMensaje = mensajes.getJSONObject(i);
                                    lstMensajes.add(new Mensaje(joMensaje.getString("id"),joMensaje.getString("fecha"),
                                            joMensaje.getString("descripcion")));
                                }
                                // A new adapter is set on each successful load, replacing whatever
                                // the list showed before.
                                lvLista.setAdapter(new MensajeAdapter(MensajesActivity.this,lstMensajes));
                                break;
                            // On "EMPTY" the adapter is not cleared, so a list from an earlier
                            // load stays visible behind the dialog.
                            case "EMPTY" :
                                new Utilidades().mostrarSimpleMensaje(MensajesActivity.this,TITULO,
                                        getString(txtVacio),true);
                                break;
                            default:
                                new Utilidades().mostrarSimpleMensaje(MensajesActivity.this,"Conexión",
                                        fecha+"\n"+getString(R.string.txt_msg_error_consulta),true);
                                // If "msg" or "code" is absent, getString throws here after the
                                // dialog is already shown, and the catch below closes the progress
                                // dialog.
                                Log.e("IRTask-Error","Estado:"+estado+",msg:"+jsonObject.getString("msg")+",cod:"+jsonObject.getString("code"));
                                break;
                        }
                        break;
                    case "ERROR" :
                        // Code 102 picks the connection-timeout text; every other code gets the
                        // generic query error.
                        if(jsonObject.getInt("code") == 102){
                            new Utilidades().mostrarSimpleMensaje(MensajesActivity.this,"Error",
                                    fecha+"\n"+getString(R.string.txt_msg_error_tiempo_conexion),true);
                        }else{
                            new Utilidades().mostrarSimpleMensaje(MensajesActivity.this,"Error",
                                    fecha+"\n"+getString(R.string.txt_msg_error_consulta),true);
                        }
                        break;
                }
                progreso.cancel();
            }catch (JSONException e){
                // A missing or mistyped field ends up here; the class name in the log shows which
                // screen failed.
                progreso.cancel();
                Log.e("JSONException",getLocalClassName()+".ConsultarMensajesTask.onPostExecute:"+e.toString());
            }
        }
    }
}

package com.zalvilio.padres.controladores.actividades;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;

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
import com.zalvilio.padres.databinding.ActivityNotificacionesBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificacionesActivity extends AppCompatActivity {

    private ActivityNotificacionesBinding binding;

    private String id_usuario;
    private String URL_NOTIFICACIONES;
    private HashMap<String,String> postParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNotificacionesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        URL_NOTIFICACIONES = getString(R.string.url_server_backend)+"consultar_notificaciones.jsp";
        CustomFonts customFonts = new CustomFonts(getAssets());

        binding.toolbar.getRoot().setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary));
        setSupportActionBar(binding.toolbar.getRoot());
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        binding.tvTitulo.setTypeface(customFonts.getRobotoThinFont());
        id_usuario = getIntent().getExtras().getString("id_usuario");
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            ImageBitMap imageBitMap = new ImageBitMap();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            Bitmap resized = imageBitMap.decodificarImagen(getResources(),R.drawable.ic_btn_atras,displayMetrics.widthPixels,0);
            Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(new BitmapDrawable(getResources(), resized));

            postParam = new HashMap<>();
            postParam.put("id_usuario",id_usuario);
            new ConsultarNotificacionesTask().execute(URL_NOTIFICACIONES);
        }catch (Exception e){ /*ignorar*/ }
    }

    @Override
    protected void onStop() {
        super.onStop();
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

    public void limpiarMemoria(){
        try{
            Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(null);
            System.gc();
        }catch (Exception e){ /*ignorar*/}
    }

    public class ConsultarNotificacionesTask extends AsyncTasksNewExecutorService<String,Void,JSONObject> {

        ProgressDialog progreso;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progreso = ProgressDialog.show(NotificacionesActivity.this,null,getString(R.string.txt_consulta_notificaciones),true);
            progreso.setCancelable(false);
        }

        @Override
        protected JSONObject doInBackground(String url) {
            return new ConsultaExterna().ejecutarHttpPost(url,postParam);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try{
                String fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                switch (jsonObject.getString("consulta")){
                    case "OK" :
                        String estado = jsonObject.getString("estado");
                        switch (estado){
                            case "OK":
                                JSONArray notificaciones = jsonObject.getJSONArray("notificaciones");
                                ArrayList<Mensaje> lstNotificaciones = new ArrayList<>();
                                for(int i = 0; i < notificaciones.length();i++){
                                    JSONObject joNotificacion = notificaciones.getJSONObject(i);
                                    lstNotificaciones.add(new Mensaje(joNotificacion.getString("id"),joNotificacion.getString("fecha"),
                                            joNotificacion.getString("descripcion")));
                                }
                                binding.lvNotificaciones.setAdapter(new MensajeAdapter(NotificacionesActivity.this,lstNotificaciones));
                                break;
                            case "EMPTY" :
                                new Utilidades().mostrarSimpleMensaje(NotificacionesActivity.this,"Notificaciones",
                                        getString(R.string.txt_msg_notificaciones_vacias),true);
                                break;
                            default:
                                new Utilidades().mostrarSimpleMensaje(NotificacionesActivity.this,"Conexión",
                                        fecha+"\n"+getString(R.string.txt_msg_error_consulta),true);
                                Log.e("IRTask-Error","Estado:"+estado+",msg:"+jsonObject.getString("msg")+",cod:"+jsonObject.getString("code"));
                                break;
                        }
                        break;
                    case "ERROR" :
                        if(jsonObject.getInt("code") == 102){
                            new Utilidades().mostrarSimpleMensaje(NotificacionesActivity.this,"Error",
                                    fecha+"\n"+getString(R.string.txt_msg_error_tiempo_conexion),true);
                        }else{
                            new Utilidades().mostrarSimpleMensaje(NotificacionesActivity.this,"Error",
                                    fecha+"\n"+getString(R.string.txt_msg_error_consulta),true);
                        }
                        break;
                }
                progreso.cancel();
            }catch (JSONException e){
                progreso.cancel();
                Log.e("JSONException","NotificacionesActivity.ConsultarNotificacionesTask.onPostExecute:"+e.toString());
            }
        }
    }
}

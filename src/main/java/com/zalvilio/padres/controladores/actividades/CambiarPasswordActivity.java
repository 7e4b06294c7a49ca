/*
 * Screen where the user named by the id_usuario extra sets a new password. cambiarPassword
 * validates the two fields, stores the request parameters in postParam and starts
 * CambiarPasswordTask. The task shows a blocking progress dialog, posts to the backend on a worker
 * thread and interprets the JSON reply on the main thread. A confirmed change shows a dialog that
 * cannot be cancelled and whose button closes the screen; any failure shows a timestamped message
 * and leaves the user here to retry. Lifecycle hooks only manage the toolbar back icon.
 */
package com.zalvilio.padres.controladores.actividades;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zalvilio.padres.R;
import com.zalvilio.padres.clases.AsyncTasksNewExecutorService;
import com.zalvilio.padres.clases.ConsultaExterna;
import com.zalvilio.padres.clases.CustomFonts;
import com.zalvilio.padres.clases.ImageBitMap;
import com.zalvilio.padres.clases.Utilidades;
import com.zalvilio.padres.databinding.ActivityCambiarPasswordBinding;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class CambiarPasswordActivity extends AppCompatActivity {

    private ActivityCambiarPasswordBinding binding;

    private EditText etNewPass, etRepeatPass;
    private String id_usuario;
    private String URL_CAMBIAR_PASSWORD;
    private HashMap<String,String> postParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCambiarPasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Builds the full endpoint address from the backend base in resources with the script name
        // appended directly.
        URL_CAMBIAR_PASSWORD = getString(R.string.url_server_backend)+"cambiar_password.jsp";
        CustomFonts customFonts = new CustomFonts(getAssets());

        binding.toolbar.getRoot().setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary));
        setSupportActionBar(binding.toolbar.getRoot());
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws. A missing id_usuario key gives null, which is later sent as an empty parameter.
        id_usuario = getIntent().getExtras().getString("id_usuario");
        etNewPass = binding.etNewPass;
        etRepeatPass = binding.etRepeatPass;

        binding.btGuardar.setTypeface(customFonts.getBoldFont());
        binding.btGuardar.setOnClickListener(v -> cambiarPassword());
        binding.btCancelar.setTypeface(customFonts.getRobotoThinFont());
        binding.btCancelar.setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            ImageBitMap imageBitMap = new ImageBitMap();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Scales the back arrow bitmap against the screen width. Any failure here, including a
            // missing action bar, is swallowed and the default indicator stays.
            Bitmap resized = imageBitMap.decodificarImagen(getResources(),R.drawable.ic_btn_atras,displayMetrics.widthPixels,0);
            Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(new BitmapDrawable(getResources(), resized));
        }catch (Exception e){ /*ignorar*/ }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dropping the custom back icon on stop releases its bitmap while the screen is hidden;
        // onResume rebuilds it when the screen returns.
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
            // Passing null restores the theme's default up indicator and drops the reference to
            // the scaled bitmap; System.gc() only requests a collection.
            Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(null);
            System.gc();
        }catch (Exception e){ /*ignorar*/}
    }

    public void cambiarPassword(){
        // Closes the keyboard on every tap, even when validation then fails.
        new Utilidades().ocultarTeclado(this, etRepeatPass);
        // The checks run in order and stop at the first failure, so only one field shows an error
        // at a time; e.g. with both fields empty, only the new-password field is marked.
        if(TextUtils.isEmpty(etNewPass.getText())){
            etNewPass.setError(getString(R.string.txt_campo_requerido));
        }else if(TextUtils.isEmpty(etRepeatPass.getText())){
            etRepeatPass.setError(getString(R.string.txt_campo_requerido));
        }else if(!etNewPass.getText().toString().equals(etRepeatPass.getText().toString())){
            etRepeatPass.setError(getString(R.string.txt_msg_password_diferente));
        }else{
            // CambiarPasswordTask reads postParam later on its worker thread, so this code
            // replaces the field with a new map before each request instead of editing the old
            // one.
            postParam = new HashMap<>();
            postParam.put("id_usuario",id_usuario);
            postParam.put("password",etNewPass.getText().toString());
            // The URL is the task's single parameter; the request body comes from postParam.
            new CambiarPasswordTask().execute(URL_CAMBIAR_PASSWORD);
        }
    }

    /**
     * Inner class so it can reach postParam, the activity context and finish(); each execute call
     * sends one request.
     */
    public class CambiarPasswordTask extends AsyncTasksNewExecutorService<String,Void,JSONObject> {

        ProgressDialog progreso;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The indeterminate dialog blocks the screen, and setCancelable(false) keeps Back from
            // dismissing it while the request runs; every onPostExecute path cancels it.
            progreso = ProgressDialog.show(CambiarPasswordActivity.this,null,getString(R.string.txt_cambiando_password),true);
            progreso.setCancelable(false);
        }

        @Override
        protected JSONObject doInBackground(String url) {
            // ejecutarHttpPost never returns null, so onPostExecute always gets either the server
            // reply or an error object.
            return new ConsultaExterna().ejecutarHttpPost(url,postParam);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try{
                // Local device time in yyyy-MM-dd HH:mm:ss, shown on the first line of each error
                // message.
                String fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                // consulta OK means the server answered with JSON, and estado then says whether
                // the change was applied. Any other consulta value shows nothing but still closes
                // the progress dialog.
                switch (jsonObject.getString("consulta")){
                    case "OK" :
                        String estado = jsonObject.getString("estado");
                        // Only estado OK counts as success; any other value is treated as a
                        // failure reported by the server.
                        if(estado.equals("OK")){
                            // Vuelve al login (debajo de esta pantalla) para ingresar con la nueva contraseña
                            AlertDialog.Builder builder = new AlertDialog.Builder(CambiarPasswordActivity.this);
                            builder.setCancelable(false);
                            builder.setTitle(getString(R.string.txt_titulo_cambiar_password));
                            builder.setMessage(getString(R.string.txt_msg_password_cambiado));
                            builder.setPositiveButton(R.string.txt_aceptar,(dialog, which) -> finish());
                            builder.show();
                        }else{
                            // The dialog is shown before logging. If msg or code is missing from
                            // the reply, getString throws, the log is skipped and the catch below
                            // still closes the progress dialog.
                            new Utilidades().mostrarSimpleMensaje(CambiarPasswordActivity.this,"Conexión",
                                    fecha+"\n"+getString(R.string.txt_msg_error_consulta),true);
                            Log.e("CPTask-Error","Estado:"+estado+",msg:"+jsonObject.getString("msg")+",cod:"+jsonObject.getString("code"));
                        }
                        break;
                    case "ERROR" :
                        // Code 102 from ConsultaExterna is a timeout and gets its own message; 101
                        // and 103 share the general error text.
                        if(jsonObject.getInt("code") == 102){
                            new Utilidades().mostrarSimpleMensaje(CambiarPasswordActivity.this,"Error",
                                    fecha+"\n"+getString(R.string.txt_msg_error_tiempo_conexion),true);
                        }else{
                            new Utilidades().mostrarSimpleMensaje(CambiarPasswordActivity.this,"Error",
                                    fecha+"\n"+getString(R.string.txt_msg_error_consulta),true);
                        }
                        break;
                }
                progreso.cancel();
            }catch (JSONException e){
                progreso.cancel();
                Log.e("JSONException","CambiarPasswordActivity.CambiarPasswordTask.onPostExecute:"+e.toString());
            }
        }
    }
}

/*
 * Lists the users the signed-in user can chat with, and opens a chat with the one tapped. onCreate
 * reads the "id_usuario" extra and makes it the only POST parameter. It then starts
 * ConsultarUsuariosTask. That task's onPostExecute parses the JSON reply into UsuarioChat objects
 * and passes them to construirUsuarios, which fills the ListView and sends taps to ChatActivity.
 * onResume sets the back-arrow icon and limpiarMemoria clears it from onStop and onDestroy, so the
 * icon is rebuilt each time the screen comes back.
 */
package com.zalvilio.padres.controladores.actividades;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.zalvilio.padres.clases.ImageBitMap;
import com.zalvilio.padres.clases.UsuarioChat;
import com.zalvilio.padres.clases.Utilidades;
import com.zalvilio.padres.controladores.adaptadores.UsuarioChatAdapter;
import com.zalvilio.padres.databinding.ActivityChatUsuariosBinding;
import com.zalvilio.padres.databinding.ToolbarActionBarBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatUsuariosActivity extends AppCompatActivity {


    /**
     * Set in onCreate before the task starts; construirUsuarios reads lvUsuarios from it when the
     * reply arrives.
     */
    private ActivityChatUsuariosBinding binding;

    /**
     * Id of the signed-in user, taken from the launching Intent; it is sent to the server and
     * forwarded unchanged to ChatActivity.
     */
    private String id_usuario;

    /**
     * Body of the POST request; it holds one "id_usuario" entry, which doInBackground reads.
     */
    private HashMap<String, String> postParam;

    private String URL_USUARIOS_CHAT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChatUsuariosBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());



        // The endpoint is the backend base URL from resources plus the page name, so switching
        // servers only changes the string resource.
        URL_USUARIOS_CHAT = getString(R.string.url_server_backend)+"consultar_usuarios_chat.jsp";

        ToolbarActionBarBinding actionBarBinding = binding.toolbar;

        actionBarBinding.getRoot().setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        setSupportActionBar(actionBarBinding.getRoot());

        // The up arrow is enabled here, but its custom icon is only supplied in onResume.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        // getExtras() is used without a check, so this activity must be started with an Intent
        // carrying extras.
        id_usuario = extras.getString("id_usuario");

        postParam = new HashMap<>();
        postParam.put("id_usuario",id_usuario);

        // The query runs once per creation; coming back from ChatActivity does not refresh the
        // list.
        new ConsultarUsuariosTask().execute(URL_USUARIOS_CHAT);

    }

    @Override
    protected void onResume() {
        super.onResume();

        //Icono de volver hacia atras
        try{

            ImageBitMap img = new ImageBitMap();
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The back icon is decoded through ImageBitMap with the screen width as an argument. A
            // NullPointerException from a missing action bar is ignored, and no custom icon is
            // set.
            Bitmap bitmap =  img.decodificarImagen(getResources(),R.drawable.ic_btn_atras,metrics.widthPixels,0);
            BitmapDrawable bd = new BitmapDrawable(getResources(),bitmap);
            Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(bd);


        } catch (NullPointerException e){}

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Clearing the icon here pairs with onResume setting it again, so the bitmap is dropped
        // while the screen is hidden.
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

        // android.R.id.home is the up arrow; finish() closes this screen and consumes the event.
        if(id == android.R.id.home)	{
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    public void limpiarMemoria(){

        try{

            // Any exception here, including a null action bar, is swallowed, so the System.gc()
            // call below still runs.
            Objects.requireNonNull(getSupportActionBar()).setHomeAsUpIndicator(null);

        } catch (Exception e){}


        System.gc();

    }

    /**
     * Fetches the user list from the backend. onPreExecute blocks the screen with a non-cancelable
     * dialog, and onPostExecute cancels it after handling the reply or after a JSONException.
     */
    public class ConsultarUsuariosTask extends AsyncTasksNewExecutorService<String,Void,JSONObject>{

        ProgressDialog progreso;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progreso = ProgressDialog.show(ChatUsuariosActivity.this,null,getString(R.string.txt_consultar_usuarios_chat),true);
            progreso.setCancelable(false);

        }

        @Override
        protected JSONObject doInBackground(String url) {
            ConsultaExterna consultaExterna = new ConsultaExterna();
            return consultaExterna.ejecutarHttpPost(url,postParam);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // The outer "consulta" field chooses between reading the result (OK) and showing
                // an error dialog (ERROR). Any other value shows no message and only closes the
                // dialog.
                String consulta = jsonObject.getString("consulta");

                switch (consulta){

                    case "OK":

                        String estado = jsonObject.getString("estado");

                        // Within an OK reply, "estado" separates a user list (OK) from no users
                        // (EMPTY). Any other value is shown as an error and logged with the
                        // reply's "msg" and "code".
                        switch (estado){
                            case "OK":

                                JSONArray datos = jsonObject.getJSONArray("usuarios");

                                ArrayList<UsuarioChat> alUsuariosChat = new ArrayList<>();

                                for(int i=0;i<datos.length();i++){

                                    JSONObject objUsuario = datos.getJSONObject(i);

                                    // This local int shadows the field id_usuario; the field,
                                    // which is used when opening a chat, is not changed.
                                    int id_usuario = objUsuario.getInt("id_usuario");
                                    int id_perfil = objUsuario.getInt("id_perfil");
                                    String nombre = objUsuario.getString("nombre");
                                    String perfil = objUsuario.getString("perfil");

                                    UsuarioChat usuarioChat = new UsuarioChat(id_usuario,id_perfil,nombre,perfil);

                                    alUsuariosChat.add(usuarioChat);
                                }

                                // Reached only if every entry parsed; one missing key drops the
                                // whole list through the JSONException handler.
                                construirUsuarios(alUsuariosChat);

                                break;

                            case "EMPTY":

                                new Utilidades().mostrarSimpleMensaje(ChatUsuariosActivity.this,"Mensajes",
                                        getString(R.string.txt_msg_usuarios_chat_vacios),true);
                                break;

                            //Errores

                            default:

                                // Each error dialog starts with the current local time formatted
                                // as yyyy-MM-dd HH:mm:ss, followed by a newline and the message
                                // text.
                                String fecha = dateFormat.format(Calendar.getInstance().getTime());
                                new Utilidades().mostrarSimpleMensaje(ChatUsuariosActivity.this,"Conexión",fecha+"\n"+
                                        getString(R.string.txt_msg_error_consulta),true);

                                Log.e("IRTask-Error","Estado:"+estado+",msg:"+
                                        jsonObject.getString("msg")+",cod:"+jsonObject.getString("code"));

                                break;
                        }

                        break;

                    case "ERROR":

                        String fecha = dateFormat.format(Calendar.getInstance().getTime());
                        int code = jsonObject.getInt("code");

                        // Code 102 selects the txt_msg_error_tiempo_conexion text; every other
                        // code gets the generic query-error text.
                        if(code==102) new Utilidades().mostrarSimpleMensaje(ChatUsuariosActivity.this,"Error",fecha+"\n"+
                                getString(R.string.txt_msg_error_tiempo_conexion),true);

                        else new Utilidades().mostrarSimpleMensaje(ChatUsuariosActivity.this,"Error",fecha+"\n"+
                                getString(R.string.txt_msg_error_consulta),true);

                        break;

                }

                progreso.cancel();

            } catch (JSONException e) {
                progreso.cancel();
                Log.e("JSONException", "ChatUsuarioActivity.ConsultarUsuariosTask.onPostExecute:" + e.toString());
            }

        }
    }

    /**
     * Shows the parsed users and opens ChatActivity for a tapped row. It passes the signed-in
     * user's id, the row id and the user's composed name.
     */
    public void construirUsuarios(final ArrayList<UsuarioChat> alUsuariosChat){
        ListView lvUsuarios = binding.lvUsuarios;

        UsuarioChatAdapter usuarioChatAdapter = new UsuarioChatAdapter(this,alUsuariosChat);
        lvUsuarios.setAdapter(usuarioChatAdapter);

        lvUsuarios.setOnItemClickListener((adapterView, view, i, l) -> {

            UsuarioChat usuarioChat = (UsuarioChat)adapterView.getItemAtPosition(i);

            Intent intent = new Intent(ChatUsuariosActivity.this, ChatActivity.class);
            intent.putExtra("id_usuario",id_usuario);
            // l is the row id that UsuarioChatAdapter reports for the tapped position;
            // concatenating "" sends it as a String extra.
            intent.putExtra("id_destino",l+"");
            intent.putExtra("usuario_chat",usuarioChat.getNombreCompuesto());
            startActivity(intent);

        });
    }
}

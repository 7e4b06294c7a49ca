/*
 * Chat screen between the user id_usuario and the contact id_destino. onResume posts for the
 * stored history with ConsultarChatTask. Its onPostExecute fills lstChat and then always starts
 * ConexionSocketChatTask, which opens a TCP socket, sends a connection line and keeps reading one
 * JSON object per line, handing each to onProgressUpdate on the main thread. Outgoing messages are
 * written to the shared output writer on the single-thread executorEnvio. socket and output are
 * assigned on the reader's worker thread and used on the main thread; onStop closes them, which
 * ends the reading loop.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvilio.padres.R;
import com.zalvilio.padres.clases.AsyncTasksNewExecutorService;
import com.zalvilio.padres.clases.Chat;
import com.zalvilio.padres.clases.ConsultaExterna;
import com.zalvilio.padres.clases.CustomFonts;
import com.zalvilio.padres.clases.ImageBitMap;
import com.zalvilio.padres.clases.Utilidades;
import com.zalvilio.padres.controladores.adaptadores.ChatAdapter;
import com.zalvilio.padres.databinding.ActivityChatBinding;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {

    private ActivityChatBinding binding;

    private RecyclerView lvChat;
    private EditText etMensaje;
    private ArrayList<Chat> lstChat;
    private ChatAdapter chatAdapter;
    /**
     * id_destino decides both what is sent and which incoming messages are shown.
     */
    private String id_usuario, id_destino;
    private String URL_CHAT;
    /**
     * ConsultarChatTask reads this on its worker thread; it is rebuilt on each onResume.
     */
    private HashMap<String,String> postParam;

    /**
     * Both fields are assigned by ConexionSocketChatTask on its background thread and used from
     * the main thread; output is null until the first connection succeeds.
     */
    private Socket socket=null;
    private PrintWriter output=null;
    /**
     * A single thread keeps writes off the main thread and in the order the user tapped send; it
     * is shut down only in onDestroy.
     */
    private final ExecutorService executorEnvio = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityChatBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        URL_CHAT = getString(R.string.url_server_backend)+"consultar_chat.jsp";
        CustomFonts customFonts = new CustomFonts(getAssets());

        binding.toolbar.getRoot().setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimary));
        setSupportActionBar(binding.toolbar.getRoot());
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        id_usuario = extras.getString("id_usuario");
        id_destino = extras.getString("id_destino");
        binding.tvTitulo.setTypeface(customFonts.getRobotoThinFont());
        binding.tvTitulo.setText(extras.getString("usuario_chat"));

        lstChat = new ArrayList<>();
        chatAdapter = new ChatAdapter(lstChat,this,id_usuario);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Items fill from the bottom of the list instead of the top.
        layoutManager.setStackFromEnd(true);
        lvChat = binding.lvChat;
        lvChat.setLayoutManager(layoutManager);
        lvChat.setAdapter(chatAdapter);

        etMensaje = binding.etMensaje;
        binding.ibEnviar.setOnClickListener(v -> enviarMensaje());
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
        }catch (Exception e){ /*ignorar*/ }

        // El historial se consulta primero; al terminar se abre el socket del chat
        postParam = new HashMap<>();
        postParam.put("id_usuario",id_usuario);
        postParam.put("id_destino",id_destino);
        // Each resume reloads the full history and, through the task, reopens the socket that
        // onStop closed.
        new ConsultarChatTask().execute(URL_CHAT);
    }

    @Override
    protected void onStop() {
        super.onStop();
        limpiarMemoria();
        // Closing the socket makes the blocked readLine in ConexionSocketChatTask throw, which
        // ends that task with a LOCAL_ERROR result.
        desconectarSocketChat();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        limpiarMemoria();
        // Sends already queued still run after shutdown but no new ones are accepted, so
        // enviarMensaje must not run after this.
        executorEnvio.shutdown();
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

    public void iniciarConexionSocketChat(){
        // Closes any earlier connection first, ending its reading loop, so only one reading task
        // stays active for the screen.
        desconectarSocketChat();
        new ConexionSocketChatTask().execute();
    }

    public void desconectarSocketChat(){
        // Closes the writer before the socket; errors while closing are only logged.
        if(socket!=null && socket.isConnected()){
            try{
                output.close();
                socket.close();
            }catch (Exception e){
                Log.e("Exception","ChatActivity.desconectarSocketChat.Exception:"+e.getMessage());
            }
        }
    }

    public void enviarMensaje(){
        // An empty field only shows an error and nothing is queued.
        if(TextUtils.isEmpty(etMensaje.getText())){
            etMensaje.setError(getString(R.string.txt_campo_requerido));
            return;
        }
        // Copies the current writer so the queued task writes to the connection present at tap
        // time, even if output is replaced later. With no connection yet, the tap does nothing and
        // the text stays.
        final PrintWriter writer = output;
        if(writer == null) return;
        try{
            // Each send is one JSON line: tipo MSG with origin, destination and text.
            JSONObject objMensaje = new JSONObject();
            objMensaje.put("tipo","MSG");
            objMensaje.put("id_origen",id_usuario);
            objMensaje.put("id_destino",id_destino);
            objMensaje.put("mensaje",etMensaje.getText().toString());
            // El mensaje aparece en la lista cuando el servidor lo devuelve por el socket
            executorEnvio.execute(() -> {
                writer.println(objMensaje.toString());
                writer.flush();
            });
            // Clears the field as soon as the write is queued, before the text is actually sent.
            etMensaje.setText("");
        }catch (JSONException e){
            Log.e("JSONException","ChatActivity.enviarMensaje.JSONException:"+e.getMessage());
        }
    }

    public void agregarMensaje(JSONObject objChat) throws JSONException {
        // Only appends; callers must notify chatAdapter themselves. A missing id_origen, mensaje
        // or fecha throws before anything is added.
        lstChat.add(new Chat(objChat.getString("id_origen"),objChat.getString("mensaje"),objChat.getString("fecha")));
    }

    /**
     * Loads the full conversation once per onResume behind a blocking progress dialog and,
     * whatever the outcome, then hands over to the socket connection.
     */
    public class ConsultarChatTask extends AsyncTasksNewExecutorService<String,Void,JSONObject> {

        ProgressDialog progreso;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progreso = ProgressDialog.show(ChatActivity.this,null,getString(R.string.txt_consulta_chat),true);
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
                                JSONArray chat = jsonObject.getJSONArray("chat");
                                // estado OK replaces the whole list with the server history, e.g.
                                // a chat array of three entries leaves lstChat with three items
                                // and scrolls to position 2.
                                lstChat.clear();
                                for(int i = 0; i < chat.length();i++) agregarMensaje(chat.getJSONObject(i));
                                chatAdapter.notifyDataSetChanged();
                                if(!lstChat.isEmpty()) lvChat.scrollToPosition(lstChat.size()-1);
                                break;
                            case "EMPTY" :
                                // EMPTY is not treated as an error: it only informs the user, and
                                // the socket is still opened so new messages can arrive.
                                new Utilidades().mostrarSimpleMensaje(ChatActivity.this,"Chat",
                                        getString(R.string.txt_msg_chat_vacio),true);
                                break;
                            default:
                                new Utilidades().mostrarSimpleMensaje(ChatActivity.this,"Conexión",
                                        fecha+"\n"+getString(R.string.txt_msg_error_consulta),true);
                                // If msg or code is missing, getString throws after the dialog is
                                // shown and the catch below closes the progress dialog.
                                Log.e("CCTask-Error","Estado:"+estado+",msg:"+jsonObject.getString("msg")+",cod:"+jsonObject.getString("code"));
                                break;
                        }
                        break;
                    case "ERROR" :
                        if(jsonObject.getInt("code") == 102){
                            new Utilidades().mostrarSimpleMensaje(ChatActivity.this,"Error",
                                    fecha+"\n"+getString(R.string.txt_msg_error_tiempo_conexion),true);
                        }else{
                            new Utilidades().mostrarSimpleMensaje(ChatActivity.this,"Error",
                                    fecha+"\n"+getString(R.string.txt_msg_error_consulta),true);
                        }
                        break;
                }
                progreso.cancel();
            }catch (JSONException e){
                progreso.cancel();
                Log.e("JSONException","ChatActivity.ConsultarChatTask.onPostExecute:"+e.toString());
            }
            // Runs after success, failure and JSON errors alike, so the live connection is
            // attempted even when the history could not be loaded.
            iniciarConexionSocketChat();
        }
    }

    /**
     * Long-running task: doInBackground lasts as long as the socket does, and each incoming line
     * reaches the main thread as a progress update, not as the result.
     */
    private class ConexionSocketChatTask extends AsyncTasksNewExecutorService<Void,JSONObject,JSONObject> {

        @Override
        protected JSONObject doInBackground(Void v) {
            JSONObject msg = new JSONObject();
            try{
                // Una línea JSON por mensaje en ambos sentidos; la primera es el saludo de conexión
                socket = new Socket(getString(R.string.url_server), 9001);
                output = new PrintWriter(socket.getOutputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));

                JSONObject objConexion = new JSONObject();
                objConexion.put("id_usuario",id_usuario);
                objConexion.put("id_destino",id_destino);
                // The opening line names both ids and a fixed perfil value of "2".
                objConexion.put("perfil","2");
                output.println(objConexion.toString());
                output.flush();

                String res;
                // Termina cuando el servidor cierra (null) o al cerrar el socket (IOException)
                while ((res = reader.readLine()) != null){
                    try{
                        // Each valid line is posted to the main thread. A line that is not JSON is
                        // reported as LOCAL_ERROR, and reading continues.
                        publishProgress(new JSONObject(res));
                    }catch (JSONException e){
                        publishProgress(errorLocal("Error al convertir el mensaje entrante en JSON",e));
                    }
                }
            }catch (IOException | JSONException e){
                // Covers a failed connect and the close from onStop; the error is both published
                // and returned.
                msg = errorLocal("Error IO (IOException)",e);
                publishProgress(msg);
            }
            // Stays an empty object when the server ends the stream normally.
            return msg;
        }

        /**
         * Builds the shape the main thread handles under tipo LOCAL_ERROR; String.valueOf turns a
         * missing exception message into "null".
         */
        private JSONObject errorLocal(String texto, Exception e){
            JSONObject msg = new JSONObject();
            try{
                msg.put("tipo","LOCAL_ERROR");
                msg.put("estado","ERROR");
                msg.put("msg",texto);
                msg.put("error",String.valueOf(e.getMessage()));
            }catch (JSONException e0){Log.e("JSONException","ChatActivity.ConexionSocketChatTask.JSONException:"+e0.getMessage());}
            return msg;
        }

        @Override
        protected void onProgressUpdate(JSONObject values) {
            super.onProgressUpdate(values);
            try{
                Log.i("Res",values.toString());
                // tipo selects the handling. RES lines are read and ignored, and unknown types
                // have no effect. A line without tipo is only logged as a JSONException.
                switch (values.getString("tipo")){
                    case "MSG":
                        JSONObject objChat = values.getJSONObject("chat");
                        // Solo los mensajes de esta conversación
                        if(objChat.getString("id_origen").equals(id_destino) || objChat.getString("id_destino").equals(id_destino)){
                            agregarMensaje(objChat);
                            // Notifies and scrolls to only the new last row, without rebinding the
                            // whole list.
                            chatAdapter.notifyItemInserted(lstChat.size()-1);
                            lvChat.scrollToPosition(lstChat.size()-1);
                        }
                        break;
                    case "RES":
                        break;
                    case "LOCAL_ERROR":
                        Log.e("errorSocket", String.format("ChatActivity.ConexionSocketChatTask.onProgressUpdate.Error[%s-%s-]",values.getString("msg"),values.getString("error")));
                        break;
                }
            }catch (JSONException exception){
                Log.e("JSONException","ChatActivity.onProgressUpdate.JSONException:"+exception.getMessage());
            }
        }

        @Override
        protected void onPostExecute(JSONObject resultado) {
            // Logs either an empty object after a normal server close or the LOCAL_ERROR object.
            Log.i("Socket",resultado.toString());
        }
    }
}

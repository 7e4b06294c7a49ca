/*
 * Covers two screens. ChatUsuariosActivity lists a parent's chat contacts and opens ChatActivity
 * for the one tapped. ChatActivity itself is checked end to end against a socket server on local
 * port 9001. In the second test the test plays the contact: it registers over its own socket,
 * reads what the app sends and pushes a message back, while the backend's stored chat shows what
 * was saved. Waiting rests on conditions passed to esperar rather than fixed sleeps.
 */
package com.zalvilio.padres.controladores.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvilio.padres.R;
import com.zalvilio.padres.controladores.adaptadores.ChatAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.Socket;

import backend.ServidorBackend;

/** Jobs 13-14: the parent's chat contacts, and the chat with one of them over the stand-in's socket. */
public class ChatTest extends PruebaBase {

    /**
     * Reads a string resource from the test application.
     */
    private static String texto(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void contactosDelPadreYAlTocarUnoSeAbreSuChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatUsuariosActivity.class).putExtra("id_usuario", "1");
        Activity actividad = Robolectric.buildActivity(ChatUsuariosActivity.class, intent).setup().get();
        ListView lista = actividad.findViewById(R.id.lvUsuarios);
        esperar(() -> lista.getAdapter() != null);
        // User 1 has two contacts; each row's text is the name and role followed by a newline.
        assertEquals(2, lista.getAdapter().getCount());
        View fila = lista.getAdapter().getView(1, null, lista);
        assertEquals("Jorge Pérez (Conductor)\n", textoDe(lista.getAdapter().getView(0, null, lista)));
        assertEquals("Ana Castro (Monitor)\n", textoDe(fila));

        // Tapping row 1 must pass on the logged-in id, the contact's id 22 and the shown name
        // without the trailing newline.
        lista.performItemClick(fila, 1, lista.getAdapter().getItemId(1));
        Intent chat = shadowOf(actividad).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("id_usuario"));
        assertEquals("22", chat.getStringExtra("id_destino"));
        assertEquals("Ana Castro (Monitor)", chat.getStringExtra("usuario_chat"));

        // The same intent is reused with the id replaced by 4, a user with no contacts, who gets
        // the empty-list dialog.
        intent.putExtra("id_usuario", "4");
        Robolectric.buildActivity(ChatUsuariosActivity.class, intent).setup();
        dialogoMostrado(texto(R.string.txt_msg_usuarios_chat_vacios));
    }

    @Test
    public void chatConElConductorHistorialEnvioYRecepcionEnVivo() throws Exception {
        // The test connects as user 21, with user 1 as destination, before the screen opens; the
        // first line back must be JSON of type RES.
        try (Socket contacto = new Socket("127.0.0.1", 9001)) {
            PrintWriter salida = new PrintWriter(contacto.getOutputStream(), true);
            BufferedReader entrada = new BufferedReader(new InputStreamReader(contacto.getInputStream(), "UTF-8"));
            salida.println("{\"id_usuario\":\"21\",\"id_destino\":\"1\",\"perfil\":\"3\"}");
            assertEquals("RES", new JSONObject(entrada.readLine()).getString("tipo"));

            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                    .putExtra("id_usuario", "1").putExtra("id_destino", "21").putExtra("usuario_chat", "Jorge Pérez (Conductor)");
            ActivityController<ChatActivity> control = Robolectric.buildActivity(ChatActivity.class, intent).setup();
            ChatActivity actividad = control.get();
            RecyclerView lista = actividad.findViewById(R.id.lvChat);
            ChatAdapter adaptador = (ChatAdapter) lista.getAdapter();
            // previas is the stored history size, so the adapter holds the whole history once its
            // count matches it.
            int previas = ServidorBackend.datos().chat("1", "21").size();
            esperar(() -> adaptador.getItemCount() == previas);
            // Measuring and laying out at 1080 by 4000 px makes the list create view holders;
            // without it findViewHolderForAdapterPosition returns null for positions 0 and 1.
            lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            lista.layout(0, 0, 1080, 4000);
            assertEquals("Buenos días, ¿a qué hora pasa hoy la ruta?", mensajeEn(lista, 0));
            assertEquals("Buenos días, a las 6:35 estamos allí.", mensajeEn(lista, 1));

            // An empty field is marked and sends nothing: the next line the contact gets is the typed one.
            EditText campo = actividad.findViewById(R.id.etMensaje);
            View enviar = actividad.findViewById(R.id.ibEnviar);
            enviar.performClick();
            // Clicking send with an empty field only sets the required-field error on it.
            assertEquals(texto(R.string.txt_campo_requerido), String.valueOf(campo.getError()));

            // System.nanoTime makes the text unique, so matching it cannot pick up an older
            // message.
            String enviado = "¿Ya salieron? " + System.nanoTime();
            // Clicks until the socket is open (before that the text stays in the field).
            esperar(() -> {
                if (campo.length() == 0) campo.setText(enviado);
                enviar.performClick();
                return campo.length() == 0;
            });
            // The contact receives a JSON line whose chat object carries the text and sender id 1,
            // and the store grows by exactly one message.
            JSONObject llegado = new JSONObject(entrada.readLine()).getJSONObject("chat");
            assertEquals(enviado, llegado.getString("mensaje"));
            assertEquals("1", llegado.getString("id_origen"));
            assertEquals(previas + 1, ServidorBackend.datos().chat("1", "21").size());
            esperar(() -> enviado.equals(ultimo(adaptador)));

            String recibido = "En 5 minutos " + System.nanoTime();
            // A MSG line from 21 to 1 must show up as the adapter's last item, two more than the
            // history.
            salida.println(new JSONObject().put("tipo", "MSG").put("id_origen", "21").put("id_destino", "1").put("mensaje", recibido));
            esperar(() -> recibido.equals(ultimo(adaptador)));
            assertEquals(previas + 2, adaptador.getItemCount());

            // Pausing and stopping must close the activity's private socket field, read here by
            // reflection; destroy comes only after that check.
            control.pause().stop();
            Field campoSocket = ChatActivity.class.getDeclaredField("socket");
            campoSocket.setAccessible(true);
            assertTrue(((Socket) campoSocket.get(actividad)).isClosed());
            control.destroy();
        }
    }

    /**
     * Text of the adapter's last message; on an empty list get(-1) throws.
     */
    private static String ultimo(ChatAdapter adaptador) {
        return adaptador.getMensajes().get(adaptador.getItemCount() - 1).getMensaje();
    }

    private static String mensajeEn(RecyclerView lista, int posicion) {
        // The holder must already exist or this throws NullPointerException; the HTML is what
        // Robolectric's shadow recorded from the WebView's last loadDataWithBaseURL call.
        WebView web = lista.findViewHolderForAdapterPosition(posicion).itemView.findViewById(R.id.wvMsgChat);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}

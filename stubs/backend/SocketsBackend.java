// Stand-in for the app's backend (stubs/): chat socket 127.0.0.1:9001 and bus-position socket 127.0.0.1:9002,
// one JSON object a line both ways.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.*;
import java.net.*;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

class SocketsBackend {

    private static Datos datos;
    private static final List<Conexion> conexionesChat = new ArrayList<>();
    private static final List<Conexion> padresRuta = new ArrayList<>();

    // An open connection and its first line; it leaves the lists when its reading thread ends.
    private static class Conexion {
        final PrintWriter salida;
        final JSONObject inicio;

        Conexion(Socket socket, JSONObject inicio) throws IOException {
            this.inicio = inicio;
            salida = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), UTF_8));
        }

        synchronized void enviar(JSONObject msg) {
            salida.println(msg);
            salida.flush();
        }
    }

    static void iniciar(Datos d) throws IOException {
        datos = d;
        escuchar(9001, true);
        escuchar(9002, false);
    }

    private static void escuchar(int puerto, boolean chat) throws IOException {
        ServerSocket servidor = new ServerSocket(puerto, 50, InetAddress.getByName("127.0.0.1"));
        ServidorBackend.hiloDemonio(() -> {
            while (true) {
                try {
                    Socket socket = servidor.accept();
                    ServidorBackend.hiloDemonio(() -> atender(socket, chat)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
    }

    private static void atender(Socket socket, boolean chat) {
        List<Conexion> lista = chat ? conexionesChat : padresRuta;
        Conexion con = null;
        try (Socket s = socket) {
            BufferedReader entrada = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8));
            con = new Conexion(s, new JSONObject(entrada.readLine()));
            // On 9002 perfil "2" is a parent listening to the route; any other perfil is the route's vehicle.
            boolean padre = !chat && "2".equals(con.inicio.optString("perfil"));
            // Listed before the answer, so that what is sent after the answer reaches it.
            if (chat || padre) {
                synchronized (lista) { lista.add(con); }
            }
            con.enviar(new JSONObject().put("tipo", "RES").put("estado", "OK"));
            String linea;
            while ((linea = entrada.readLine()) != null) {
                if (chat) mensajeChat(con, new JSONObject(linea));
                else if (!padre) posicion(con, new JSONObject(linea));
            }
        } catch (Exception e) {
            // Closed connection or a line that is not JSON: the connection is dropped.
        } finally {
            synchronized (lista) { lista.remove(con); }
        }
    }

    private static void mensajeChat(Conexion con, JSONObject msg) throws JSONException {
        if (!"MSG".equals(msg.optString("tipo"))) return;
        JSONObject chat = new JSONObject()
                .put("id_origen", msg.optString("id_origen", con.inicio.optString("id_usuario")))
                .put("id_destino", msg.optString("id_destino", con.inicio.optString("id_destino")))
                .put("mensaje", msg.optString("mensaje"))
                .put("fecha", Datos.ahora());
        datos.agregar("chat", chat);
        List<Conexion> destinos = new ArrayList<>();
        destinos.add(con);
        synchronized (conexionesChat) {
            for (Conexion c : conexionesChat) {
                if (c != con && c.inicio.optString("id_usuario").equals(chat.getString("id_destino"))) destinos.add(c);
            }
        }
        JSONObject salida = new JSONObject().put("tipo", "MSG").put("chat", chat);
        for (Conexion c : destinos) c.enviar(salida);
    }

    private static void posicion(Conexion con, JSONObject msg) throws JSONException {
        String id_ruta = con.inicio.optString("id_ruta");
        JSONObject coordenada = new JSONObject().put("tipo", msg.optString("tipo")).put("lat", msg.optString("lat"))
                .put("lng", msg.optString("lng")).put("fecha", Datos.ahora());
        datos.agregar("posiciones", new JSONObject(coordenada.toString()).put("id_ruta", id_ruta).put("estado_ruta", msg.optString("tipo")));
        List<Conexion> destinos = new ArrayList<>();
        synchronized (padresRuta) {
            for (Conexion c : padresRuta) {
                if (c.inicio.optString("id_ruta").equals(id_ruta)) destinos.add(c);
            }
        }
        JSONObject salida = new JSONObject().put("tipo", "MSG").put("coordenada", coordenada);
        for (Conexion c : destinos) c.enviar(salida);
    }
}

// Stand-in for the app's backend (stubs/): the in-memory store, seeded from stubs/datos.json.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Datos {

    private final JSONObject bd;
    private int ultimoId = 1000;

    Datos(String archivo) throws IOException, JSONException {
        bd = new JSONObject(new String(Files.readAllBytes(Paths.get(archivo)), UTF_8));
    }

    static String ahora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    synchronized List<JSONObject> filtrar(String tabla, Predicate<JSONObject> condicion) {
        List<JSONObject> lista = new ArrayList<>();
        JSONArray filas = bd.optJSONArray(tabla);
        for (int i = 0; filas != null && i < filas.length(); i++) {
            if (condicion.test(filas.optJSONObject(i))) lista.add(filas.optJSONObject(i));
        }
        return lista;
    }

    synchronized List<JSONObject> filtrar(String tabla, String campo, String valor) {
        return filtrar(tabla, fila -> fila.optString(campo).equals(valor));
    }

    synchronized JSONObject buscar(String tabla, String campo, String valor) {
        List<JSONObject> lista = filtrar(tabla, campo, valor);
        return lista.isEmpty() ? null : lista.get(0);
    }

    synchronized void agregar(String tabla, JSONObject fila) {
        bd.optJSONArray(tabla).put(fila);
    }

    synchronized String nuevoId() {
        return String.valueOf(++ultimoId);
    }

    synchronized Object valor(String clave) {
        return bd.opt(clave);
    }

    // Read access for the tests.
    public synchronized String campoUsuario(String usuario, String campo) {
        JSONObject u = buscar("usuarios", "usuario", usuario);
        return u == null ? null : u.optString(campo, null);
    }

    public boolean padreRegistrado(String doc) {
        return buscar("usuarios", "doc", doc) != null;
    }

    public boolean alumnoRegistrado(String doc) {
        return buscar("alumnos", "identificacion", doc) != null;
    }

    public List<JSONObject> chat(String id_usuario, String id_destino) {
        return filtrar("chat", c -> c.optString("id_origen").equals(id_usuario) && c.optString("id_destino").equals(id_destino)
                || c.optString("id_origen").equals(id_destino) && c.optString("id_destino").equals(id_usuario));
    }

    public JSONObject posicion(String id_ruta, String dia) {
        List<JSONObject> lista = filtrar("posiciones", p -> p.optString("id_ruta").equals(id_ruta) && p.optString("fecha").startsWith(dia));
        return lista.isEmpty() ? null : lista.get(lista.size() - 1);
    }
}

// Stand-in for the app's backend (stubs/): endpoints http://127.0.0.1:47321/padres/<endpoint>.jsp (POST form),
// files http://127.0.0.1:47321/imagenes/<path> from stubs/imagenes/, and SocketsBackend. Run from the project root.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ServidorBackend {

    public static final int PUERTO = 47321;
    private static final Path IMAGENES = Paths.get("stubs", "imagenes");
    // Endpoint name followed by its required fields.
    private static final String[] ENDPOINTS = {
            "validar_usuario usuario password perfil", "registrar_token_dispositivo id_usuario token",
            "registrar_datos_login id_usuario", "cambiar_password id_usuario password",
            "consultar_alumnos_padre id_usuario", "consultar_imagenes_banner id_perfil",
            "consultar_posicion_ruta_alumno id_ruta fecha", "cerrar_sesion id_usuario", "consultar_alertas id_usuario",
            "consultar_mensajes id_usuario", "consultar_notificaciones id_usuario", "consultar_usuarios_chat id_usuario",
            "consultar_chat id_usuario id_destino", "consultar_info_ruta id_ruta id_vehiculo", "buscar_colegio nombre",
            "consultar_datos_persona doc", "consultar_datos_alumno doc", "registrar_padre colegio doc nombres apellidos alumnos"};

    private static Datos datos;
    private static boolean iniciado = false;

    public static void main(String[] args) throws InterruptedException {
        iniciar();
        System.out.println("Backend de prueba: http://127.0.0.1:" + PUERTO + "/padres/ http://127.0.0.1:" + PUERTO
                + "/imagenes/ chat 127.0.0.1:9001 bus 127.0.0.1:9002");
        Thread.currentThread().join();
    }

    public static synchronized void iniciar() {
        if (iniciado) return;
        try {
            datos = new Datos("stubs/datos.json");
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PUERTO), 0);
            http.createContext("/padres/", ServidorBackend::atenderConsulta);
            http.createContext("/imagenes/", ServidorBackend::atenderImagen);
            http.setExecutor(Executors.newCachedThreadPool(ServidorBackend::hiloDemonio));
            SocketsBackend.iniciar(datos);
            // Started from a daemon thread, so the server's dispatcher thread is a daemon too.
            Thread arranque = hiloDemonio(http::start);
            arranque.start();
            arranque.join();
        } catch (BindException e) {
            // Ports already bound by an earlier start in this JVM.
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        iniciado = true;
    }

    public static Datos datos() {
        return datos;
    }

    static Thread hiloDemonio(Runnable tarea) {
        Thread hilo = new Thread(tarea);
        hilo.setDaemon(true);
        return hilo;
    }

    private static void atenderConsulta(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String par : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int i = par.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(par.substring(0, i), UTF_8),
                    URLDecoder.decode(par.substring(i + 1), UTF_8));
        }
        String nombre = ex.getRequestURI().getPath().substring("/padres/".length()), respuesta;
        try {
            synchronized (datos) {
                respuesta = responder(nombre.endsWith(".jsp") ? nombre.substring(0, nombre.length() - 4) : "", p).toString();
            }
        } catch (Exception e) {
            respuesta = "{\"consulta\":\"OK\",\"estado\":\"ERROR\",\"msg\":\"Error del servidor\",\"code\":500}";
        }
        enviar(ex, 200, "application/json; charset=utf-8", respuesta.getBytes(UTF_8));
    }

    private static void atenderImagen(HttpExchange ex) throws IOException {
        Path archivo = IMAGENES.resolve(ex.getRequestURI().getPath().substring("/imagenes/".length())).normalize();
        if (!archivo.startsWith(IMAGENES) || !Files.isRegularFile(archivo)) {
            enviar(ex, 404, "text/plain", "No existe".getBytes(UTF_8));
        } else {
            enviar(ex, 200, archivo.toString().endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(archivo));
        }
    }

    private static void enviar(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, cuerpo.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(cuerpo);
        }
    }

    private static JSONObject ok(String estado) throws JSONException {
        return new JSONObject().put("consulta", "OK").put("estado", estado);
    }

    private static JSONObject error(String msg, int code) throws JSONException {
        return ok("ERROR").put("msg", msg).put("code", code);
    }

    // Copies the fields named in campos ("campo" or "destino=origen"), as strings.
    private static JSONObject copiar(JSONObject origen, JSONObject destino, String campos) throws JSONException {
        for (String campo : campos.split(" ")) {
            String[] c = campo.split("=");
            destino.put(c[0], origen.optString(c[c.length - 1]));
        }
        return destino;
    }

    private static JSONObject lista(String clave, JSONArray filas) throws JSONException {
        return filas.length() == 0 ? ok("EMPTY") : ok("OK").put(clave, filas);
    }

    private static JSONObject lista(String clave, List<JSONObject> filas, String campos) throws JSONException {
        JSONArray arreglo = new JSONArray();
        for (JSONObject fila : filas) arreglo.put(copiar(fila, new JSONObject(), campos));
        return lista(clave, arreglo);
    }

    private static String nombreCompleto(JSONObject usuario) {
        return usuario.optString("nombre") + " " + usuario.optString("apellido");
    }

    // Answers one endpoint by name (without .jsp).
    private static JSONObject responder(String nombre, Map<String, String> p) throws Exception {
        String[] campos = null;
        for (String e : ENDPOINTS) if (e.startsWith(nombre + " ")) campos = e.split(" ");
        if (campos == null) return new JSONObject().put("consulta", "ERROR").put("code", 404);
        for (int i = 1; i < campos.length; i++) {
            if (p.getOrDefault(campos[i], "").isEmpty()) return error("Falta el campo " + campos[i], 400);
        }
        String id_usuario = p.getOrDefault("id_usuario", "");
        JSONObject usuario = datos.buscar("usuarios", "id_usuario", id_usuario);
        switch (nombre) {
            case "validar_usuario": {
                JSONObject u = datos.buscar("usuarios", "usuario", p.get("usuario"));
                if (u == null || !u.optString("password").equals(p.get("password")) || !u.optString("id_perfil").equals(p.get("perfil")))
                    return ok("INVALIDO");
                List<JSONObject> hijos = datos.filtrar("alumnos", "id_padre", u.getString("id_usuario"));
                JSONObject ruta = hijos.isEmpty() ? null : datos.buscar("rutas", "id_ruta", hijos.get(0).getString("id_ruta"));
                if (ruta == null) ruta = new JSONObject("{id_ruta:0,id_vehiculo:0,id_monitor:0}");
                return copiar(ruta, copiar(u, ok("OK"), "id_usuario id_perfil usuario nombre apellido token imagen status_usuario"),
                        "id_ruta id_vehiculo id_monitor");
            }
            case "registrar_datos_login": {
                JSONObject u = datos.buscar("usuarios", "usuario", id_usuario);
                if (u == null) return error("Usuario desconocido: " + id_usuario, 404);
                u.put("so", p.getOrDefault("so", "")).put("vapp", p.getOrDefault("vapp", "")).put("fecha_login", Datos.ahora());
                return ok("OK");
            }
            case "registrar_token_dispositivo":
            case "cambiar_password":
            case "cerrar_sesion":
                if (usuario == null) return error("Usuario desconocido: " + id_usuario, 404);
                if (nombre.equals("registrar_token_dispositivo")) usuario.put("token", p.get("token"));
                else if (nombre.equals("cerrar_sesion")) usuario.put("token", "NULL");
                else usuario.put("password", p.get("password")).put("status_usuario", "1");
                return ok("OK");
            case "consultar_alumnos_padre":
                return lista("alumnos", datos.filtrar("alumnos", "id_padre", id_usuario), "id_alumno nombre apellido identificacion id_ruta");
            case "consultar_imagenes_banner": {
                JSONArray archivos = ((JSONObject) datos.valor("banners")).optJSONArray(p.get("id_perfil")), imagenes = new JSONArray();
                for (int i = 0; archivos != null && i < archivos.length(); i++) {
                    imagenes.put(Base64.getEncoder().encodeToString(Files.readAllBytes(IMAGENES.resolve(archivos.getString(i)))));
                }
                return lista("imagenes", imagenes);
            }
            case "consultar_posicion_ruta_alumno": {
                JSONObject posicion = datos.posicion(p.get("id_ruta"), p.get("fecha"));
                return posicion == null ? ok("EMPTY") : copiar(posicion, ok("OK"), "estado_ruta lat lng fecha");
            }
            case "consultar_alertas":
            case "consultar_mensajes":
            case "consultar_notificaciones": {
                String tabla = nombre.substring("consultar_".length());
                return lista(tabla, datos.filtrar(tabla, "id_usuario", id_usuario), "id descripcion fecha");
            }
            case "consultar_usuarios_chat": {
                // A parent's contacts: the driver and the monitor of each of his children's routes.
                JSONArray usuarios = new JSONArray();
                Set<String> vistos = new HashSet<>();
                for (JSONObject alumno : datos.filtrar("alumnos", "id_padre", id_usuario)) {
                    JSONObject ruta = datos.buscar("rutas", "id_ruta", alumno.optString("id_ruta"));
                    if (ruta == null) continue;
                    for (String id : new String[]{ruta.getString("id_conductor"), ruta.getString("id_monitor")}) {
                        JSONObject u = datos.buscar("usuarios", "id_usuario", id);
                        if (u != null && vistos.add(id)) usuarios.put(new JSONObject().put("id_usuario", u.getInt("id_usuario"))
                                .put("id_perfil", u.getInt("id_perfil")).put("nombre", nombreCompleto(u)).put("perfil", u.getString("perfil")));
                    }
                }
                return lista("usuarios", usuarios);
            }
            case "consultar_chat":
                return lista("chat", datos.chat(id_usuario, p.get("id_destino")), "id_origen id_destino mensaje fecha");
            case "consultar_info_ruta": {
                JSONObject ruta = datos.buscar("rutas", "id_ruta", p.get("id_ruta"));
                if (ruta == null || !ruta.getString("id_vehiculo").equals(p.get("id_vehiculo"))) return ok("EMPTY");
                JSONObject conductor = datos.buscar("usuarios", "id_usuario", ruta.getString("id_conductor"));
                JSONObject monitor = datos.buscar("usuarios", "id_usuario", ruta.getString("id_monitor"));
                return ok("OK").put("info", copiar(ruta, new JSONObject(), "id_ruta_vehiculo=id_ruta placa marca ano_vehiculo "
                        + "id_conductor id_monitor id_vehiculo_ruta_vehiculos=id_vehiculo")
                        .put("nombre_conductor", nombreCompleto(conductor)).put("celular_conductor", conductor.optString("celular"))
                        .put("nombre_monitor", nombreCompleto(monitor)).put("celular_monitor", monitor.optString("celular")));
            }
            case "buscar_colegio": {
                JSONArray colegios = (JSONArray) datos.valor("colegios");
                for (int i = 0; i < colegios.length(); i++) {
                    if (colegios.getString(i).toLowerCase().contains(p.get("nombre").toLowerCase()))
                        return ok("OK").put("colegio", colegios.getString(i));
                }
                return ok("EMPTY");
            }
            case "consultar_datos_persona": {
                // Registered users first (their own data), then the other known people.
                JSONObject u = datos.buscar("usuarios", "doc", p.get("doc")), persona = datos.buscar("personas", "doc", p.get("doc"));
                if (u != null) return ok("OK").put("datos", copiar(u, new JSONObject(), "nombres=nombre apellidos=apellido telefono celular email"));
                return persona == null ? ok("EMPTY") : ok("OK").put("datos", copiar(persona, new JSONObject(), "nombres apellidos telefono celular email"));
            }
            case "consultar_datos_alumno": {
                JSONObject alumno = datos.buscar("alumnos", "identificacion", p.get("doc"));
                if (alumno == null) return ok("EMPTY");
                String[] nombres = (alumno.getString("nombre") + " ").split(" ", 2);
                String[] apellidos = (alumno.getString("apellido") + " ").split(" ", 2);
                return ok("OK").put("datos", new JSONObject().put("primer_nombre", nombres[0]).put("segundo_nombre", nombres[1].trim())
                        .put("primer_apellido", apellidos[0]).put("segundo_apellido", apellidos[1].trim()));
            }
            default:
                return registrarPadre(p);
        }
    }

    private static JSONObject registrarPadre(Map<String, String> p) throws JSONException {
        String doc = p.get("doc");
        JSONArray colegios = (JSONArray) datos.valor("colegios");
        boolean colegio = false;
        for (int i = 0; i < colegios.length(); i++) colegio |= colegios.getString(i).equals(p.get("colegio"));
        if (!colegio) return error("Colegio desconocido: " + p.get("colegio"), 422);
        if (datos.padreRegistrado(doc)) return error("El documento " + doc + " ya está registrado", 409);
        JSONArray alumnos = new JSONArray(p.get("alumnos"));
        Set<String> docs = new HashSet<>();
        for (int i = 0; i < alumnos.length(); i++) {
            String docAlumno = alumnos.getJSONObject(i).getString("doc");
            if (!docs.add(docAlumno) || datos.alumnoRegistrado(docAlumno))
                return error("El alumno con documento " + docAlumno + " ya está registrado", 409);
        }
        String id = datos.nuevoId();
        datos.agregar("usuarios", copiar(new JSONObject(p), new JSONObject().put("id_usuario", id).put("usuario", doc).put("password", doc)
                .put("id_perfil", "2").put("token", "NULL").put("imagen", "NULL").put("status_usuario", "3"),
                "doc nombre=nombres apellido=apellidos telefono=tel celular=cel email colegio lat lng"));
        for (int i = 0; i < alumnos.length(); i++) {
            datos.agregar("alumnos", copiar(alumnos.getJSONObject(i), new JSONObject().put("id_alumno", datos.nuevoId())
                    .put("id_padre", id).put("id_ruta", "0"), "nombre=nombres apellido=apellidos identificacion=doc"));
        }
        return ok("OK");
    }
}

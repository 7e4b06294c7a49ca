/*
 * Drives PrincipalActivity under Robolectric against the backend that PruebaBase starts in this
 * JVM. Each test builds the activity with crear, which binds a real NetworkServices instance, and
 * then finishes the start with mostrar. The tests read private fields of the activity and of its
 * map fragment by reflection to see what the screen shows. Live tracking is tested by opening a
 * real socket as the route's vehicle and sending movement lines, then polling with esperar until
 * the marker moves. After each test, cerrar tears down the activity and every vehicle socket.
 */
package com.zalvilio.padres.controladores.actividades;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalvilio.padres.R;
import com.zalvilio.padres.clases.Alumno;
import com.zalvilio.padres.clases.ConsultaExterna;
import com.zalvilio.padres.clases.NetworkServices;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import backend.ServidorBackend;

/** Main screen: children, banner, drawer, following the bus on 9002, reconnecting, GPS and log out. */
public class PrincipalTest extends PruebaBase {

    /**
     * Robolectric's application, used to bind the service, send broadcasts and query started
     * services and unbound connections.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every socket opened by vehiculo is kept here so that cerrar closes it even when an assertion
     * fails partway through a test.
     */
    private final List<Socket> vehiculos = new ArrayList<>();
    /**
     * Set by crear; the reconnection test hands it the recorded start intent through
     * onStartCommand, because Robolectric only records startService calls.
     */
    private NetworkServices servicio;
    /**
     * Holds the activity built last by crear; cerrar destroys it unless a test has already
     * destroyed it and set this to null.
     */
    private ActivityController<PrincipalActivity> controlador;

    /** Created only (onCreate), as LoginActivity starts it; mostrar() runs the rest of the start. */
    private PrincipalActivity crear(String id, String ruta, String vehiculo, String nombre, String imagen) {
        // setupService runs the service's onCreate; its onBind binder is registered for the
        // component, so the activity's bindService reaches this same instance.
        servicio = Robolectric.setupService(NetworkServices.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NetworkServices.class), servicio.onBind(null));
        // Extras in the form PrincipalActivity reads them; the route and vehicle values come back
        // out in the info screen's intent.
        Intent intent = new Intent(app, PrincipalActivity.class).putExtra("id_usuario", id).putExtra("id_perfil", "2")
                .putExtra("usuario", "padre" + id).putExtra("id_vehiculo", vehiculo).putExtra("id_ruta", ruta)
                .putExtra("id_monitor", "0").putExtra("nombre_usuario", nombre).putExtra("imagen", imagen);
        // Only create() runs here, so a test can read views such as the initial user photo before
        // the later lifecycle steps start loading.
        controlador = Robolectric.buildActivity(PrincipalActivity.class, intent).create();
        return controlador.get();
    }

    private void mostrar() {
        // Runs the remaining lifecycle in order; visible() attaches the window, which the clicks
        // and dialogs in the tests need.
        controlador.start().postCreate(null).resume().visible();
    }

    /** Created as a parent without children, with the location permissions granted and both providers on (or off). */
    private PrincipalActivity crearConUbicacion(boolean activa) {
        // Permissions are granted before the activity exists, so its start can register for
        // location updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // User "4" has no children, as the tests that wait for the empty-query dialog show.
        PrincipalActivity actividad = crear("4", "0", "0", "Marta Díaz", "NULL");
        LocationManager lm = (LocationManager) actividad.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are set to the same value; with false, the start shows the GPS error
        // dialog.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, activa);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, activa);
        return actividad;
    }

    private PrincipalActivity abrir(String id, String ruta, String vehiculo, String nombre) {
        PrincipalActivity actividad = crear(id, ruta, vehiculo, nombre, "NULL");
        mostrar();
        return actividad;
    }

    @After
    public void cerrar() throws Exception {
        // It is null when a test destroyed the activity itself, which keeps the activity from
        // being destroyed twice.
        if (controlador != null) controlador.pause().stop().destroy();
        for (Socket s : vehiculos) s.close();
    }

    /**
     * getDeclaredField only looks at the object's own class, not its superclasses. Reflection
     * errors become AssertionError, so the helper can be called inside esperar lambdas, which
     * cannot throw checked exceptions.
     */
    private static Object campo(Object objeto, String nombre) {
        try {
            Field f = objeto.getClass().getDeclaredField(nombre);
            f.setAccessible(true);
            return f.get(objeto);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Unlike campo, this helper lets checked exceptions through; its only caller, muestraGuardada,
     * declares them.
     */
    private static void poner(Object objeto, String nombre, Object valor) throws Exception {
        Field f = objeto.getClass().getDeclaredField(nombre);
        f.setAccessible(true);
        f.set(objeto, valor);
    }

    /**
     * Reads a field of the map fragment held in the activity's "mf" field.
     */
    private static Object mapa(PrincipalActivity actividad, String nombre) {
        return campo(campo(actividad, "mf"), nombre);
    }

    private static boolean conectando(PrincipalActivity actividad) {
        // The cast unboxes the value, so a null flag would throw NullPointerException instead of
        // returning false.
        return (Boolean) campo(actividad, "CONECTANDO_GPS");
    }

    private static String hoy() {
        // Today's date in the yyyy-MM-dd form that posicion(ruta, hoy()) is queried with.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String etiquetaCurso(Context c, String fecha) throws Exception {
        // Expected marker title. For example, "2024-03-04 14:05:00" gives the course text followed
        // by "-2:05 PM" in an English locale.
        Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fecha);
        return c.getString(R.string.txt_marker_curso_ruta) + "-" + new SimpleDateFormat("h:mm a").format(d);
    }

    private static void enviar(Socket s, JSONObject msg) throws Exception {
        // println with autoflush sends one newline-terminated JSON line right away; the writer is
        // never closed, so the socket stays open.
        new PrintWriter(new OutputStreamWriter(s.getOutputStream(), UTF_8), true).println(msg);
    }

    /** Connects as the route's vehicle, as the bus app does. */
    private Socket vehiculo(String ruta, String conductor) throws Exception {
        // Port 9002 is where the backend accepts tracking sockets.
        Socket s = new Socket("127.0.0.1", 9002);
        vehiculos.add(s);
        // A 5 s read timeout makes readLine fail instead of hanging if the server never answers.
        s.setSoTimeout(5000);
        // Registration line with the driver id, the route and perfil "3".
        enviar(s, new JSONObject().put("id_usuario", conductor).put("id_ruta", ruta).put("perfil", "3"));
        // The server answers with a line whose tipo is "RES" before this socket is used to send
        // positions.
        String res = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF_8)).readLine();
        assertEquals("RES", new JSONObject(res).getString("tipo"));
        return s;
    }

    /** The vehicle sends a position: the map shows it as a route in course, and the stand-in keeps it as today's. */
    private JSONObject posicionSeguida(PrincipalActivity actividad, Socket vehiculo, String ruta, double lat) throws Exception {
        // Only lat changes between calls; lng stays fixed.
        enviar(vehiculo, new JSONObject().put("tipo", "MVTO").put("lat", lat).put("lng", -74.08));
        // Double.valueOf(lat).equals gives false while the field is still null, and matches only
        // the exact value, so each call needs a lat that differs from the one already shown.
        esperar(() -> Double.valueOf(lat).equals(mapa(actividad, "latMarcador")));
        // The backend stores the position under the route and today's date, with lat kept as text.
        JSONObject guardada = ServidorBackend.datos().posicion(ruta, hoy());
        assertEquals(String.valueOf(lat), guardada.getString("lat"));
        // The title carries the time of the stored fecha, which ties what the map shows to the
        // stored record.
        assertEquals(etiquetaCurso(actividad, guardada.getString("fecha")), mapa(actividad, "tituloMarcador"));
        return guardada;
    }

    /** Clears the marker, acts, and waits until the map shows the stored position. */
    private static void muestraGuardada(PrincipalActivity actividad, JSONObject guardada, Runnable accion) throws Exception {
        Object mf = campo(actividad, "mf");
        // Clearing the marker first means the wait below can only pass after the action reloads
        // the position, even when the stored lat equals the one already shown.
        poner(mf, "latMarcador", null);
        poner(mf, "tituloMarcador", null);
        accion.run();
        // optDouble parses the lat that is stored as text.
        esperar(() -> Double.valueOf(guardada.optDouble("lat")).equals(mapa(actividad, "latMarcador")));
        assertEquals(etiquetaCurso(actividad, guardada.getString("fecha")), mapa(actividad, "tituloMarcador"));
    }

    /** The next screen opened, past the permission requests. */
    private static Intent abierta(PrincipalActivity actividad) {
        Intent i;
        // Robolectric records permission requests as started activities with
        // ACTION_REQUEST_PERMISSIONS, so those are skipped. The result is null when no other
        // screen was started.
        do i = shadowOf(actividad).getNextStartedActivity();
        while (i != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(i.getAction()));
        return i;
    }

    private static void pulsarAceptar(String texto) {
        ((AlertDialog) dialogoMostrado(texto)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void padreConVariosAlumnosVeSelectorBannerFotoYMenu() throws Exception {
        // Parent "1" has two children, so the spinner shows a placeholder row and one row for each
        // child.
        PrincipalActivity actividad = crear("1", "7", "3", "Carlos Ramírez", "usuarios/1.png");
        ImageView foto = actividad.findViewById(R.id.civImageUsuario);
        // The drawable is captured before mostrar, so the wait can tell when the photo from
        // "usuarios/1.png" has replaced it.
        Drawable fotoInicial = foto.getDrawable();
        mostrar();
        LinearLayout central = actividad.findViewById(R.id.contentCentral);
        esperar(() -> central.getChildAt(0) instanceof Spinner);
        Spinner spinner = (Spinner) central.getChildAt(0);
        assertEquals(3, spinner.getAdapter().getCount());
        String[] filas = {"Seleccionar Alumno", "Sofía Isabel Ramírez Gómez", "Mateo Ramírez Gómez"};
        for (int i = 0; i < 3; i++) assertEquals(filas[i], ((Alumno) spinner.getAdapter().getItem(i)).getNombreCompleto());

        // The banner list and the user photo both load asynchronously, so both are awaited.
        esperar(() -> campo(actividad, "imgs_banner") != null && foto.getDrawable() != fotoInicial);
        assertEquals(2, ((List<?>) campo(actividad, "imgs_banner")).size());
        ImageSwitcher banner = actividad.findViewById(R.id.isFooter);
        // Robolectric's ViewAnimator shadow keeps its own displayed index, so the drawable is looked for in any child.
        boolean muestra = false;
        for (int i = 0; i < banner.getChildCount(); i++) muestra |= ((ImageView) banner.getChildAt(i)).getDrawable() != null;
        assertTrue(muestra);
        assertEquals("Carlos Ramírez", ((TextView) actividad.findViewById(R.id.tvNameUser)).getText().toString());
        assertEquals("7", ((TextView) actividad.findViewById(R.id.tvNRuta)).getText().toString());

        Object[][] items = {{R.id.lItemAlertas, AlertasActivity.class}, {R.id.lItemMensajes, MensajesActivity.class},
                {R.id.lItemNotificaciones, NotificacionesActivity.class}, {R.id.lItemChat, ChatUsuariosActivity.class}};
        // abierta consumes each started intent, so each click is checked against the intent it
        // produced; every drawer item passes the user id.
        for (Object[] item : items) {
            actividad.findViewById((Integer) item[0]).performClick();
            Intent intent = abierta(actividad);
            assertEquals(((Class<?>) item[1]).getName(), intent.getComponent().getClassName());
            assertEquals("1", intent.getStringExtra("id_usuario"));
        }
        // The info screen gets the vehicle and route instead of the user id.
        actividad.findViewById(R.id.lItemInfo).performClick();
        Intent info = abierta(actividad);
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("3", info.getStringExtra("id_vehiculo"));
        assertEquals("7", info.getStringExtra("id_ruta"));
    }

    @Test
    public void alElegirUnAlumnoSigueSuBusAlQuitarloSeDesconectaYRecargaLaUltimaPosicion() throws Exception {
        PrincipalActivity actividad = abrir("1", "7", "3", "Carlos Ramírez");
        LinearLayout central = actividad.findViewById(R.id.contentCentral);
        esperar(() -> central.getChildAt(0) instanceof Spinner);
        Spinner spinner = (Spinner) central.getChildAt(0);
        // Selecting row 1, the first child, makes the activity join that child's route "7" and
        // connect its socket, which clears CONECTANDO_GPS.
        spinner.setSelection(1, false);
        esperar(() -> "7".equals(campo(actividad, "id_ruta_alumno")) && !conectando(actividad));
        // The vehicle connects only after the activity has joined the route, so the positions it
        // sends reach the activity.
        Socket bus = vehiculo("7", "21");
        JSONObject guardada = posicionSeguida(actividad, bus, "7", 4.6);
        Socket socket = (Socket) campo(actividad, "socket");
        assertFalse(socket.isClosed());
        // Row 0 is the placeholder; selecting it clears the route and closes the activity's
        // socket.
        spinner.setSelection(0, false);
        esperar(() -> campo(actividad, "id_ruta_alumno") == null);
        assertTrue(socket.isClosed());

        // Another child on the route: today's last position at once, and again with the reload button.
        muestraGuardada(actividad, guardada, () -> spinner.setSelection(2, false));
        // The wait for the reconnection to finish keeps the reload click from overlapping the
        // connection that the selection started.
        esperar(() -> !conectando(actividad));
        muestraGuardada(actividad, guardada, () -> actividad.findViewById(R.id.ivReladMap).performClick());
        // The reloaded connection keeps receiving live positions.
        esperar(() -> !conectando(actividad));
        // 4.61 differs from the stored 4.6, so the wait cannot pass on the value that is already
        // shown.
        posicionSeguida(actividad, bus, "7", 4.61);
    }

    @Test
    public void padreConUnAlumnoLoSigueAlInstanteYReconectaAlVolverLaRed() throws Exception {
        // Parent "2" has one child, who appears as a plain TextView; following starts without any
        // selection.
        PrincipalActivity actividad = abrir("2", "8", "4", "Lucía Torres");
        LinearLayout central = actividad.findViewById(R.id.contentCentral);
        esperar(() -> central.getChildAt(0) instanceof TextView && !conectando(actividad));
        assertEquals("Valentina Torres", ((TextView) central.getChildAt(0)).getText().toString());
        Socket bus = vehiculo("8", "23");
        posicionSeguida(actividad, bus, "8", 4.62);

        // The connection is lost; its reading task ends before the network comes back.
        actividad.desconectarSokectGPS();
        // esperar is used here as a 300 ms pause that keeps running the main looper.
        long fin = System.currentTimeMillis() + 300;
        esperar(() -> System.currentTimeMillis() > fin);
        // The connectivity broadcast makes the activity start NetworkServices with a
        // network_connect extra.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Intent inicio; // past the bind intent
        // Skips other recorded service intents; if none carries the extra, the loop ends with a
        // NullPointerException.
        do inicio = shadowOf(app).getNextStartedService(); while (!inicio.hasExtra("network_connect"));
        assertEquals(NetworkServices.class.getName(), inicio.getComponent().getClassName());
        assertTrue(inicio.getBooleanExtra("network_connect", false));
        // The intent is delivered by hand; the service then makes the activity reconnect, which
        // sets CONECTANDO_GPS before any waiting.
        servicio.onStartCommand(inicio, 0, 1);
        assertTrue(conectando(actividad));
        esperar(() -> !conectando(actividad));
        posicionSeguida(actividad, bus, "8", 4.63);
    }

    @Test
    public void cargarMapaRotulaElMarcadorSegunElTipoDeMovimiento() throws Exception {
        PrincipalActivity actividad = abrir("4", "0", "0", "Marta Díaz");
        // Waiting for the empty-children dialog lets the start's query answer before the map is
        // driven directly.
        dialogoMostrado(actividad.getString(R.string.txt_consulta_alumnos_vacio));
        String curso = actividad.getString(R.string.txt_marker_curso_ruta);
        String inicio = actividad.getString(R.string.txt_marker_inicio_ruta);
        // {movement, expected label, expected icon}; the query rows carry "estado", the socket ones "tipo".
        Object[][] casos = {
                {"{tipo:'MVTO',lat:1,lng:2,fecha:'2024-03-04 14:05:00'}", curso + "-2:05 PM", R.mipmap.ic_launcher},
                {"{estado:'CURSO',lat:'1.5',lng:'2',fecha:'2024-03-04 06:40:00'}", curso + "-6:40 AM", R.mipmap.ic_launcher},
                {"{tipo:'CURSO',lat:1,lng:2}", curso, R.mipmap.ic_launcher},
                {"{estado:'FIN',lat:1,lng:2}", actividad.getString(R.string.txt_marker_fin_ruta), R.drawable.ic_marker_red},
                {"{tipo:'PARADA',lat:1,lng:2}", inicio, R.drawable.ic_marker_blue}};
        // org.json accepts the single quotes and unquoted keys; each case's JSON text is the
        // assertion message.
        for (Object[] caso : casos) {
            actividad.cargarMapa(new JSONObject((String) caso[0]));
            assertEquals(caso[0].toString(), caso[1], mapa(actividad, "tituloMarcador"));
            Bitmap esperado = BitmapFactory.decodeResource(actividad.getResources(), (Integer) caso[2]);
            // sameAs compares pixels against the icon decoded from the expected resource.
            assertTrue(caso[0].toString(), esperado.sameAs((Bitmap) mapa(actividad, "iconoMarcador")));
        }
        // None of the cases above moves the camera; only INI sets its latitude and a zoom of 18.
        assertNull(mapa(actividad, "latCamara"));
        actividad.cargarMapa(new JSONObject("{tipo:'INI',lat:4.7,lng:-74.05}"));
        assertEquals(inicio, mapa(actividad, "tituloMarcador"));
        assertEquals(4.7, (Double) mapa(actividad, "latCamara"), 0);
        assertEquals(18f, (Float) mapa(actividad, "zoomCamara"), 0);
    }

    @Test
    public void sinUbicacionLlevaAConfigurarGpsYPidePermisoDeNotificaciones() throws Exception {
        PrincipalActivity actividad = crearConUbicacion(false);
        mostrar();
        // Accepting the GPS error dialog opens the location source settings.
        pulsarAceptar(actividad.getString(R.string.txt_msg_gps_error));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, abierta(actividad).getAction());

        // After that, the notification permission has been requested; denying it brings up the
        // notification-denied dialog.
        ShadowActivity.PermissionsRequest pedido = shadowOf(actividad).getLastRequestedPermission();
        assertTrue(Arrays.asList(pedido.requestedPermissions).contains(Manifest.permission.POST_NOTIFICATIONS));
        actividad.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        dialogoMostrado(actividad.getString(R.string.txt_permission_post_notifications_denied));
    }

    @Test
    public void padreSinAlumnosEsAvisadoYAlCerrarSesionOlvidaSuToken() throws Exception {
        HashMap<String, String> token = new HashMap<>();
        token.put("id_usuario", "4");
        token.put("token", "token-padre4");
        String url = app.getString(R.string.url_server_backend) + "registrar_token_dispositivo.jsp";
        // The token is registered through a real HTTP post first, so that the logout can be seen
        // resetting it on the backend.
        assertEquals("OK", new ConsultaExterna().ejecutarHttpPost(url, token).getString("estado"));
        assertEquals("token-padre4", ServidorBackend.datos().campoUsuario("padre4", "token"));
        SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.key_shared_preferences), Context.MODE_PRIVATE);
        // commit writes synchronously, so the preference exists before the activity starts.
        prefs.edit().putString("usuario", "padre4").commit();

        PrincipalActivity actividad = abrir("4", "0", "0", "Marta Díaz");
        dialogoMostrado(actividad.getString(R.string.txt_consulta_alumnos_vacio));
        actividad.findViewById(R.id.lItemLogout).performClick();
        pulsarAceptar(actividad.getString(R.string.txt_msg_cerrar_sesion));
        // Logout clears every preference; the wait covers its asynchronous work.
        esperar(() -> prefs.getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), abierta(actividad).getComponent().getClassName());
        assertEquals("NULL", ServidorBackend.datos().campoUsuario("padre4", "token"));
    }

    @Test
    public void alDetenerseSueltaLaUbicacionYAlDestruirseElServicio() {
        PrincipalActivity actividad = crearConUbicacion(true);
        mostrar();
        LocationManager lm = (LocationManager) actividad.getSystemService(Context.LOCATION_SERVICE);
        // The activity is itself the LocationListener registered on start.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(actividad));
        controlador.pause().stop();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(actividad));
        // restart and resume register the listener again.
        controlador.restart().resume();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(actividad));
        controlador.pause().stop().destroy();
        // Set to null because the activity is already destroyed, so cerrar skips it.
        controlador = null;
        // Destroying the activity unbinds the service; the activity is the ServiceConnection.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(actividad));
    }
}

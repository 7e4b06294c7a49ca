/*
 * Drives RegistroActivity, which registers a parent with children, under Robolectric and checks
 * the result in the backend's Datos. The tests type into fields and fire focus-loss listeners by
 * hand to start the school and document lookups. esperar then polls until the answer fills fields
 * or shows a dialog. Children are added, edited and deleted through dialogs taken from
 * ShadowDialog. The grid is read by building each row through its adapter.
 */
package com.zalvilio.padres.controladores.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalvilio.padres.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import backend.Datos;
import backend.ServidorBackend;

public class RegistroTest extends PruebaBase {

    /**
     * The backend's data, read directly to check what saving stored.
     */
    private final Datos datos = ServidorBackend.datos();
    private ActivityController<RegistroActivity> controlador;

    /** Opens the screen with the location permissions granted and both providers on (or off). */
    private RegistroActivity abrir(boolean ubicacion) {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions, providers and the last known network location are all set before setup, so
        // the start sees them; saving stores this latitude, 4.65.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, ubicacion);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, ubicacion);
        Location posicion = new Location(LocationManager.NETWORK_PROVIDER);
        posicion.setLatitude(4.65);
        posicion.setLongitude(-74.05);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, posicion);
        // setup runs the whole lifecycle up to resumed and visible.
        controlador = Robolectric.buildActivity(RegistroActivity.class).setup();
        return controlador.get();
    }

    private static EditText escribir(Object pantalla, int id, String texto) {
        // Looks the field up in a child's dialog or in the activity, since both use ids such as
        // etDoc, etNombres and etApellidos.
        EditText e = pantalla instanceof Dialog ? ((Dialog) pantalla).findViewById(id) : ((RegistroActivity) pantalla).findViewById(id);
        e.setText(texto);
        return e;
    }

    /** Focus leaves the field, as the framework tells its listener. */
    private static void perderFoco(View v) {
        // The listener is called directly instead of moving real focus; a field with no listener
        // throws NullPointerException.
        v.getOnFocusChangeListener().onFocusChange(v, false);
    }

    private static String texto(RegistroActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void aceptar(Dialog d) {
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String grilla(RegistroActivity a) {
        // Idling first applies pending adapter updates before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView g = a.findViewById(R.id.gvAlumnos);
        StringBuilder sb = new StringBuilder();
        // Builds each row with no view to reuse and collects its visible texts. For example, "Ana
        // María" with "Rojas Pérez" is listed as "Ana Rojas".
        for (int i = 0; i < g.getCount(); i++) sb.append(textoDe(g.getAdapter().getView(i, null, g)));
        return sb.toString();
    }

    /** Clicks the view that opens a child's dialog and gives that dialog. */
    private static Dialog abrirDialogo(View v) {
        v.performClick();
        // The latest dialog is the one the click just opened.
        return ShadowDialog.getLatestDialog();
    }

    private static Dialog guardarAlumno(Dialog d, String doc, String nombres, String apellidos) {
        escribir(d, R.id.etDoc, doc);
        escribir(d, R.id.etNombres, nombres);
        escribir(d, R.id.etApellidos, apellidos);
        // An accepted child closes the dialog; a refused one leaves it open, which the tests check
        // through isShowing.
        d.findViewById(R.id.btGuardar).performClick();
        return d;
    }

    private static void completarPadre(RegistroActivity a, String doc) {
        escribir(a, R.id.etDoc, doc);
        escribir(a, R.id.etNombres, "Nora");
        escribir(a, R.id.etApellidos, "Vélez");
        escribir(a, R.id.etTel, "6010000000");
        escribir(a, R.id.etCel, "3000000000");
        escribir(a, R.id.etEmail, "nora.velez@correo.com");
    }

    @Test
    public void registroBuscaColegioYDocumentoEditaAlumnosYGuardaConLaUbicacion() {
        RegistroActivity a = abrir(true);
        // The partial name "calasanz" is replaced by the school's full name once the lookup
        // answers.
        perderFoco(escribir(a, R.id.etColegio, "calasanz"));
        esperar(() -> texto(a, R.id.etColegio).equals("Colegio San José de Calasanz"));
        EditText doc = escribir(a, R.id.etDoc, "52400111");
        // A known parent's document fills the names and the email.
        perderFoco(doc);
        esperar(() -> texto(a, R.id.etNombres).equals("Patricia Elena"));
        assertEquals("Rojas Mejía", texto(a, R.id.etApellidos));
        assertEquals("patricia.rojas@correo.com", texto(a, R.id.etEmail));
        // The document then changes to a free one; the looked-up names stay and are the ones
        // saved.
        doc.setText("91000001");

        View agregar = a.findViewById(R.id.ibAgregarAlumno);
        assertFalse(guardarAlumno(abrirDialogo(agregar), "91000101", "Ana María", "Rojas Pérez").isShowing());
        assertEquals("Alumnos(1)", texto(a, R.id.tvAlumnos));
        assertEquals("Ana Rojas\n", grilla(a));

        // A registered student's document locks saving; a free one unlocks it; a listed one is refused.
        Dialog d = abrirDialogo(agregar);
        EditText docAlumno = escribir(d, R.id.etDoc, "1100000101");
        // This document belongs to an already registered student; the lookup shows that student's
        // name and disables saving.
        perderFoco(docAlumno);
        dialogoMostrado("Sofía Isabel Ramírez Gómez").dismiss();
        assertFalse(d.findViewById(R.id.btGuardar).isEnabled());
        escribir(d, R.id.etNombres, "Sofía");
        // The editor action does not save while saving is disabled.
        escribir(d, R.id.etApellidos, "Ramírez").onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(d.isShowing());
        assertEquals("Alumnos(1)", texto(a, R.id.tvAlumnos));
        // A free document enables saving again after the lookup.
        docAlumno.setText("91000101");
        perderFoco(docAlumno);
        esperar(() -> d.findViewById(R.id.btGuardar).isEnabled());
        // 91000101 is already in the list, so the same document is refused.
        guardarAlumno(d, "91000101", "Luis", "Rojas");
        dialogoMostrado(a.getString(R.string.txt_msg_error_alumno_existente)).dismiss();
        assertTrue(d.isShowing());
        assertFalse(guardarAlumno(d, "91000102", "Luis", "Rojas").isShowing());
        assertEquals("Alumnos(2)", texto(a, R.id.tvAlumnos));

        // Editing keeps the child's own document but refuses the other child's.
        GridView g = a.findViewById(R.id.gvAlumnos);
        // Clicking a row opens that child's dialog for editing.
        g.performItemClick(null, 0, 0);
        Dialog edicion = ShadowDialog.getLatestDialog();
        guardarAlumno(edicion, "91000102", "Ana María", "Gil");
        dialogoMostrado(a.getString(R.string.txt_msg_error_alumno_existente)).dismiss();
        assertFalse(guardarAlumno(edicion, "91000101", "Ana María", "Gil").isShowing());
        assertEquals("Ana Gil\nLuis Rojas\n", grilla(a));

        g.performItemClick(null, 1, 0);
        // Deleting asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.ibBorrar).performClick();
        aceptar(dialogoMostrado(a.getString(R.string.txt_msg_borrar_alumno)));
        assertEquals("Alumnos(1)", texto(a, R.id.tvAlumnos));
        assertEquals("Ana Gil\n", grilla(a));

        // Saving registers the parent with the children still listed; 91000102 was deleted and is
        // not stored.
        a.findViewById(R.id.btGuardar).performClick();
        dialogoMostrado(a.getString(R.string.txt_msg_usuario_registrado));
        assertTrue(datos.padreRegistrado("91000001"));
        assertEquals("Patricia Elena", datos.campoUsuario("91000001", "nombre"));
        assertEquals("4.65", datos.campoUsuario("91000001", "lat"));
        assertTrue(datos.alumnoRegistrado("91000101"));
        assertFalse(datos.alumnoRegistrado("91000102"));

        // Location updates stop with the screen and start again when it comes back.
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        // Stopping the screen removes the activity as a location listener.
        controlador.pause().stop();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(a));
        controlador.restart().resume();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(a));
    }

    @Test
    public void registroRechazaColegioNoConfirmadoYPadreYaRegistrado() throws Exception {
        RegistroActivity a = abrir(true);
        // An unknown school shows the empty-school dialog and stays unconfirmed.
        EditText colegio = escribir(a, R.id.etColegio, "Colegio Inexistente");
        perderFoco(colegio);
        dialogoMostrado(a.getString(R.string.txt_msg_colegio_vacio)).dismiss();
        completarPadre(a, "10101010");
        guardarAlumno(abrirDialogo(a.findViewById(R.id.ibAgregarAlumno)), "91000201", "Eva", "Vélez");

        // Saving with an unconfirmed school puts an error on the field instead of saving.
        a.findViewById(R.id.btGuardar).performClick();
        assertEquals(a.getString(R.string.txt_msg_colegio_invalido), colegio.getError().toString());

        colegio.setText("andes");
        perderFoco(colegio);
        esperar(() -> colegio.getText().toString().equals("Liceo Los Andes"));
        // With a confirmed school, saving still shows a query error, and the child is not stored.
        a.findViewById(R.id.btGuardar).performClick();
        dialogoMostrado(a.getString(R.string.txt_msg_error_consulta)).dismiss();
        assertFalse(datos.alumnoRegistrado("91000201"));

        // A confirmed school renamed, whose lookup then fails, is not confirmed any more.
        Field url = RegistroActivity.class.getDeclaredField("URL_BUSCAR_COLEGIO");
        // Points the school lookup at an address with no page, so that the next lookup fails.
        url.setAccessible(true);
        url.set(a, a.getString(R.string.url_server_backend) + "no_existe.jsp");
        colegio.setText("Liceo Nuevo");
        perderFoco(colegio);
        dialogoMostrado(a.getString(R.string.txt_msg_error_consulta)).dismiss();
        a.findViewById(R.id.btGuardar).performClick();
        // Saving does not reach the registration dialog.
        assertNull(dialogoCon(a.getString(R.string.txt_registrar_usuario)));
    }

    @Test
    public void sinUbicacionOfreceIrALaConfiguracionDelGps() {
        RegistroActivity a = abrir(false);
        aceptar(dialogoMostrado(a.getString(R.string.txt_msg_gps_error)));
        // Accepting opens the location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }
}

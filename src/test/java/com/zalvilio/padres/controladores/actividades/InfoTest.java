/*
 * Opens InfoActivity with route and vehicle ids as extras and checks the texts and three images it
 * fills in. It also checks the dialog for an unknown route, and that leaving during a download
 * shows no further dialog. controlador keeps the ActivityController for the test that drives the
 * lifecycle; abrir returns only the activity.
 */
package com.zalvilio.padres.controladores.actividades;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilio.padres.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 15: route, driver, monitor and vehicle data with their three photos. */
public class InfoTest extends PruebaBase {

    private static ActivityController<InfoActivity> controlador(String id_ruta, String id_vehiculo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)
                .putExtra("id_ruta", id_ruta).putExtra("id_vehiculo", id_vehiculo);
        return Robolectric.buildActivity(InfoActivity.class, intent).setup();
    }

    private static InfoActivity abrir(String id_ruta, String id_vehiculo) {
        return controlador(id_ruta, id_vehiculo).get();
    }

    private static String texto(InfoActivity actividad, int id) {
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }

    @Test
    public void infoDeLaRutaConLasTresFotos() {
        InfoActivity actividad = abrir("7", "3");
        ImageView[] fotos = {actividad.findViewById(R.id.ivConductor), actividad.findViewById(R.id.ivMonitor),
                actividad.findViewById(R.id.ivAuto)};
        // Text checks run only once all three ImageViews hold a drawable.
        esperar(() -> fotos[0].getDrawable() != null && fotos[1].getDrawable() != null && fotos[2].getDrawable() != null);
        assertEquals("7", texto(actividad, R.id.tvRuta));
        assertEquals("Jorge Pérez", texto(actividad, R.id.tvConductor));
        assertEquals("3201110021", texto(actividad, R.id.tvCelConductor));
        assertEquals("Ana Castro", texto(actividad, R.id.tvMonitor));
        assertEquals("3201110022", texto(actividad, R.id.tvCelMonitor));
        assertEquals("ABC123", texto(actividad, R.id.tvPlacaAuto));
        assertEquals("Chevrolet", texto(actividad, R.id.tvMarca));
        assertEquals("2018", texto(actividad, R.id.tvModelo));
    }

    @Test
    public void rutaDesconocidaAvisaQueNoHayInformacion() {
        // Route 99 has no data and must show the empty-info dialog.
        abrir("99", "3");
        dialogoMostrado(RuntimeEnvironment.getApplication().getString(R.string.txt_msg_info_vacia));
    }

    @Test
    public void salirDuranteUnaDescargaNoSigueConLasFotos() throws Exception {
        ActivityController<InfoActivity> c = controlador("7", "3");
        // Seeing the download dialog shows a download has begun before the screen is destroyed.
        dialogoMostrado(c.get().getString(R.string.txt_msg_descarga_imagen));
        c.pause().stop().destroy();
        // Dialogs are counted after destruction; the late answer must not add one.
        int dialogos = ShadowDialog.getShownDialogs().size();
        // The download under way answers on the main looper once the screen is gone.
        long limite = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < limite) Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogos, ShadowDialog.getShownDialogs().size());
    }
}

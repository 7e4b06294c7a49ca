/*
 * Three list screens share one check. comprobarLista opens a screen for user 1, waits for its
 * adapter, counts the rows and compares the first row's text and date. It then opens the same
 * screen for user 4 and expects that screen's empty-list dialog.
 */
package com.zalvilio.padres.controladores.actividades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zalvilio.padres.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 10-12: alerts, messages and notifications of a parent, or the notice that there are none. */
public class ListasTest extends PruebaBase {

    /** padre1 sees his rows (text and date of the first one); padre4 is told the list is empty. */
    private void comprobarLista(Class<? extends Activity> pantalla, int idLista, int filas, String texto, String fecha, int vacia) {
        ListView lista = abrir(pantalla, "1").findViewById(idLista);
        esperar(() -> lista.getAdapter() != null);
        assertEquals(filas, lista.getAdapter().getCount());
        String fila = textoDe(lista.getAdapter().getView(0, null, lista));
        // The row text is the assertion message, so a failure shows what was rendered; the
        // expected text must be followed directly by a newline, while the date may appear anywhere
        // in the row.
        assertTrue(fila, fila.startsWith(texto + "\n") && fila.contains(fecha));

        abrir(pantalla, "4");
        dialogoMostrado(RuntimeEnvironment.getApplication().getString(vacia));
    }

    /**
     * Builds and sets up the given screen with id_usuario as a string extra.
     */
    private Activity abrir(Class<? extends Activity> pantalla, String id_usuario) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), pantalla).putExtra("id_usuario", id_usuario);
        return Robolectric.buildActivity(pantalla, intent).setup().get();
    }

    @Test
    public void alertasDelPadreOAvisoDeQueNoTiene() {
        comprobarLista(AlertasActivity.class, R.id.lvAlertas, 2, "La ruta 7 llegará 10 minutos tarde.", "04 Mar 06:40",
                R.string.txt_msg_alertas_vacios);
    }

    @Test
    public void mensajesDelPadreOAvisoDeQueNoTiene() {
        comprobarLista(MensajesActivity.class, R.id.lvMensajes, 2, "Recuerde renovar el contrato de transporte.", "01 Mar 09:00",
                R.string.txt_msg_mensajes_vacios);
    }

    @Test
    public void notificacionesDelPadreOAvisoDeQueNoTiene() {
        // Only one notification row exists for user 1, unlike the two rows of alerts and messages.
        comprobarLista(NotificacionesActivity.class, R.id.lvNotificaciones, 1, "Mañana no hay servicio por jornada pedagógica.",
                "03 Mar 16:00", R.string.txt_msg_notificaciones_vacias);
    }
}

/*
 * Reuses MensajesActivity's lifecycle and query task to show the user's notifications. Only what
 * crearVista sets changes: the layout, list view, backend URL, JSON array key, dialog title, and
 * the progress and empty-list texts. onCreate calls crearVista before the first onResume, so these
 * values are in place before the task first runs.
 */
package com.zalvilio.padres.controladores.actividades;

import com.zalvilio.padres.R;
import com.zalvilio.padres.clases.CustomFonts;
import com.zalvilio.padres.databinding.ActivityNotificacionesBinding;

/**
 * Lista de notificaciones del usuario: la misma pantalla que MensajesActivity con su vista y su consulta.
 */
public class NotificacionesActivity extends MensajesActivity {

    @Override
    protected void crearVista(CustomFonts customFonts) {
        ActivityNotificacionesBinding binding = ActivityNotificacionesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        prepararToolbar(binding.toolbar.getRoot());
        binding.tvTitulo.setTypeface(customFonts.getRobotoThinFont());
        lvLista = binding.lvNotificaciones;
        URL_CONSULTA = getString(R.string.url_server_backend)+"consultar_notificaciones.jsp";
        // Must match the array name in the notifications response, because onPostExecute reads the
        // list with this key.
        CLAVE_LISTA = "notificaciones";
        TITULO = "Notificaciones";
        txtConsulta = R.string.txt_consulta_notificaciones;
        txtVacio = R.string.txt_msg_notificaciones_vacias;
    }
}

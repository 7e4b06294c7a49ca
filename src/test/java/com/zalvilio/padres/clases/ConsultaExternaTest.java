/*
 * Checks how ConsultaExterna.ejecutarHttpPost reports failed requests. Every answer is a
 * JSONObject with consulta set to ERROR, and code 102 appears only for a server that accepted the
 * connection but never replied. The same empty parameter map goes with every request.
 */
package com.zalvilio.padres.clases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zalvilio.padres.R;
import com.zalvilio.padres.controladores.actividades.PruebaBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;

public class ConsultaExternaTest extends PruebaBase {

    private static final HashMap<String, String> PARAMETROS = new HashMap<>();

    /**
     * Any failure other than a time-out: ERROR without code 102; getInt throws if code is absent,
     * which also fails the test.
     */
    private static void esError(JSONObject respuesta) throws Exception {
        assertEquals("ERROR", respuesta.getString("consulta"));
        assertNotEquals(102, respuesta.getInt("code"));
    }

    @Test
    public void fallosDeConexionRespondenErrorYSoloElSilencioEsTiempoAgotado() throws Exception {
        ConsultaExterna consulta = new ConsultaExterna();
        int puertoCerrado;
        // Port 0 asks the OS for a free port; nothing ever reads from or writes to the connection.
        try (ServerSocket servidor = new ServerSocket(0)) {
            puertoCerrado = servidor.getLocalPort();
            // Accepts (backlog) and never answers: the read time-out of 15 s ends it.
            JSONObject respuesta = consulta.ejecutarHttpPost("http://127.0.0.1:" + puertoCerrado + "/padres/x.jsp", PARAMETROS);
            assertEquals("ERROR", respuesta.getString("consulta"));
            assertEquals(102, respuesta.getInt("code"));
        }
        // try-with-resources has closed the socket, so the same port now refuses connections; that
        // must be an error, but not a time-out.
        esError(consulta.ejecutarHttpPost("http://127.0.0.1:" + puertoCerrado + "/padres/x.jsp", PARAMETROS));
        // A URL under the images base path from the app's resources must also come back as an
        // error that is not a time-out.
        String imagen = RuntimeEnvironment.getApplication().getString(R.string.url_server_images) + "usuarios/1.png";
        esError(consulta.ejecutarHttpPost(imagen, PARAMETROS));
    }
}

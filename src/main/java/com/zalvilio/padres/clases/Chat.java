/*
 * Immutable chat message with an origin id, a text and a date, built from server JSON by the chat
 * screen and read through its getters.
 */
package com.zalvilio.padres.clases;

public class Chat {

    private final String id_origen;
    private final String mensaje;
    private final String fecha;

    public Chat(String id_origen, String mensaje, String fecha) {
        this.id_origen = id_origen;
        this.mensaje = mensaje;
        this.fecha = fecha;
    }

    public String getId_origen() {
        return id_origen;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getFecha() {
        return fecha;
    }
}

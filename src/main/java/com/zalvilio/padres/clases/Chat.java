package com.zalvilio.padres.clases;

public class Chat {

    private final String id_origen;
    private final String id_destino;
    private final String mensaje;
    private final String fecha;

    public Chat(String id_origen, String id_destino, String mensaje, String fecha) {
        this.id_origen = id_origen;
        this.id_destino = id_destino;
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

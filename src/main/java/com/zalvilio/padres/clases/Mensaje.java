/*
 * Immutable message holding an id, a date and a text, of which the date and text are readable
 * through getters.
 */
package com.zalvilio.padres.clases;

public class Mensaje {

    private final String id;
    private final String fecha;
    private final String texto;

    public Mensaje(String id, String fecha, String texto) {
        this.id = id;
        this.fecha = fecha;
        this.texto = texto;
    }

    public String getFecha() {
        return fecha;
    }

    public String getTexto() {
        return texto;
    }
}

/*
 * Immutable student record holding an id, the name parts, an identification string and a route id;
 * only the two ids and a combined name can be read.
 */
package com.zalvilio.padres.clases;

public class Alumno {

    private final String id_alumno;
    private final String nombre;
    private final String apellido;
    private final String identificacion;
    private final String id_ruta;

    public Alumno(String id_alumno, String nombre, String apellido, String identificacion, String id_ruta) {
        this.id_alumno = id_alumno;
        this.nombre = nombre;
        this.apellido = apellido;
        this.identificacion = identificacion;
        this.id_ruta = id_ruta;
    }

    public String getId_alumno() {
        return id_alumno;
    }

    public String getId_ruta() {
        return id_ruta;
    }

    /**
     * Joins first and last name with one space, e.g. "Ana" and "Lopez" give "Ana Lopez"; a null
     * part appears as the text "null".
     */
    public String getNombreCompleto() {
        return nombre + " " + apellido;
    }
}

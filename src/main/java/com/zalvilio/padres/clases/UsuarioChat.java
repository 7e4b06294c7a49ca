/*
 * Immutable chat contact with numeric user and profile ids. getNombreCompuesto shows the name
 * followed by the profile in parentheses, e.g. "Ana" and "Docente" give "Ana (Docente)".
 */
package com.zalvilio.padres.clases;

public class UsuarioChat {

    private final int id_usuario;
    private final int id_perfil;
    private final String nombre;
    private final String perfil;

    public UsuarioChat(int id_usuario, int id_perfil, String nombre, String perfil) {
        this.id_usuario = id_usuario;
        this.id_perfil = id_perfil;
        this.nombre = nombre;
        this.perfil = perfil;
    }

    public int getId_usuario() {
        return id_usuario;
    }

    public String getNombreCompuesto() {
        return nombre + " (" + perfil + ")";
    }
}

/*
 * Immutable student entry identified by its document number. Equality and hash code use only doc,
 * so two entries with the same doc but different names count as one in sets and as map keys.
 */
package com.zalvilio.padres.clases;

import java.util.Objects;

public class AlumnoRegistro {

    private final String doc;
    private final String nombres;
    private final String apellidos;

    public AlumnoRegistro(String doc, String nombres, String apellidos) {
        this.doc = doc;
        this.nombres = nombres;
        this.apellidos = apellidos;
    }

    public String getDoc() {
        return doc;
    }

    public String getNombres() {
        return nombres;
    }

    public String getApellidos() {
        return apellidos;
    }

    // Primer nombre y primer apellido, para la grilla
    public String getNombreCorto() {
        // With nombres "  Ana Maria" and apellidos "Lopez Diaz" this gives "Ana Lopez". An empty
        // nombres gives "", and the final trim drops the leading space, leaving "Lopez".
        return (primeraPalabra(nombres) + " " + primeraPalabra(apellidos)).trim();
    }

    private String primeraPalabra(String texto) {
        // Trims first so leading spaces do not produce an empty first token; a null argument
        // throws NullPointerException.
        return texto.trim().split("\\s+")[0];
    }

    // Dos alumnos con el mismo documento son el mismo alumno
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlumnoRegistro)) return false;
        return Objects.equals(doc, ((AlumnoRegistro) o).doc);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only doc; a null doc hashes to 0 and equals another null doc.
        return Objects.hashCode(doc);
    }
}

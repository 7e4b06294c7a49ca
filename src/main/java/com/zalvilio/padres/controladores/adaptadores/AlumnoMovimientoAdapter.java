/*
 * Supplies Alumno entries to a spinner, with each full name shown in the thin Roboto font. getView
 * and getDropDownView share crearVista and differ only in the platform layout they inflate. The
 * row id is the student's id parsed as a number.
 */
package com.zalvilio.padres.controladores.adaptadores;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvilio.padres.clases.Alumno;
import com.zalvilio.padres.clases.CustomFonts;

import java.util.ArrayList;

public class AlumnoMovimientoAdapter extends BaseAdapter {

    /**
     * Kept by reference; getCount and getView read it on each call.
     */
    private ArrayList<Alumno> alumnos;
    private Activity actividad;
    private CustomFonts fuentes;

    public AlumnoMovimientoAdapter(ArrayList<Alumno> alumnos, Activity actividad) {
        this.alumnos = alumnos;
        this.actividad = actividad;
        this.fuentes = new CustomFonts(actividad.getAssets());
    }

    @Override
    public int getCount() {
        return alumnos.size();
    }

    @Override
    public Object getItem(int position) {
        return alumnos.get(position);
    }

    // El id "0" del item "Seleccionar Alumno" da 0
    @Override
    public long getItemId(int position) {
        // Long.parseLong needs a decimal string, so "15" gives 15, and a non-numeric id throws
        // NumberFormatException.
        return Long.parseLong(alumnos.get(position).getId_alumno());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner uses the compact item layout; the open list uses the dropdown layout.
        return crearVista(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return crearVista(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View crearVista(int position, View convertView, ViewGroup parent, int idLayout) {
        // A recycled view is reused as it is, and only its typeface and text are reset below.
        if (convertView == null) {
            convertView = actividad.getLayoutInflater().inflate(idLayout, parent, false);
        }
        // The cast holds because the root of both platform layouts is a TextView.
        TextView tvAlumno = (TextView) convertView;
        tvAlumno.setTypeface(fuentes.getRobotoThinFont());
        tvAlumno.setText(alumnos.get(position).getNombreCompleto());
        return tvAlumno;
    }
}

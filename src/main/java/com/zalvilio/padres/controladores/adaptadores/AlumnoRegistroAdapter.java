/*
 * Feeds an AdapterView with one row per AlumnoRegistro, showing each student's short name in the
 * thin Roboto typeface, and can also turn the same list into a JSON array of objects with doc,
 * nombres and apellidos. The list given to the constructor is kept by reference, so both the rows
 * and the JSON output reflect whatever that list holds when getView or alumnosToJSONArray runs.
 */
package com.zalvilio.padres.controladores.adaptadores;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvilio.padres.clases.AlumnoRegistro;
import com.zalvilio.padres.clases.CustomFonts;
import com.zalvilio.padres.databinding.ItemAlumnoRegistroBinding;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlumnoRegistroAdapter extends BaseAdapter {

    private ArrayList<AlumnoRegistro> alumnos;
    private Activity actividad;
    private CustomFonts fuentes;

    public AlumnoRegistroAdapter(Activity actividad, ArrayList<AlumnoRegistro> alumnos) {
        this.alumnos = alumnos;
        this.actividad = actividad;
        // A single CustomFonts built from the activity's assets serves every row.
        this.fuentes = new CustomFonts(actividad.getAssets());
    }

    @Override
    public int getCount() {
        return this.alumnos.size();
    }

    @Override
    public Object getItem(int position) {
        return alumnos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new binding is inflated and
        // its holder stored as the root's tag; a recycled row reuses the holder from its tag,
        // which works because every root this adapter returns carries that tag.
        if (convertView == null) {
            ItemAlumnoRegistroBinding binding = ItemAlumnoRegistroBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            holder = new ViewHolder(binding);
            holder.binding.getRoot().setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AlumnoRegistro alumno = (AlumnoRegistro) getItem(position);
        holder.binding.tvNombreAlumno.setTypeface(fuentes.getRobotoThinFont());
        holder.binding.tvNombreAlumno.setText(alumno.getNombreCorto());

        return holder.binding.getRoot();
    }

    public JSONArray alumnosToJSONArray(){
        JSONArray array = new JSONArray();

        // An entry whose put throws JSONException is logged and left out, so the array can hold
        // fewer objects than the list; an empty list yields an empty array.
        for (AlumnoRegistro alumno : alumnos){
            JSONObject jo = new JSONObject();
            try {
                jo.put("doc", alumno.getDoc());
                jo.put("nombres", alumno.getNombres());
                jo.put("apellidos", alumno.getApellidos());
                array.put(jo);
            } catch (JSONException e) {
                Log.e("AlumnoRegistroAdapter", "AlumnoRegistroAdapter.alumnosToJSONArray.JSONException:"+ e.toString());
            }
        }
        return array;
    }

    /**
     * Keeps the row's binding so recycled rows skip inflating again.
     */
    private class ViewHolder{

        private final ItemAlumnoRegistroBinding binding;

        ViewHolder(ItemAlumnoRegistroBinding binding) {
            this.binding = binding;
        }
    }
}

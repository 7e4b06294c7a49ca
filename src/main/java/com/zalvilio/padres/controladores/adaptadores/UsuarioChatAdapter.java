/*
 * Shows chat contacts in a list, one simple_list_item_1 row per UsuarioChat, with its composed
 * name in the thin Roboto font. Each row's id is the contact's user id, so a click listener gets
 * the contact from its id argument without a lookup.
 */
package com.zalvilio.padres.controladores.adaptadores;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvilio.padres.clases.CustomFonts;
import com.zalvilio.padres.clases.UsuarioChat;

import java.util.ArrayList;

public class UsuarioChatAdapter extends BaseAdapter {

    private Activity actividad;
    private ArrayList<UsuarioChat> usuarios;
    private CustomFonts fuentes;

    public UsuarioChatAdapter(Activity actividad, ArrayList<UsuarioChat> usuarios) {
        this.actividad = actividad;
        this.usuarios = usuarios;
        this.fuentes = new CustomFonts(actividad.getAssets());
    }

    @Override
    public int getCount() {
        return usuarios.size();
    }

    @Override
    public Object getItem(int position) {
        return usuarios.get(position);
    }

    // El id de la fila es el id_usuario del contacto (se envia como id_destino)
    @Override
    public long getItemId(int position) {
        return usuarios.get(position).getId_usuario();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are kept, and only the typeface and text change for the new position.
        if (convertView == null) {
            convertView = actividad.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // The cast holds because simple_list_item_1's root is a TextView.
        TextView tvUsuario = (TextView) convertView;
        tvUsuario.setTypeface(fuentes.getRobotoThinFont());
        tvUsuario.setText(usuarios.get(position).getNombreCompuesto());
        return tvUsuario;
    }
}

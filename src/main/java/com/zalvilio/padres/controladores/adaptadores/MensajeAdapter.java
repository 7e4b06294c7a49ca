/*
 * Supplies rows for an AdapterView list of messages, each showing the message text parsed from
 * HTML with tappable links and its timestamp reformatted to day, month and time. Rows are recycled
 * through a ViewHolder kept in each root view's tag, and the text and fonts come from the Mensaje
 * list and the CustomFonts set up in the constructor.
 */
package com.zalvilio.padres.controladores.adaptadores;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.zalvilio.padres.R;
import com.zalvilio.padres.clases.CustomFonts;
import com.zalvilio.padres.clases.Mensaje;
import com.zalvilio.padres.databinding.ItemMensajeBinding;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class MensajeAdapter extends BaseAdapter {

    private Activity actividad;
    private ArrayList<Mensaje> mensajes;
    private CustomFonts fuentes;

    public MensajeAdapter(Activity activity, ArrayList<Mensaje> mensajes) {
        this.actividad = activity;
        this.mensajes = mensajes;
        this.fuentes = new CustomFonts(actividad.getAssets());
    }

    @Override
    public int getCount() {
        // The row count reads the list directly, so the list must not be null.
        return mensajes.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated and tagged only when no recycled view is offered; otherwise the
        // holder stored in that view's tag is reused.
        if (convertView == null) {
            ItemMensajeBinding binding = ItemMensajeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            holder = new ViewHolder(binding);
            holder.binding.getRoot().setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (i + 1 == 0){
            holder.binding.contentMain.setBackgroundColor(ContextCompat.getColor(actividad, R.color.colorPrimary));
        }

        Mensaje mensaje = mensajes.get(i);

        // From API 24 the two-argument fromHtml with compact mode is used; older versions fall
        // back to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.binding.tvMsgTexto.setText(Html.fromHtml(mensaje.getTexto(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.binding.tvMsgTexto.setText(Html.fromHtml(mensaje.getTexto()));
        }
        // LinkMovementMethod lets taps on links in the parsed HTML open them.
        holder.binding.tvMsgTexto.setClickable(true);
        holder.binding.tvMsgTexto.setMovementMethod(LinkMovementMethod.getInstance());
        holder.binding.tvMsgTexto.setTypeface(fuentes.getRobotoThinFont());
        holder.binding.tvMsgTexto.setTypeface(fuentes.getRobotoThinFont());

        try {
            // The stored date must follow yyyy-MM-dd HH:mm:ss and is shown as day, short month
            // name and 24-hour time in the default locale; on ParseException the stack trace is
            // printed and tvMsgFecha keeps whatever text it already had.
            SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar fecha = Calendar.getInstance();
            fecha.setTime(Objects.requireNonNull(formatoFecha.parse(mensaje.getFecha())));
            SimpleDateFormat formatoText = new SimpleDateFormat("dd MMM HH:mm");

            holder.binding.tvMsgFecha.setText(formatoText.format(fecha.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return holder.binding.getRoot();
    }

    /**
     * Holds the row binding so reused rows skip inflation and view lookups.
     */
    private static class ViewHolder {
        private final ItemMensajeBinding binding;

        ViewHolder(ItemMensajeBinding binding) {
            this.binding = binding;
        }
    }

}

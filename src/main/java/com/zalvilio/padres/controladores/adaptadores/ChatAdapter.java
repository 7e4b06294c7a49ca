/*
 * Drives a RecyclerView chat transcript with two row layouts: a message whose origin id equals the
 * current user's id uses the outgoing layout, and any other message uses the incoming one.
 * getItemViewType makes that choice per position, onCreateViewHolder inflates the matching
 * binding, and onBindViewHolder casts the holder back by its view type, loads the message HTML
 * into a WebView and reformats the stored timestamp for display. The message list can be replaced
 * through setMensajes.
 */
package com.zalvilio.padres.controladores.adaptadores;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvilio.padres.clases.Chat;
import com.zalvilio.padres.clases.CustomFonts;
import com.zalvilio.padres.databinding.ItemChatMsgInBinding;
import com.zalvilio.padres.databinding.ItemChatMsgOutBinding;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder; the two values must stay distinct.
     */
    private final int CHAT_IN = 1;
    private final int CHAT_OUT = 0 ;
    private ArrayList<Chat> mensajes;
    private CustomFonts fuentes;
    private String id_usuario;

    public ChatAdapter(ArrayList<Chat> mensajes, Activity actividad, String id_usuario) {
        this.mensajes = mensajes;
        this.id_usuario = id_usuario;
        this.fuentes = new CustomFonts(actividad.getAssets());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than CHAT_IN falls through to the outgoing layout.
        if (viewType == CHAT_IN){
            ItemChatMsgInBinding binding = ItemChatMsgInBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return  new ViewHolderIn(binding);
        } else {
            ItemChatMsgOutBinding binding = ItemChatMsgOutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return  new ViewHolderOut(binding);
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WebView wvMsgChat ;
        TextView tvMsgFecha ;

        // The cast follows the holder's view type, which RecyclerView takes from getItemViewType,
        // so it matches the layout inflated for that holder.
        if (holder.getItemViewType() == CHAT_OUT) {
            ViewHolderOut viewHolderOut = (ViewHolderOut) holder;
            wvMsgChat = viewHolderOut.binding.wvMsgChat;
            tvMsgFecha = viewHolderOut.binding.tvMsgFecha;
        } else {
            ViewHolderIn viewHolderIn = (ViewHolderIn) holder;
            wvMsgChat = viewHolderIn.binding.wvMsgChat;
            tvMsgFecha = viewHolderIn.binding.tvMsgFecha;
        }

        Chat chat = mensajes.get(position);
        // The message is loaded as UTF-8 HTML; background colour 0 is fully transparent, so
        // whatever lies behind the WebView shows through.
        wvMsgChat.loadDataWithBaseURL(null, chat.getMensaje(), "text/html; charset=utf-8", "utf-8", null);
        wvMsgChat.setBackgroundColor(0);

        tvMsgFecha.setTypeface(fuentes.getRobotoThinFont());
        try {
            // The stored value must match yyyy-MM-dd HH:mm:ss and is reprinted as short month
            // name, day, year, a slash, then 24-hour time in the default locale; on ParseException
            // only the stack trace is printed and tvMsgFecha keeps its earlier text.
            SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar fecha = Calendar.getInstance();
            fecha.setTime(Objects.requireNonNull(formatoFecha.parse(chat.getFecha())));
            SimpleDateFormat formatoText = new SimpleDateFormat("MMM dd yyyy/HH:mm");

            tvMsgFecha.setText(formatoText.format(fecha.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // equals is called on the message's origin id, so that id must not be null; a null
        // id_usuario simply never matches, making every row incoming.
        return mensajes.get(position).getId_origen().equals(id_usuario) ? CHAT_OUT : CHAT_IN;
    }

    static class ViewHolderIn extends RecyclerView.ViewHolder {
        private final ItemChatMsgInBinding binding;

        public ViewHolderIn(ItemChatMsgInBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class ViewHolderOut extends RecyclerView.ViewHolder {
        private final ItemChatMsgOutBinding binding;

        public ViewHolderOut(ItemChatMsgOutBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public int getItemCount() {
        // A null list counts as empty.
        return (mensajes != null) ? mensajes.size() : 0;
    }

    public ArrayList<Chat> getMensajes() {
        // Returns the live list, or a new empty list when none is set; adding to that new list
        // does not reach the adapter.
        return (mensajes == null) ? new ArrayList<>() : mensajes;
    }

    public void setMensajes(ArrayList<Chat> mensajes) {
        // Only the reference is replaced; the RecyclerView redraws after the adapter is notified
        // of the change.
        this.mensajes = mensajes;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}

/*
 * Binds the item_mensaje layout: a LinearLayout root holding two TextViews, with the root also
 * exposed as contentMain. inflate creates the view tree and defers to bind. bind resolves the two
 * text views by id and returns the holder, or throws NullPointerException naming the first id it
 * could not find.
 */
package com.zalvilio.padres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvilio.padres.R;

public final class ItemMensajeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind casts the root itself rather than searching for a child.
   */
  @NonNull
  public final LinearLayout contentMain;

  @NonNull
  public final TextView tvMsgFecha;

  @NonNull
  public final TextView tvMsgTexto;

  private ItemMensajeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentMain,
      @NonNull TextView tvMsgFecha, @NonNull TextView tvMsgTexto) {
    this.rootView = rootView;
    this.contentMain = contentMain;
    this.tvMsgFecha = tvMsgFecha;
    this.tvMsgTexto = tvMsgTexto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMensajeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMensajeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added by hand only when attachToParent is true; in that case a
    // null parent makes addView throw.
    View root = inflater.inflate(R.layout.item_mensaje, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMensajeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      LinearLayout contentMain = (LinearLayout) rootView;

      // tvMsgFecha is checked before tvMsgTexto, so when both are absent the message names
      // tvMsgFecha.
      id = R.id.tvMsgFecha;
      TextView tvMsgFecha = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgFecha == null) {
        break missingId;
      }

      id = R.id.tvMsgTexto;
      TextView tvMsgTexto = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgTexto == null) {
        break missingId;
      }

      return new ItemMensajeBinding((LinearLayout) rootView, contentMain, tvMsgFecha, tvMsgTexto);
    }
    // Reached only through a break; getResourceName turns the saved int id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

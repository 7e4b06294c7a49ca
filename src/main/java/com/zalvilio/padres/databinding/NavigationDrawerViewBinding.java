/*
 * Gives typed access to the navigation_drawer_view layout: a LinearLayout root with a round image
 * view from the de.hdodenhof circleimageview library, six LinearLayouts and nine TextViews. The
 * inflate overloads build the tree and then call bind. bind resolves all sixteen children by id in
 * a fixed order and returns the holder only when every one exists. The first missing view stops
 * the search and is named in a NullPointerException.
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
import de.hdodenhof.circleimageview.CircleImageView;

public final class NavigationDrawerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView civImageUsuario;

  @NonNull
  public final LinearLayout lItemAlertas;

  @NonNull
  public final LinearLayout lItemChat;

  @NonNull
  public final LinearLayout lItemInfo;

  @NonNull
  public final LinearLayout lItemLogout;

  @NonNull
  public final LinearLayout lItemMensajes;

  @NonNull
  public final LinearLayout lItemNotificaciones;

  @NonNull
  public final TextView tvLabelAlertas;

  @NonNull
  public final TextView tvLabelChat;

  @NonNull
  public final TextView tvLabelInfo;

  @NonNull
  public final TextView tvLabelLogout;

  @NonNull
  public final TextView tvLabelMensajes;

  @NonNull
  public final TextView tvLabelNotificacion;

  @NonNull
  public final TextView tvLabelRuta;

  @NonNull
  public final TextView tvNRuta;

  @NonNull
  public final TextView tvNameUser;

  /**
   * Private: the only caller is bind, and it calls it only after every lookup has returned a view.
   */
  private NavigationDrawerViewBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView civImageUsuario, @NonNull LinearLayout lItemAlertas,
      @NonNull LinearLayout lItemChat, @NonNull LinearLayout lItemInfo,
      @NonNull LinearLayout lItemLogout, @NonNull LinearLayout lItemMensajes,
      @NonNull LinearLayout lItemNotificaciones, @NonNull TextView tvLabelAlertas,
      @NonNull TextView tvLabelChat, @NonNull TextView tvLabelInfo, @NonNull TextView tvLabelLogout,
      @NonNull TextView tvLabelMensajes, @NonNull TextView tvLabelNotificacion,
      @NonNull TextView tvLabelRuta, @NonNull TextView tvNRuta, @NonNull TextView tvNameUser) {
    this.rootView = rootView;
    this.civImageUsuario = civImageUsuario;
    this.lItemAlertas = lItemAlertas;
    this.lItemChat = lItemChat;
    this.lItemInfo = lItemInfo;
    this.lItemLogout = lItemLogout;
    this.lItemMensajes = lItemMensajes;
    this.lItemNotificaciones = lItemNotificaciones;
    this.tvLabelAlertas = tvLabelAlertas;
    this.tvLabelChat = tvLabelChat;
    this.tvLabelInfo = tvLabelInfo;
    this.tvLabelLogout = tvLabelLogout;
    this.tvLabelMensajes = tvLabelMensajes;
    this.tvLabelNotificacion = tvLabelNotificacion;
    this.tvLabelRuta = tvLabelRuta;
    this.tvNRuta = tvNRuta;
    this.tvNameUser = tvNameUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationDrawerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationDrawerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added by hand only when attachToParent is true; in that case a
    // null parent makes addView throw.
    View root = inflater.inflate(R.layout.navigation_drawer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationDrawerViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order of the fields and stop at the first miss; if both lItemChat and
    // tvNameUser are absent, the exception names lItemChat.
    missingId: {
      id = R.id.civImageUsuario;
      CircleImageView civImageUsuario = ViewBindings.findChildViewById(rootView, id);
      if (civImageUsuario == null) {
        break missingId;
      }

      id = R.id.lItemAlertas;
      // findChildViewById is generic, so the result type is fixed by this declaration; a view of
      // another class under this id fails here with ClassCastException, not with the missing-view
      // message.
      LinearLayout lItemAlertas = ViewBindings.findChildViewById(rootView, id);
      if (lItemAlertas == null) {
        break missingId;
      }

      id = R.id.lItemChat;
      LinearLayout lItemChat = ViewBindings.findChildViewById(rootView, id);
      if (lItemChat == null) {
        break missingId;
      }

      id = R.id.lItemInfo;
      LinearLayout lItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (lItemInfo == null) {
        break missingId;
      }

      id = R.id.lItemLogout;
      LinearLayout lItemLogout = ViewBindings.findChildViewById(rootView, id);
      if (lItemLogout == null) {
        break missingId;
      }

      id = R.id.lItemMensajes;
      LinearLayout lItemMensajes = ViewBindings.findChildViewById(rootView, id);
      if (lItemMensajes == null) {
        break missingId;
      }

      id = R.id.lItemNotificaciones;
      LinearLayout lItemNotificaciones = ViewBindings.findChildViewById(rootView, id);
      if (lItemNotificaciones == null) {
        break missingId;
      }

      id = R.id.tvLabelAlertas;
      TextView tvLabelAlertas = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelAlertas == null) {
        break missingId;
      }

      id = R.id.tvLabelChat;
      TextView tvLabelChat = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelChat == null) {
        break missingId;
      }

      id = R.id.tvLabelInfo;
      TextView tvLabelInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelInfo == null) {
        break missingId;
      }

      id = R.id.tvLabelLogout;
      TextView tvLabelLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelLogout == null) {
        break missingId;
      }

      id = R.id.tvLabelMensajes;
      TextView tvLabelMensajes = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelMensajes == null) {
        break missingId;
      }

      id = R.id.tvLabelNotificacion;
      TextView tvLabelNotificacion = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelNotificacion == null) {
        break missingId;
      }

      id = R.id.tvLabelRuta;
      TextView tvLabelRuta = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelRuta == null) {
        break missingId;
      }

      id = R.id.tvNRuta;
      TextView tvNRuta = ViewBindings.findChildViewById(rootView, id);
      if (tvNRuta == null) {
        break missingId;
      }

      id = R.id.tvNameUser;
      TextView tvNameUser = ViewBindings.findChildViewById(rootView, id);
      if (tvNameUser == null) {
        break missingId;
      }

      // This cast is the only check on the root's own type; a root other than a LinearLayout
      // throws ClassCastException here.
      return new NavigationDrawerViewBinding((LinearLayout) rootView, civImageUsuario, lItemAlertas,
          lItemChat, lItemInfo, lItemLogout, lItemMensajes, lItemNotificaciones, tvLabelAlertas,
          tvLabelChat, tvLabelInfo, tvLabelLogout, tvLabelMensajes, tvLabelNotificacion,
          tvLabelRuta, tvNRuta, tvNameUser);
    }
    // id still holds the id of the lookup that failed; getResourceName turns it into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

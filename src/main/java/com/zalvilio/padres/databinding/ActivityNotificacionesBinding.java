/*
 * Inflates the activity_notificaciones layout, or wraps a view already built from it. It exposes a
 * ListView, a title TextView and the included toolbar, which becomes a ToolbarActionBarBinding.
 * inflate creates the tree without attaching it and adds it to the parent only on request. bind
 * resolves the three ids in order: it builds the binding when all of them exist, and otherwise
 * throws with the resource name of the first absent one.
 */
package com.zalvilio.padres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvilio.padres.R;

public final class ActivityNotificacionesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvNotificaciones;

  @NonNull
  public final ToolbarActionBarBinding toolbar;

  @NonNull
  public final TextView tvTitulo;

  private ActivityNotificacionesBinding(@NonNull LinearLayout rootView,
      @NonNull ListView lvNotificaciones, @NonNull ToolbarActionBarBinding toolbar,
      @NonNull TextView tvTitulo) {
    this.rootView = rootView;
    this.lvNotificaciones = lvNotificaciones;
    this.toolbar = toolbar;
    this.tvTitulo = tvTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificacionesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from one and stays detached until
    // the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificacionesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_notificaciones, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificacionesBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Each id is assigned before its lookup, so on a break id names exactly the view that was
    // absent. For example, a layout without lvNotificaciones stops at the first check, and the
    // message names lvNotificaciones.
    missingId: {
      id = R.id.lvNotificaciones;
      ListView lvNotificaciones = ViewBindings.findChildViewById(rootView, id);
      if (lvNotificaciones == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarActionBarBinding binding_toolbar = ToolbarActionBarBinding.bind(toolbar);

      id = R.id.tvTitulo;
      TextView tvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (tvTitulo == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. It runs only after all three
      // lookups have succeeded.
      return new ActivityNotificacionesBinding((LinearLayout) rootView, lvNotificaciones,
          binding_toolbar, tvTitulo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

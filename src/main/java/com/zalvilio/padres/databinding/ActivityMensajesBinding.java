/*
 * Inflates the activity_mensajes layout, or wraps a view already built from it. It exposes a
 * ListView, a title TextView and the included toolbar, which comes as its own
 * ToolbarActionBarBinding. inflate builds the tree with attachToRoot false, optionally adds it to
 * the parent, and passes it to bind. bind resolves the three ids in order and throws, naming the
 * first one it cannot find.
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

public final class ActivityMensajesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvMensajes;

  /**
   * A nested binding; the toolbar view itself is toolbar.getRoot().
   */
  @NonNull
  public final ToolbarActionBarBinding toolbar;

  @NonNull
  public final TextView tvTitulo;

  private ActivityMensajesBinding(@NonNull LinearLayout rootView, @NonNull ListView lvMensajes,
      @NonNull ToolbarActionBarBinding toolbar, @NonNull TextView tvTitulo) {
    this.rootView = rootView;
    this.lvMensajes = lvMensajes;
    this.toolbar = toolbar;
    this.tvTitulo = tvTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMensajesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMensajesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here. If attachToParent is true, parent must be non-null
    // for the addView below.
    View root = inflater.inflate(R.layout.activity_mensajes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMensajesBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.lvMensajes;
      ListView lvMensajes = ViewBindings.findChildViewById(rootView, id);
      if (lvMensajes == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The include is bound before tvTitulo is looked up, so a failure inside the toolbar layout
      // is reported first.
      ToolbarActionBarBinding binding_toolbar = ToolbarActionBarBinding.bind(toolbar);

      id = R.id.tvTitulo;
      TextView tvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (tvTitulo == null) {
        break missingId;
      }

      return new ActivityMensajesBinding((LinearLayout) rootView, lvMensajes, binding_toolbar,
          tvTitulo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Inflates the activity_info layout, or wraps a view already built from it, and exposes three
 * images, the included toolbar and seventeen text views as non-null final fields. inflate builds
 * the view tree and hands it to bind. bind looks each view up by id in a fixed order. It either
 * calls the private constructor with all of them or throws, naming the first id it could not find.
 * The toolbar arrives as its own ToolbarActionBarBinding, bound from the view that carries the
 * toolbar id. An instance holds nothing beyond the references captured at bind time.
 */
package com.zalvilio.padres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvilio.padres.R;

public final class ActivityInfoBinding implements ViewBinding {
  /**
   * The top view of the layout, returned by getRoot. bind casts the view it is given to
   * LinearLayout, so a root of another type cannot produce a binding.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAuto;

  @NonNull
  public final ImageView ivConductor;

  @NonNull
  public final ImageView ivMonitor;

  /**
   * A nested binding rather than a view. Use toolbar.getRoot() for the toolbar view itself, and
   * the binding's own fields for the views inside it.
   */
  @NonNull
  public final ToolbarActionBarBinding toolbar;

  @NonNull
  public final TextView tvCelConductor;

  @NonNull
  public final TextView tvCelMonitor;

  @NonNull
  public final TextView tvConductor;

  @NonNull
  public final TextView tvLabelCelConductor;

  @NonNull
  public final TextView tvLabelCelMonitor;

  @NonNull
  public final TextView tvLabelConductor;

  @NonNull
  public final TextView tvLabelDatosAuto;

  @NonNull
  public final TextView tvLabelModelo;

  @NonNull
  public final TextView tvLabelMonitor;

  @NonNull
  public final TextView tvLabelPlacaAuto;

  @NonNull
  public final TextView tvLabelRuta;

  @NonNull
  public final TextView tvLabelSoat;

  @NonNull
  public final TextView tvMarca;

  @NonNull
  public final TextView tvModelo;

  @NonNull
  public final TextView tvMonitor;

  @NonNull
  public final TextView tvPlacaAuto;

  @NonNull
  public final TextView tvRuta;

  /**
   * Only bind calls this, and only after every lookup returned non-null, so each field is set once
   * and never holds null.
   */
  private ActivityInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAuto,
      @NonNull ImageView ivConductor, @NonNull ImageView ivMonitor,
      @NonNull ToolbarActionBarBinding toolbar, @NonNull TextView tvCelConductor,
      @NonNull TextView tvCelMonitor, @NonNull TextView tvConductor,
      @NonNull TextView tvLabelCelConductor, @NonNull TextView tvLabelCelMonitor,
      @NonNull TextView tvLabelConductor, @NonNull TextView tvLabelDatosAuto,
      @NonNull TextView tvLabelModelo, @NonNull TextView tvLabelMonitor,
      @NonNull TextView tvLabelPlacaAuto, @NonNull TextView tvLabelRuta,
      @NonNull TextView tvLabelSoat, @NonNull TextView tvMarca, @NonNull TextView tvModelo,
      @NonNull TextView tvMonitor, @NonNull TextView tvPlacaAuto, @NonNull TextView tvRuta) {
    this.rootView = rootView;
    this.ivAuto = ivAuto;
    this.ivConductor = ivConductor;
    this.ivMonitor = ivMonitor;
    this.toolbar = toolbar;
    this.tvCelConductor = tvCelConductor;
    this.tvCelMonitor = tvCelMonitor;
    this.tvConductor = tvConductor;
    this.tvLabelCelConductor = tvLabelCelConductor;
    this.tvLabelCelMonitor = tvLabelCelMonitor;
    this.tvLabelConductor = tvLabelConductor;
    this.tvLabelDatosAuto = tvLabelDatosAuto;
    this.tvLabelModelo = tvLabelModelo;
    this.tvLabelMonitor = tvLabelMonitor;
    this.tvLabelPlacaAuto = tvLabelPlacaAuto;
    this.tvLabelRuta = tvLabelRuta;
    this.tvLabelSoat = tvLabelSoat;
    this.tvMarca = tvMarca;
    this.tvModelo = tvModelo;
    this.tvMonitor = tvMonitor;
    this.tvPlacaAuto = tvPlacaAuto;
    this.tvRuta = tvRuta;
  }

  /**
   * Returns the same view instance that was passed to bind, typed as LinearLayout, which is
   * narrower than the View the ViewBinding interface declares.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false). With no parent, the root gets no layout params
   * from one and is attached nowhere, so the caller must place getRoot() itself.
   */
  @NonNull
  public static ActivityInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates, optionally attaches, then binds. When attachToParent is true, parent must be
   * non-null because it is used to add the view.
   */
  @NonNull
  public static ActivityInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot even when attaching, so the inflater returns the layout's own
    // root rather than the parent. The parent still supplies the layout params given to that root.
    View root = inflater.inflate(R.layout.activity_info, parent, false);
    // Attaching by hand after inflation keeps root pointing at the inflated view, which bind needs
    // as its starting point.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view already inflated from this layout, searching rootView's descendants for each
   * id. The first lookup that returns null ends the search. For example, with ivAuto present but
   * ivConductor absent, the exception names ivConductor and later ids are never checked.
   */
  @NonNull
  public static ActivityInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.ivAuto;
      ImageView ivAuto = ViewBindings.findChildViewById(rootView, id);
      if (ivAuto == null) {
        break missingId;
      }

      id = R.id.ivConductor;
      ImageView ivConductor = ViewBindings.findChildViewById(rootView, id);
      if (ivConductor == null) {
        break missingId;
      }

      id = R.id.ivMonitor;
      ImageView ivMonitor = ViewBindings.findChildViewById(rootView, id);
      if (ivMonitor == null) {
        break missingId;
      }

      // Looked up as a plain View because the id belongs to an included layout; that view is
      // handed on to the nested binding.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so a fault inside the included toolbar layout surfaces
      // from its own bind before any of the text views below is checked.
      ToolbarActionBarBinding binding_toolbar = ToolbarActionBarBinding.bind(toolbar);

      id = R.id.tvCelConductor;
      TextView tvCelConductor = ViewBindings.findChildViewById(rootView, id);
      if (tvCelConductor == null) {
        break missingId;
      }

      id = R.id.tvCelMonitor;
      TextView tvCelMonitor = ViewBindings.findChildViewById(rootView, id);
      if (tvCelMonitor == null) {
        break missingId;
      }

      id = R.id.tvConductor;
      TextView tvConductor = ViewBindings.findChildViewById(rootView, id);
      if (tvConductor == null) {
        break missingId;
      }

      id = R.id.tvLabelCelConductor;
      TextView tvLabelCelConductor = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelCelConductor == null) {
        break missingId;
      }

      id = R.id.tvLabelCelMonitor;
      TextView tvLabelCelMonitor = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelCelMonitor == null) {
        break missingId;
      }

      id = R.id.tvLabelConductor;
      TextView tvLabelConductor = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelConductor == null) {
        break missingId;
      }

      id = R.id.tvLabelDatosAuto;
      TextView tvLabelDatosAuto = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelDatosAuto == null) {
        break missingId;
      }

      id = R.id.tvLabelModelo;
      TextView tvLabelModelo = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelModelo == null) {
        break missingId;
      }

      id = R.id.tvLabelMonitor;
      TextView tvLabelMonitor = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelMonitor == null) {
        break missingId;
      }

      id = R.id.tvLabelPlacaAuto;
      TextView tvLabelPlacaAuto = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelPlacaAuto == null) {
        break missingId;
      }

      id = R.id.tvLabelRuta;
      TextView tvLabelRuta = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelRuta == null) {
        break missingId;
      }

      id = R.id.tvLabelSoat;
      TextView tvLabelSoat = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelSoat == null) {
        break missingId;
      }

      id = R.id.tvMarca;
      TextView tvMarca = ViewBindings.findChildViewById(rootView, id);
      if (tvMarca == null) {
        break missingId;
      }

      id = R.id.tvModelo;
      TextView tvModelo = ViewBindings.findChildViewById(rootView, id);
      if (tvModelo == null) {
        break missingId;
      }

      id = R.id.tvMonitor;
      TextView tvMonitor = ViewBindings.findChildViewById(rootView, id);
      if (tvMonitor == null) {
        break missingId;
      }

      id = R.id.tvPlacaAuto;
      TextView tvPlacaAuto = ViewBindings.findChildViewById(rootView, id);
      if (tvPlacaAuto == null) {
        break missingId;
      }

      id = R.id.tvRuta;
      TextView tvRuta = ViewBindings.findChildViewById(rootView, id);
      if (tvRuta == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast is what requires a LinearLayout root.
      return new ActivityInfoBinding((LinearLayout) rootView, ivAuto, ivConductor, ivMonitor,
          binding_toolbar, tvCelConductor, tvCelMonitor, tvConductor, tvLabelCelConductor,
          tvLabelCelMonitor, tvLabelConductor, tvLabelDatosAuto, tvLabelModelo, tvLabelMonitor,
          tvLabelPlacaAuto, tvLabelRuta, tvLabelSoat, tvMarca, tvModelo, tvMonitor, tvPlacaAuto,
          tvRuta);
    }
    // id still holds the value set just before the failed lookup. getResourceName turns it into
    // the package-qualified name that appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

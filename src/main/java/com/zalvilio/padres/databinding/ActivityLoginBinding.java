/*
 * Inflates the activity_login layout, or wraps a view already built from it, and exposes three
 * buttons, two text fields, two images and an inner LinearLayout as non-null final fields. inflate
 * builds the tree and passes it to bind. bind looks each view up by id in a fixed order and builds
 * the binding only when none is missing. Otherwise it throws with the resource name of the first
 * missing id.
 */
package com.zalvilio.padres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvilio.padres.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btCrearUsuario;

  @NonNull
  public final Button btIngreso;

  @NonNull
  public final Button btRecordarPas;

  /**
   * Filled from the id content_layout_center, not from an id spelled like the field.
   */
  @NonNull
  public final LinearLayout contentLayoutCenter;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUsuario;

  @NonNull
  public final ImageView imageViewFooter;

  @NonNull
  public final ImageView imageViewLogo;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btCrearUsuario,
      @NonNull Button btIngreso, @NonNull Button btRecordarPas,
      @NonNull LinearLayout contentLayoutCenter, @NonNull EditText etPassword,
      @NonNull EditText etUsuario, @NonNull ImageView imageViewFooter,
      @NonNull ImageView imageViewLogo) {
    this.rootView = rootView;
    this.btCrearUsuario = btCrearUsuario;
    this.btIngreso = btIngreso;
    this.btRecordarPas = btRecordarPas;
    this.contentLayoutCenter = contentLayoutCenter;
    this.etPassword = etPassword;
    this.etUsuario = etUsuario;
    this.imageViewFooter = imageViewFooter;
    this.imageViewLogo = imageViewLogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is used to add the view.
   * Inflation always runs with attachToRoot false, so the view returned is the layout root.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids in field order, and the first view not found among rootView's descendants ends the
   * search. If both etPassword and etUsuario are absent, only etPassword is reported.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.btCrearUsuario;
      Button btCrearUsuario = ViewBindings.findChildViewById(rootView, id);
      if (btCrearUsuario == null) {
        break missingId;
      }

      id = R.id.btIngreso;
      Button btIngreso = ViewBindings.findChildViewById(rootView, id);
      if (btIngreso == null) {
        break missingId;
      }

      id = R.id.btRecordarPas;
      Button btRecordarPas = ViewBindings.findChildViewById(rootView, id);
      if (btRecordarPas == null) {
        break missingId;
      }

      id = R.id.content_layout_center;
      LinearLayout contentLayoutCenter = ViewBindings.findChildViewById(rootView, id);
      if (contentLayoutCenter == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etUsuario;
      EditText etUsuario = ViewBindings.findChildViewById(rootView, id);
      if (etUsuario == null) {
        break missingId;
      }

      id = R.id.imageViewFooter;
      ImageView imageViewFooter = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFooter == null) {
        break missingId;
      }

      id = R.id.imageViewLogo;
      ImageView imageViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLogo == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast here means a root of another type
      // fails with a ClassCastException rather than the missing-view message.
      return new ActivityLoginBinding((LinearLayout) rootView, btCrearUsuario, btIngreso,
          btRecordarPas, contentLayoutCenter, etPassword, etUsuario, imageViewFooter, imageViewLogo);
    }
    // id still holds the value assigned just before the failed lookup, so the message names that
    // view by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the activity_cambiar_password layout: cancel and save buttons, two
 * password EditTexts, the content layout and an included toolbar. Views are found by id under the
 * root in a fixed order, and the first absent one aborts binding with an exception naming its
 * resource.
 */
package com.zalvilio.padres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvilio.padres.R;

public final class ActivityCambiarPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btCancelar;

  @NonNull
  public final Button btGuardar;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final EditText etNewPass;

  @NonNull
  public final EditText etRepeatPass;

  @NonNull
  public final ToolbarActionBarBinding toolbar;

  private ActivityCambiarPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull Button btCancelar, @NonNull Button btGuardar, @NonNull LinearLayout contentLayout,
      @NonNull EditText etNewPass, @NonNull EditText etRepeatPass,
      @NonNull ToolbarActionBarBinding toolbar) {
    this.rootView = rootView;
    this.btCancelar = btCancelar;
    this.btGuardar = btGuardar;
    this.contentLayout = contentLayout;
    this.etNewPass = etNewPass;
    this.etRepeatPass = etRepeatPass;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCambiarPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCambiarPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating with attachToParent false, which requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_cambiar_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCambiarPasswordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before every lookup; breaking out of the labeled block on a null result leaves
    // it pointing at the missing view.
    missingId: {
      id = R.id.btCancelar;
      Button btCancelar = ViewBindings.findChildViewById(rootView, id);
      if (btCancelar == null) {
        break missingId;
      }

      id = R.id.btGuardar;
      Button btGuardar = ViewBindings.findChildViewById(rootView, id);
      if (btGuardar == null) {
        break missingId;
      }

      // contentLayout is not looked up by id: it is the root view itself, so it and getRoot return
      // the same LinearLayout.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.etNewPass;
      EditText etNewPass = ViewBindings.findChildViewById(rootView, id);
      if (etNewPass == null) {
        break missingId;
      }

      id = R.id.etRepeatPass;
      EditText etRepeatPass = ViewBindings.findChildViewById(rootView, id);
      if (etRepeatPass == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar include gets its own binding built from the found view.
      ToolbarActionBarBinding binding_toolbar = ToolbarActionBarBinding.bind(toolbar);

      return new ActivityCambiarPasswordBinding((LinearLayout) rootView, btCancelar, btGuardar,
          contentLayout, etNewPass, etRepeatPass, binding_toolbar);
    }
    // getResourceName turns the numeric id into its full resource name for the message; a layout
    // lacking a required view therefore surfaces to callers as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the activity_registro layout. These are a LinearLayout
 * root holding the form fields, a student grid, an add-student button, save and cancel buttons, a
 * label and a nested toolbar binding. inflate builds the layout and hands it to bind. bind looks
 * up all thirteen children by id in a fixed order and throws a NullPointerException naming the
 * first id it cannot find. A layout that lacks any of these views therefore fails when it is
 * bound, not later when the view is used.
 */
package com.zalvilio.padres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvilio.padres.R;

/**
 * All fields are final and set once by the private constructor, so a binding only comes from
 * inflate or bind.
 */
public final class ActivityRegistroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btCancelar;

  @NonNull
  public final Button btGuardar;

  @NonNull
  public final EditText etApellidos;

  @NonNull
  public final EditText etCel;

  @NonNull
  public final EditText etColegio;

  @NonNull
  public final EditText etDoc;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etNombres;

  @NonNull
  public final EditText etTel;

  @NonNull
  public final GridView gvAlumnos;

  @NonNull
  public final ImageButton ibAgregarAlumno;

  /**
   * The included toolbar layout is reached through its own binding, not as a plain View.
   */
  @NonNull
  public final ToolbarActionBarBinding toolbar;

  @NonNull
  public final TextView tvAlumnos;

  private ActivityRegistroBinding(@NonNull LinearLayout rootView, @NonNull Button btCancelar,
      @NonNull Button btGuardar, @NonNull EditText etApellidos, @NonNull EditText etCel,
      @NonNull EditText etColegio, @NonNull EditText etDoc, @NonNull EditText etEmail,
      @NonNull EditText etNombres, @NonNull EditText etTel, @NonNull GridView gvAlumnos,
      @NonNull ImageButton ibAgregarAlumno, @NonNull ToolbarActionBarBinding toolbar,
      @NonNull TextView tvAlumnos) {
    this.rootView = rootView;
    this.btCancelar = btCancelar;
    this.btGuardar = btGuardar;
    this.etApellidos = etApellidos;
    this.etCel = etCel;
    this.etColegio = etColegio;
    this.etDoc = etDoc;
    this.etEmail = etEmail;
    this.etNombres = etNombres;
    this.etTel = etTel;
    this.gvAlumnos = gvAlumnos;
    this.ibAgregarAlumno = ibAgregarAlumno;
    this.toolbar = toolbar;
    this.tvAlumnos = tvAlumnos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegistroBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached, and the caller adds it to a hierarchy, for
    // example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the inflated root itself instead of the
    // parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_registro, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistroBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the missing view's
    // id, so one throw after the block serves all thirteen lookups.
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

      id = R.id.etApellidos;
      EditText etApellidos = ViewBindings.findChildViewById(rootView, id);
      if (etApellidos == null) {
        break missingId;
      }

      id = R.id.etCel;
      EditText etCel = ViewBindings.findChildViewById(rootView, id);
      if (etCel == null) {
        break missingId;
      }

      id = R.id.etColegio;
      EditText etColegio = ViewBindings.findChildViewById(rootView, id);
      if (etColegio == null) {
        break missingId;
      }

      id = R.id.etDoc;
      EditText etDoc = ViewBindings.findChildViewById(rootView, id);
      if (etDoc == null) {
        break missingId;
      }

      id = R.id.etEmail;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etNombres;
      EditText etNombres = ViewBindings.findChildViewById(rootView, id);
      if (etNombres == null) {
        break missingId;
      }

      id = R.id.etTel;
      EditText etTel = ViewBindings.findChildViewById(rootView, id);
      if (etTel == null) {
        break missingId;
      }

      id = R.id.gvAlumnos;
      GridView gvAlumnos = ViewBindings.findChildViewById(rootView, id);
      if (gvAlumnos == null) {
        break missingId;
      }

      id = R.id.ibAgregarAlumno;
      ImageButton ibAgregarAlumno = ViewBindings.findChildViewById(rootView, id);
      if (ibAgregarAlumno == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The include is found as a plain View; ToolbarActionBarBinding.bind then checks its own
      // children and may throw for them.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarActionBarBinding binding_toolbar = ToolbarActionBarBinding.bind(toolbar);

      id = R.id.tvAlumnos;
      TextView tvAlumnos = ViewBindings.findChildViewById(rootView, id);
      if (tvAlumnos == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityRegistroBinding((LinearLayout) rootView, btCancelar, btGuardar,
          etApellidos, etCel, etColegio, etDoc, etEmail, etNombres, etTel, gvAlumnos,
          ibAgregarAlumno, binding_toolbar, tvAlumnos);
    }
    // getResourceName turns the numeric id into its package:type/name form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

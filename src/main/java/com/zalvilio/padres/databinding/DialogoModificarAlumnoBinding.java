/*
 * Holds typed references to the views of the dialogo_modificar_alumno layout. It has the same
 * title, name, surname and document fields and save and cancel buttons as the add-student dialog,
 * plus a delete ImageButton. inflate builds the layout and passes it to bind. bind looks up the
 * seven children in a fixed order and throws a NullPointerException naming the first missing id,
 * so a layout that lacks one cannot produce a binding.
 */
package com.zalvilio.padres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvilio.padres.R;

/**
 * Only inflate and bind create instances; every view field is final and set once.
 */
public final class DialogoModificarAlumnoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btCancelar;

  @NonNull
  public final Button btGuardar;

  @NonNull
  public final EditText etApellidos;

  @NonNull
  public final EditText etDoc;

  @NonNull
  public final EditText etNombres;

  /**
   * Present only in this dialog, not in the add-student one, and checked by bind like the other
   * views.
   */
  @NonNull
  public final ImageButton ibBorrar;

  @NonNull
  public final TextView tvTitulo;

  private DialogoModificarAlumnoBinding(@NonNull LinearLayout rootView, @NonNull Button btCancelar,
      @NonNull Button btGuardar, @NonNull EditText etApellidos, @NonNull EditText etDoc,
      @NonNull EditText etNombres, @NonNull ImageButton ibBorrar, @NonNull TextView tvTitulo) {
    this.rootView = rootView;
    this.btCancelar = btCancelar;
    this.btGuardar = btGuardar;
    this.etApellidos = etApellidos;
    this.etDoc = etDoc;
    this.etNombres = etNombres;
    this.ibBorrar = ibBorrar;
    this.tvTitulo = tvTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogoModificarAlumnoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogoModificarAlumnoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so root is this layout's own top view even when a parent is
    // given.
    View root = inflater.inflate(R.layout.dialogo_modificar_alumno, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogoModificarAlumnoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each null lookup breaks out of the labeled block with id naming the missing view, so all
    // seven checks share one throw.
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

      id = R.id.etDoc;
      EditText etDoc = ViewBindings.findChildViewById(rootView, id);
      if (etDoc == null) {
        break missingId;
      }

      id = R.id.etNombres;
      EditText etNombres = ViewBindings.findChildViewById(rootView, id);
      if (etNombres == null) {
        break missingId;
      }

      id = R.id.ibBorrar;
      ImageButton ibBorrar = ViewBindings.findChildViewById(rootView, id);
      if (ibBorrar == null) {
        break missingId;
      }

      id = R.id.tvTitulo;
      TextView tvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (tvTitulo == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new DialogoModificarAlumnoBinding((LinearLayout) rootView, btCancelar, btGuardar,
          etApellidos, etDoc, etNombres, ibBorrar, tvTitulo);
    }
    // getResourceName gives the package:type/name form of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

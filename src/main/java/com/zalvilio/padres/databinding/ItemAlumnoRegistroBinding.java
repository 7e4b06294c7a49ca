/*
 * Holds a typed reference to the single TextView of the item_alumno_registro layout, inside its
 * LinearLayout root. inflate builds the layout and passes it to bind. bind finds tvNombreAlumno by
 * id, or throws a NullPointerException naming that id if the layout lacks it.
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

/**
 * The constructor is private, so instances come only from inflate or bind.
 */
public final class ItemAlumnoRegistroBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvNombreAlumno;

  private ItemAlumnoRegistroBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvNombreAlumno) {
    this.rootView = rootView;
    this.tvNombreAlumno = tvNombreAlumno;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlumnoRegistroBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent and is not attached; the caller places it in its
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlumnoRegistroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, so the returned view is always the item's
    // own root.
    View root = inflater.inflate(R.layout.item_alumno_registro, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlumnoRegistroBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // If the only lookup fails, the break leaves id holding tvNombreAlumno's id for the throw
    // below.
    missingId: {
      id = R.id.tvNombreAlumno;
      TextView tvNombreAlumno = ViewBindings.findChildViewById(rootView, id);
      if (tvNombreAlumno == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout for this cast to succeed.
      return new ItemAlumnoRegistroBinding((LinearLayout) rootView, tvNombreAlumno);
    }
    // The resource name turns the numeric id into readable text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the activity_alertas layout: a ListView, a title TextView
 * and an included toolbar wrapped in its own ToolbarActionBarBinding. Both inflate overloads end
 * in bind, which looks each view up by id under the root and builds the binding only when all of
 * them are found.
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

public final class ActivityAlertasBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvAlertas;

  @NonNull
  public final ToolbarActionBarBinding toolbar;

  @NonNull
  public final TextView tvTitulo;

  private ActivityAlertasBinding(@NonNull LinearLayout rootView, @NonNull ListView lvAlertas,
      @NonNull ToolbarActionBarBinding toolbar, @NonNull TextView tvTitulo) {
    this.rootView = rootView;
    this.lvAlertas = lvAlertas;
    this.toolbar = toolbar;
    this.tvTitulo = tvTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlertasBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlertasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added explicitly, so a true attachToParent requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_alertas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlertasBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so when a search fails the labeled break leaves
    // id naming the missing view for the exception below.
    missingId: {
      id = R.id.lvAlertas;
      ListView lvAlertas = ViewBindings.findChildViewById(rootView, id);
      if (lvAlertas == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The included toolbar is found as a plain View and then bound through its own layout's
      // binding.
      ToolbarActionBarBinding binding_toolbar = ToolbarActionBarBinding.bind(toolbar);

      id = R.id.tvTitulo;
      TextView tvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (tvTitulo == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top element must be one.
      return new ActivityAlertasBinding((LinearLayout) rootView, lvAlertas, binding_toolbar,
          tvTitulo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

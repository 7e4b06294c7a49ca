/*
 * Holds typed references to the activity_chat_usuarios layout: a ListView and an included toolbar.
 * The inflate overloads produce the root view and hand it to bind, which looks both children up by
 * id and throws if either is absent.
 */
package com.zalvilio.padres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvilio.padres.R;

public final class ActivityChatUsuariosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvUsuarios;

  @NonNull
  public final ToolbarActionBarBinding toolbar;

  private ActivityChatUsuariosBinding(@NonNull LinearLayout rootView,
      @NonNull ListView lvUsuarios, @NonNull ToolbarActionBarBinding toolbar) {
    this.rootView = rootView;
    this.lvUsuarios = lvUsuarios;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatUsuariosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatUsuariosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached by inflate itself; it is added to parent afterwards only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_chat_usuarios, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatUsuariosBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id first so that a failing one can break out with id still naming it.
    missingId: {
      id = R.id.lvUsuarios;
      ListView lvUsuarios = ViewBindings.findChildViewById(rootView, id);
      if (lvUsuarios == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarActionBarBinding binding_toolbar = ToolbarActionBarBinding.bind(toolbar);

      // The cast assumes the layout's top element is a LinearLayout.
      return new ActivityChatUsuariosBinding((LinearLayout) rootView, lvUsuarios, binding_toolbar);
    }
    // The id is converted to its resource name so the exception message names the view that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

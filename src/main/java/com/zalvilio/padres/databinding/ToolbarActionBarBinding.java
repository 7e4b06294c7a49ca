/*
 * Wraps the toolbar_action_bar layout, whose root is itself an androidx Toolbar with no child
 * views to look up. inflate builds the tree and passes the root to bind, which only checks it for
 * null and casts it.
 */
package com.zalvilio.padres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.zalvilio.padres.R;

public final class ToolbarActionBarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  private ToolbarActionBarBinding(@NonNull Toolbar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarActionBarBinding bind(@NonNull View rootView) {
    // The explicit check is needed because @NonNull is not enforced at run time; the message is
    // the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not an androidx.appcompat Toolbar.
    return new ToolbarActionBarBinding((Toolbar) rootView);
  }
}

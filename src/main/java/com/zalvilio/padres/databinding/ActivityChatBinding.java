/*
 * Holds typed references to the activity_chat layout: the message EditText, send ImageButton,
 * RecyclerView, title TextView and included toolbar. inflate always ends in bind, which resolves
 * every view by id under the root and throws naming the first one missing, so a caller either gets
 * all references non-null or no binding at all.
 */
package com.zalvilio.padres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvilio.padres.R;

public final class ActivityChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etMensaje;

  @NonNull
  public final ImageButton ibEnviar;

  @NonNull
  public final RecyclerView lvChat;

  @NonNull
  public final ToolbarActionBarBinding toolbar;

  @NonNull
  public final TextView tvTitulo;

  private ActivityChatBinding(@NonNull LinearLayout rootView, @NonNull EditText etMensaje,
      @NonNull ImageButton ibEnviar, @NonNull RecyclerView lvChat,
      @NonNull ToolbarActionBarBinding toolbar, @NonNull TextView tvTitulo) {
    this.rootView = rootView;
    this.etMensaje = etMensaje;
    this.ibEnviar = ibEnviar;
    this.lvChat = lvChat;
    this.toolbar = toolbar;
    this.tvTitulo = tvTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and attaches afterwards only when asked, so parent may be
    // null only when attachToParent is false.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order; the first one returning null exits the block with id still set
    // to that view's id.
    missingId: {
      id = R.id.etMensaje;
      EditText etMensaje = ViewBindings.findChildViewById(rootView, id);
      if (etMensaje == null) {
        break missingId;
      }

      id = R.id.ibEnviar;
      ImageButton ibEnviar = ViewBindings.findChildViewById(rootView, id);
      if (ibEnviar == null) {
        break missingId;
      }

      id = R.id.lvChat;
      // findChildViewById is generic, so the declared type acts as a cast; a different widget
      // class under this id would fail with ClassCastException.
      RecyclerView lvChat = ViewBindings.findChildViewById(rootView, id);
      if (lvChat == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Binding the include from the found view gives access to the toolbar's own children.
      ToolbarActionBarBinding binding_toolbar = ToolbarActionBarBinding.bind(toolbar);

      id = R.id.tvTitulo;
      TextView tvTitulo = ViewBindings.findChildViewById(rootView, id);
      if (tvTitulo == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded.
      return new ActivityChatBinding((LinearLayout) rootView, etMensaje, ibEnviar, lvChat,
          binding_toolbar, tvTitulo);
    }
    // Reached only through a break, with id holding the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

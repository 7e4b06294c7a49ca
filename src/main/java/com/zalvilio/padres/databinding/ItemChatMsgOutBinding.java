/*
 * Holds typed references to the views of the item_chat_msg_out layout: a LinearLayout root, a
 * TextView and a WebView. Both inflate overloads end in bind. bind looks up each child by id under
 * the root and builds the holder only when all of them are found; otherwise it throws, naming the
 * first id it could not find. Callers reach the children through the public final fields and the
 * root through getRoot.
 */
package com.zalvilio.padres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalvilio.padres.R;

public final class ItemChatMsgOutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMsgFecha;

  @NonNull
  public final WebView wvMsgChat;

  private ItemChatMsgOutBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMsgFecha,
      @NonNull WebView wvMsgChat) {
    this.rootView = rootView;
    this.tvMsgFecha = tvMsgFecha;
    this.wvMsgChat = wvMsgChat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatMsgOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatMsgOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, so the parent only supplies layout parameters
    // and the view is added by hand below; with attachToParent true and a null parent, addView
    // throws.
    View root = inflater.inflate(R.layout.item_chat_msg_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatMsgOutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id in id before searching, so a break out of this block leaves id at
    // the view that was not found; a layout lacking wvMsgChat, for example, reports that name.
    missingId: {
      id = R.id.tvMsgFecha;
      TextView tvMsgFecha = ViewBindings.findChildViewById(rootView, id);
      if (tvMsgFecha == null) {
        break missingId;
      }

      id = R.id.wvMsgChat;
      WebView wvMsgChat = ViewBindings.findChildViewById(rootView, id);
      if (wvMsgChat == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ItemChatMsgOutBinding((LinearLayout) rootView, tvMsgFecha, wvMsgChat);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

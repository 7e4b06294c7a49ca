/*
 * Inflates the activity_principal layout, whose root is a DrawerLayout, or wraps a view already
 * built from it. It exposes the layout's views plus two included layouts, the toolbar and the
 * drawer navigation view, each as its own nested binding. inflate builds the tree detached and
 * attaches it on request. bind then resolves each id in a fixed order, binding the includes as it
 * reaches them, and throws naming the first missing id. The drawerLayout field is not looked up:
 * it is the root itself, so it and getRoot() return the same object.
 */
package com.zalvilio.padres.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.zalvilio.padres.R;

public final class ActivityPrincipalBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final LinearLayout contentCentral;

  /**
   * The same object as rootView; bind takes it from the root instead of searching for it.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageSwitcher isFooter;

  @NonNull
  public final ImageView ivMensajes;

  @NonNull
  public final ImageView ivReladMap;

  @NonNull
  public final ImageView ivRuta;

  @NonNull
  public final LinearLayout layoutContentHeader;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final ToolbarActionBarBinding toolbar;

  /**
   * Bound from the id view_drawer_navigation. It holds the included layout's binding, and the view
   * itself is viewDrawerNavigation.getRoot().
   */
  @NonNull
  public final NavigationDrawerViewBinding viewDrawerNavigation;

  private ActivityPrincipalBinding(@NonNull DrawerLayout rootView,
      @NonNull LinearLayout contentCentral, @NonNull DrawerLayout drawerLayout,
      @NonNull ImageSwitcher isFooter, @NonNull ImageView ivMensajes,
      @NonNull ImageView ivReladMap, @NonNull ImageView ivRuta,
      @NonNull LinearLayout layoutContentHeader, @NonNull NavigationView navigationView,
      @NonNull ToolbarActionBarBinding toolbar,
      @NonNull NavigationDrawerViewBinding viewDrawerNavigation) {
    this.rootView = rootView;
    this.contentCentral = contentCentral;
    this.drawerLayout = drawerLayout;
    this.isFooter = isFooter;
    this.ivMensajes = ivMensajes;
    this.ivReladMap = ivReladMap;
    this.ivRuta = ivRuta;
    this.layoutContentHeader = layoutContentHeader;
    this.navigationView = navigationView;
    this.toolbar = toolbar;
    this.viewDrawerNavigation = viewDrawerNavigation;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrincipalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true requires a non-null parent, which also supplies layout params
   * during inflation.
   */
  @NonNull
  public static ActivityPrincipalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_principal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrincipalBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.contentCentral;
      LinearLayout contentCentral = ViewBindings.findChildViewById(rootView, id);
      if (contentCentral == null) {
        break missingId;
      }

      // The root is cast directly rather than searched for. A root that is not a DrawerLayout
      // therefore fails here with a ClassCastException, after contentCentral has already been
      // found.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.isFooter;
      ImageSwitcher isFooter = ViewBindings.findChildViewById(rootView, id);
      if (isFooter == null) {
        break missingId;
      }

      id = R.id.ivMensajes;
      ImageView ivMensajes = ViewBindings.findChildViewById(rootView, id);
      if (ivMensajes == null) {
        break missingId;
      }

      id = R.id.ivReladMap;
      ImageView ivReladMap = ViewBindings.findChildViewById(rootView, id);
      if (ivReladMap == null) {
        break missingId;
      }

      id = R.id.ivRuta;
      ImageView ivRuta = ViewBindings.findChildViewById(rootView, id);
      if (ivRuta == null) {
        break missingId;
      }

      id = R.id.layoutContentHeader;
      LinearLayout layoutContentHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutContentHeader == null) {
        break missingId;
      }

      id = R.id.navigationView;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      // The toolbar is bound as soon as it is found, so a fault inside its included layout stops
      // bind before view_drawer_navigation is checked.
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarActionBarBinding binding_toolbar = ToolbarActionBarBinding.bind(toolbar);

      id = R.id.view_drawer_navigation;
      View viewDrawerNavigation = ViewBindings.findChildViewById(rootView, id);
      if (viewDrawerNavigation == null) {
        break missingId;
      }
      NavigationDrawerViewBinding binding_viewDrawerNavigation = NavigationDrawerViewBinding.bind(viewDrawerNavigation);

      return new ActivityPrincipalBinding((DrawerLayout) rootView, contentCentral, drawerLayout,
          isFooter, ivMensajes, ivReladMap, ivRuta, layoutContentHeader, navigationView,
          binding_toolbar, binding_viewDrawerNavigation);
    }
    // id holds the last value set before the failed lookup. For instance, if only ivRuta is
    // absent, every earlier check passes and the message names ivRuta.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

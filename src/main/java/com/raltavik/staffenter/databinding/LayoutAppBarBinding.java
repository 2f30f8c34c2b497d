/*
 * Wraps an inflated app bar layout and exposes its toolbar, title, icon, the left and right
 * toolbar buttons with their wrappers, and a red indicator image as typed final fields. Callers
 * either use one of the two inflate methods, which both end in bind, or pass an already inflated
 * view to bind directly. bind looks up each child by ID in a fixed order and builds the binding
 * only when every lookup succeeds.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.raltavik.staffenter.R;
import com.raltavik.staffenter.utils.components.SquareWidthImageView;

public final class LayoutAppBarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final SquareWidthImageView btnToolbarLeft;

  @NonNull
  public final RelativeLayout btnToolbarLeftWrapper;

  @NonNull
  public final SquareWidthImageView btnToolbarRight;

  @NonNull
  public final ConstraintLayout btnToolbarRightWrapper;

  @NonNull
  public final ImageView ivRedIndicator;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarIcon;

  @NonNull
  public final TextView toolbarTitle;

  private LayoutAppBarBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull SquareWidthImageView btnToolbarLeft,
      @NonNull RelativeLayout btnToolbarLeftWrapper,
      @NonNull SquareWidthImageView btnToolbarRight,
      @NonNull ConstraintLayout btnToolbarRightWrapper, @NonNull ImageView ivRedIndicator,
      @NonNull Toolbar toolbar, @NonNull ImageView toolbarIcon, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnToolbarLeft = btnToolbarLeft;
    this.btnToolbarLeftWrapper = btnToolbarLeftWrapper;
    this.btnToolbarRight = btnToolbarRight;
    this.btnToolbarRightWrapper = btnToolbarRightWrapper;
    this.ivRedIndicator = ivRedIndicator;
    this.toolbar = toolbar;
    this.toolbarIcon = toolbarIcon;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAppBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAppBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always false here, even when attachToParent is true. The parent is still
    // passed so the root's layout params are built for it, and addView below does the attaching so
    // bind receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.layout_app_bar, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null when attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAppBarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the resource ID of the lookup being tried, and any failed lookup breaks out of this
    // block to the error code after it. For example, if the toolbar is missing, id still holds the
    // toolbar ID at the break, so the message names that view.
    missingId: {
      // Throws ClassCastException if the root is not an AppBarLayout; the root is never looked up
      // by ID, so it cannot cause the missing-view error.
      AppBarLayout appBarLayout = (AppBarLayout) rootView;

      id = sf.peopletech.checkinstaff.R.id.btnToolbarLeft;
      SquareWidthImageView btnToolbarLeft = rootView.findViewById(sf.peopletech.checkinstaff.R.id.btnToolbarLeft);
      if (btnToolbarLeft == null) {
        break missingId;
      }

      id = R.id.btnToolbarLeftWrapper;
      RelativeLayout btnToolbarLeftWrapper = rootView.findViewById(R.id.btnToolbarLeftWrapper);
      if (btnToolbarLeftWrapper == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.btnToolbarRight;
      SquareWidthImageView btnToolbarRight = rootView.findViewById(sf.peopletech.checkinstaff.R.id.btnToolbarRight);
      if (btnToolbarRight == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.btnToolbarRightWrapper;
      ConstraintLayout btnToolbarRightWrapper = rootView.findViewById(sf.peopletech.checkinstaff.R.id.btnToolbarRightWrapper);
      if (btnToolbarRightWrapper == null) {
        break missingId;
      }

      id = R.id.ivRedIndicator;
      ImageView ivRedIndicator = rootView.findViewById(R.id.ivRedIndicator);
      if (ivRedIndicator == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(sf.peopletech.checkinstaff.R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.toolbar_icon;
      ImageView toolbarIcon = rootView.findViewById(sf.peopletech.checkinstaff.R.id.toolbar_icon);
      if (toolbarIcon == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(sf.peopletech.checkinstaff.R.id.toolbar_title);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new LayoutAppBarBinding((AppBarLayout) rootView, appBarLayout, btnToolbarLeft,
          btnToolbarLeftWrapper, btnToolbarRight, btnToolbarRightWrapper, ivRedIndicator, toolbar,
          toolbarIcon, toolbarTitle);
    }
    // getResourceName turns the numeric ID into its full resource name for the message, and throws
    // Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

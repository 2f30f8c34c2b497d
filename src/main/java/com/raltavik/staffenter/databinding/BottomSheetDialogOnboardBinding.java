/*
 * Gives typed access to the views of the onboarding bottom sheet: a start button, a dismiss image,
 * an indicator row, a description text and a ViewPager2 under a ConstraintLayout root. Either
 * inflate builds the view tree and passes its root to bind, or a caller hands bind a view already
 * inflated from this layout. bind finds every child by id before calling the private constructor,
 * so an instance exists only with all fields non-null. A missing child instead ends in a
 * NullPointerException that names its id.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.raltavik.staffenter.R;

/**
 * A view binding class for the layout {@code bottom_sheet_dialog_onboard.xml}.
 */
public final class BottomSheetDialogOnboardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnStartApp;

  @NonNull
  public final AppCompatImageView ivDismiss;

  @NonNull
  public final LinearLayout llIndicators;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final ViewPager2 vpInfo;

  private BottomSheetDialogOnboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnStartApp, @NonNull AppCompatImageView ivDismiss,
      @NonNull LinearLayout llIndicators, @NonNull TextView tvDesc, @NonNull ViewPager2 vpInfo) {
    this.rootView = rootView;
    this.btnStartApp = btnStartApp;
    this.ivDismiss = ivDismiss;
    this.llIndicators = llIndicators;
    this.tvDesc = tvDesc;
    this.vpInfo = vpInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDialogOnboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets the parent but with attachToParent false, so the root takes layout params
   * from the parent without being added to it. addView then attaches it only on request. A true
   * flag with a null parent fails at addView.
   */
  @NonNull
  public static BottomSheetDialogOnboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_sheet_dialog_onboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDialogOnboardBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the one that is missing
    int id;
    // Lookups run in a fixed order, so if several views are missing, the first one here is the one
    // reported.
    missingId: {
      id = R.id.btnStartApp;
      MaterialButton btnStartApp = (MaterialButton) rootView.findViewById(id);
      if (btnStartApp == null) {
        break missingId;
      }

      id = R.id.ivDismiss;
      AppCompatImageView ivDismiss = (AppCompatImageView) rootView.findViewById(id);
      if (ivDismiss == null) {
        break missingId;
      }

      id = R.id.llIndicators;
      LinearLayout llIndicators = (LinearLayout) rootView.findViewById(id);
      if (llIndicators == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = (TextView) rootView.findViewById(id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.vpInfo;
      ViewPager2 vpInfo = (ViewPager2) rootView.findViewById(id);
      if (vpInfo == null) {
        break missingId;
      }

      // The root cast happens only after all children are found, and a root other than a
      // ConstraintLayout throws ClassCastException here.
      return new BottomSheetDialogOnboardBinding((ConstraintLayout) rootView, btnStartApp,
          ivDismiss, llIndicators, tvDesc, vpInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

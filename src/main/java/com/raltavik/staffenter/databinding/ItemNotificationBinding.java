/*
 * Binds one notification row: a ConstraintLayout root with arrow and red-dot image views, an info
 * LinearLayout, and title, date and branch-name text views. inflate builds the row, and bind finds
 * the six children by id in a fixed order, returning the binding only when all six exist. The
 * red-dot and arrow views are held like the others, so showing or hiding them is up to the caller.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.raltavik.staffenter.R;

/**
 * A view binding class for the layout {@code item_notification.xml}.
 */
public final class ItemNotificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivRedDot;

  /**
   * Held as a LinearLayout, so the cast in bind requires that type or a subclass under this id.
   */
  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final TextView tvBranchName;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameter order matches the lookup order in bind, and each argument is a view bind has already
   * found.
   */
  private ItemNotificationBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivArrow,
      @NonNull ImageView ivRedDot, @NonNull LinearLayout llInfo, @NonNull TextView tvBranchName,
      @NonNull TextView tvDate, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivRedDot = ivRedDot;
    this.llInfo = llInfo;
    this.tvBranchName = tvBranchName;
    this.tvDate = tvDate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent throws at addView, after the layout has already been
   * inflated.
   */
  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the one that is missing
    int id;
    // The first missing id in the order ivArrow, ivRedDot, llInfo, tvBranchName, tvDate, tvTitle
    // is the one reported, and views after it are not looked up.
    missingId: {
      id = R.id.ivArrow;
      ImageView ivArrow = (ImageView) rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivRedDot;
      ImageView ivRedDot = (ImageView) rootView.findViewById(id);
      if (ivRedDot == null) {
        break missingId;
      }

      id = R.id.llInfo;
      LinearLayout llInfo = (LinearLayout) rootView.findViewById(id);
      if (llInfo == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.tvBranchName;
      TextView tvBranchName = (TextView) rootView.findViewById(id);
      if (tvBranchName == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.tvDate;
      TextView tvDate = (TextView) rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.tvTitle;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // All six lookups succeeded, so the root cast to ConstraintLayout is the last step that can
      // still fail.
      return new ItemNotificationBinding((ConstraintLayout) rootView, ivArrow, ivRedDot, llInfo,
          tvBranchName, tvDate, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

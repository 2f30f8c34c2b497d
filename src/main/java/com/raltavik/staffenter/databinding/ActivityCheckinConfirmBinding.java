/*
 * Binds the check-in confirmation layout to typed fields, requiring each view to be present. The
 * inflate overloads inflate the layout and delegate to bind. bind resolves the app bar, which is
 * wrapped in its own nested binding, then the check-in button, two text views and an image button.
 * Lookups run in a set order. The first one that finds nothing ends binding with an exception
 * instead of returning a binding object. The LinearLayout root is kept privately and returned by
 * getRoot.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raltavik.staffenter.R;

public final class ActivityCheckinConfirmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutAppBarBinding appBarLayout;

  @NonNull
  public final Button checkinconfirmCheckinButton;

  @NonNull
  public final TextView confirmCheckinTimeTextView;

  @NonNull
  public final TextView confirmCheckinTypeTextView;

  @NonNull
  public final ImageButton step3ToStep1Button;

  /**
   * Private so that instances come only from bind, which passes this constructor views it has
   * already checked for null.
   */
  private ActivityCheckinConfirmBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutAppBarBinding appBarLayout, @NonNull Button checkinconfirmCheckinButton,
      @NonNull TextView confirmCheckinTimeTextView, @NonNull TextView confirmCheckinTypeTextView,
      @NonNull ImageButton step3ToStep1Button) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.checkinconfirmCheckinButton = checkinconfirmCheckinButton;
    this.confirmCheckinTimeTextView = confirmCheckinTimeTextView;
    this.confirmCheckinTypeTextView = confirmCheckinTypeTextView;
    this.step3ToStep1Button = step3ToStep1Button;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckinConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root gets no layout parameters derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckinConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; when attachToParent is true, addView attaches
    // the root below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_checkin_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckinConfirmBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path; id is written
    // before each findViewById, so after a break it identifies exactly the view that was missing.
    missingId: {
      id = R.id.appBarLayout;
      View appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }
      // Built only after the app bar view is known to be non-null, and before the remaining
      // lookups run.
      LayoutAppBarBinding binding_appBarLayout = LayoutAppBarBinding.bind(appBarLayout);

      id = R.id.checkinconfirmCheckinButton;
      Button checkinconfirmCheckinButton = rootView.findViewById(id);
      if (checkinconfirmCheckinButton == null) {
        break missingId;
      }

      id = R.id.confirmCheckinTimeTextView;
      TextView confirmCheckinTimeTextView = rootView.findViewById(id);
      if (confirmCheckinTimeTextView == null) {
        break missingId;
      }

      id = R.id.confirmCheckinTypeTextView;
      TextView confirmCheckinTypeTextView = rootView.findViewById(id);
      if (confirmCheckinTypeTextView == null) {
        break missingId;
      }

      id = R.id.step3ToStep1Button;
      // findViewById searches the root and its descendants; a view with this ID that is not an
      // ImageButton fails with ClassCastException instead of reaching the missing-ID path.
      ImageButton step3ToStep1Button = rootView.findViewById(id);
      if (step3ToStep1Button == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must itself be a LinearLayout for
      // the cast.
      return new ActivityCheckinConfirmBinding((LinearLayout) rootView, binding_appBarLayout,
          checkinconfirmCheckinButton, confirmCheckinTimeTextView, confirmCheckinTypeTextView,
          step3ToStep1Button);
    }
    // Only the first missing ID in lookup order is named, for example the time text view's name
    // when both text views are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

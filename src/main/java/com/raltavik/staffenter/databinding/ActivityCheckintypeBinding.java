/*
 * Gives typed access to the check-in type screen's views and checks that they are present when
 * binding. inflate inflates the layout and passes its root to bind, which finds the app bar
 * (wrapped in its own nested binding), the next button and the list view. The root view is stored
 * twice, as the private root and as the public checkintypeLayout field. If a lookup fails, an
 * exception naming the missing ID is thrown and no binding is returned.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.raltavik.staffenter.R;

public final class ActivityCheckintypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutAppBarBinding appBarLayout;

  @NonNull
  public final LinearLayout checkintypeLayout;

  @NonNull
  public final MaterialButton checkintypeNextButton;

  @NonNull
  public final ListView typesListView;

  /**
   * Called only from bind with non-null, already resolved views.
   */
  private ActivityCheckintypeBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutAppBarBinding appBarLayout, @NonNull LinearLayout checkintypeLayout,
      @NonNull MaterialButton checkintypeNextButton, @NonNull ListView typesListView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.checkintypeLayout = checkintypeLayout;
    this.checkintypeNextButton = checkintypeNextButton;
    this.typesListView = typesListView;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckintypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckintypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout parameters but never attaches; addView below does
    // that, and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_checkintype, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckintypeBinding bind(@NonNull View rootView) {
    int id;
    // id is updated ahead of each lookup so that a break leaves it pointing at the view that was
    // not found.
    missingId: {
      id = R.id.appBarLayout;
      View appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }
      LayoutAppBarBinding binding_appBarLayout = LayoutAppBarBinding.bind(appBarLayout);

      // Not looked up: the root itself is the layout exposed as checkintypeLayout, so the layout's
      // root must be a LinearLayout.
      LinearLayout checkintypeLayout = (LinearLayout) rootView;

      id = R.id.checkintypeNextButton;
      MaterialButton checkintypeNextButton = rootView.findViewById(id);
      if (checkintypeNextButton == null) {
        break missingId;
      }

      // This ID is taken from sf.peopletech.checkinstaff.R rather than the imported R, so the
      // lookup succeeds only if that value matches the ID used in the inflated layout.
      id = sf.peopletech.checkinstaff.R.id.typesListView;
      ListView typesListView = rootView.findViewById(id);
      if (typesListView == null) {
        break missingId;
      }

      return new ActivityCheckintypeBinding((LinearLayout) rootView, binding_appBarLayout,
          checkintypeLayout, checkintypeNextButton, typesListView);
    }
    // Turns id into its resource name for the message, for example the list view's name if only
    // the list is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the vaccine screen, whose ConstraintLayout root holds a single WebView. inflate builds the
 * tree, and bind looks the WebView up by id, returning a binding only if it is found.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.raltavik.staffenter.R;

/**
 * A view binding class for the layout {@code fragment_vaccine.xml}.
 */
public final class FragmentVaccineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Only the view reference is held; loading content and configuring the WebView are left to the
   * caller.
   */
  @NonNull
  public final WebView wvVaccine;

  private FragmentVaccineBinding(@NonNull ConstraintLayout rootView, @NonNull WebView wvVaccine) {
    this.rootView = rootView;
    this.wvVaccine = wvVaccine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVaccineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater sees the parent for layout params but does not attach the root. addView does that
   * only when attachToParent is true, and then parent must be non-null.
   */
  @NonNull
  public static FragmentVaccineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_vaccine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVaccineBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the one that is missing
    int id;
    missingId: {
      id = sf.peopletech.checkinstaff.R.id.wvVaccine;
      WebView wvVaccine = (WebView) rootView.findViewById(id);
      if (wvVaccine == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException at this cast.
      return new FragmentVaccineBinding((ConstraintLayout) rootView, wvVaccine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps an inflated duty list item whose root is a LinearLayout holding three text views for
 * branch, company and ID, exposed as final fields. Both inflate methods inflate the item layout
 * and hand its root to bind, which finds the three children by ID and fails on the first one that
 * is missing.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raltavik.staffenter.R;

public final class ProfileDutyItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView profileDutyBranch;

  @NonNull
  public final TextView profileDutyCompany;

  @NonNull
  public final TextView profileDutyId;

  private ProfileDutyItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView profileDutyBranch, @NonNull TextView profileDutyCompany,
      @NonNull TextView profileDutyId) {
    this.rootView = rootView;
    this.profileDutyBranch = profileDutyBranch;
    this.profileDutyCompany = profileDutyCompany;
    this.profileDutyId = profileDutyId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileDutyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileDutyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. When attachToParent is true the root is added
    // by hand next, which requires a non-null parent.
    View root = inflater.inflate(R.layout.profile_duty_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileDutyItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in branch, company, ID order, and id is set before each one. If only the company
    // view is missing, the exception reports the company ID.
    missingId: {
      id = R.id.profile_duty_branch;
      TextView profileDutyBranch = rootView.findViewById(R.id.profile_duty_branch);
      if (profileDutyBranch == null) {
        break missingId;
      }

      id = R.id.profile_duty_company;
      TextView profileDutyCompany = rootView.findViewById(R.id.profile_duty_company);
      if (profileDutyCompany == null) {
        break missingId;
      }

      id = R.id.profile_duty_id;
      TextView profileDutyId = rootView.findViewById(R.id.profile_duty_id);
      if (profileDutyId == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ProfileDutyItemBinding((LinearLayout) rootView, profileDutyBranch,
          profileDutyCompany, profileDutyId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

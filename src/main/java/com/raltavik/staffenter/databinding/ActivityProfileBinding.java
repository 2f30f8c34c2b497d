/*
 * Collects the views of the activity_profile layout into one object: an app bar wrapped with
 * LayoutAppBarBinding, a ListView, three text views, an update button and a ShapeableImageView.
 * The inflate overloads parse the layout and hand the root to bind, which must find all seven
 * children or it throws. Fields are final and set once in the private constructor, so a binding
 * keeps referring to the views found at bind time.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.raltavik.staffenter.R;

public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutAppBarBinding appBarLayout;

  @NonNull
  public final ListView profileDutyList;

  @NonNull
  public final TextView profileFirstnameTextView;

  @NonNull
  public final Button profileImageUpdateButton;

  @NonNull
  public final TextView profileLastnameTextView;

  @NonNull
  public final TextView profilePhonenoTextView;

  @NonNull
  public final ShapeableImageView profilePic;

  /**
   * Private, so the only way in is bind, which checks every view argument for null before calling
   * it.
   */
  private ActivityProfileBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutAppBarBinding appBarLayout, @NonNull ListView profileDutyList,
      @NonNull TextView profileFirstnameTextView, @NonNull Button profileImageUpdateButton,
      @NonNull TextView profileLastnameTextView, @NonNull TextView profilePhonenoTextView,
      @NonNull ShapeableImageView profilePic) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.profileDutyList = profileDutyList;
    this.profileFirstnameTextView = profileFirstnameTextView;
    this.profileImageUpdateButton = profileImageUpdateButton;
    this.profileLastnameTextView = profileLastnameTextView;
    this.profilePhonenoTextView = profilePhonenoTextView;
    this.profilePic = profilePic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent nothing can be attached, so the root comes back detached and its root layout_
    // attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind can also be called on a view inflated elsewhere, as long as its subtree contains every
   * required id and the root itself is a LinearLayout.
   */
  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appBarLayout;
      // findViewById searches the root and all its descendants, so a required view may sit at any
      // depth. If two views share an id, the first match is used.
      View appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }
      LayoutAppBarBinding binding_appBarLayout = LayoutAppBarBinding.bind(appBarLayout);

      id = sf.peopletech.checkinstaff.R.id.profile_duty_list;
      ListView profileDutyList = rootView.findViewById(id);
      if (profileDutyList == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.profile_firstname_TextView;
      TextView profileFirstnameTextView = rootView.findViewById(id);
      if (profileFirstnameTextView == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.profile_image_update_button;
      Button profileImageUpdateButton = rootView.findViewById(id);
      if (profileImageUpdateButton == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.profile_lastname_TextView;
      TextView profileLastnameTextView = rootView.findViewById(id);
      if (profileLastnameTextView == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.profile_phoneno_TextView;
      TextView profilePhonenoTextView = rootView.findViewById(id);
      if (profilePhonenoTextView == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.profile_pic;
      ShapeableImageView profilePic = rootView.findViewById(id);
      if (profilePic == null) {
        break missingId;
      }

      // Reaching this line means every lookup succeeded. The LinearLayout cast is the last check
      // and can still fail.
      return new ActivityProfileBinding((LinearLayout) rootView, binding_appBarLayout,
          profileDutyList, profileFirstnameTextView, profileImageUpdateButton,
          profileLastnameTextView, profilePhonenoTextView, profilePic);
    }
    // The message names the failing id. For example, a root without profile_pic gives "Missing
    // required view with ID: " followed by that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Maps the activity_registration layout onto fields under a ScrollView root: an app bar wrapped
 * with LayoutAppBarBinding, a profile image with its update button, eight EditText fields and a
 * submit button. inflate parses the layout and gives its root to bind. bind looks each child up in
 * the fixed order of the fields and builds the object only if all are found. The first missing
 * view ends the search with a NullPointerException naming its id, and views later in the order are
 * then never looked at.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.raltavik.staffenter.R;

/**
 * Each field is public and final, so callers read input and attach listeners through it directly
 * but cannot swap one view for another.
 */
public final class ActivityRegistrationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LayoutAppBarBinding appBarLayout;

  @NonNull
  public final Button regProfileImageUpdateButton;

  @NonNull
  public final ShapeableImageView regProfilePic;

  @NonNull
  public final EditText registrationEmailEdittext;

  @NonNull
  public final EditText registrationFirstnameEdittext;

  @NonNull
  public final EditText registrationHkid2Edittext;

  @NonNull
  public final EditText registrationHkidEdittext;

  @NonNull
  public final EditText registrationLastnameEdittext;

  @NonNull
  public final EditText registrationPassword2Edittext;

  @NonNull
  public final EditText registrationPasswordEdittext;

  @NonNull
  public final EditText registrationPhonenoEdittext;

  @NonNull
  public final Button submitButton;

  /**
   * The parameter list mirrors the field order, twelve views after the root, and bind is its only
   * caller.
   */
  private ActivityRegistrationBinding(@NonNull ScrollView rootView,
      @NonNull LayoutAppBarBinding appBarLayout, @NonNull Button regProfileImageUpdateButton,
      @NonNull ShapeableImageView regProfilePic, @NonNull EditText registrationEmailEdittext,
      @NonNull EditText registrationFirstnameEdittext,
      @NonNull EditText registrationHkid2Edittext, @NonNull EditText registrationHkidEdittext,
      @NonNull EditText registrationLastnameEdittext,
      @NonNull EditText registrationPassword2Edittext,
      @NonNull EditText registrationPasswordEdittext,
      @NonNull EditText registrationPhonenoEdittext, @NonNull Button submitButton) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.regProfileImageUpdateButton = regProfileImageUpdateButton;
    this.regProfilePic = regProfilePic;
    this.registrationEmailEdittext = registrationEmailEdittext;
    this.registrationFirstnameEdittext = registrationFirstnameEdittext;
    this.registrationHkid2Edittext = registrationHkid2Edittext;
    this.registrationHkidEdittext = registrationHkidEdittext;
    this.registrationLastnameEdittext = registrationLastnameEdittext;
    this.registrationPassword2Edittext = registrationPassword2Edittext;
    this.registrationPasswordEdittext = registrationPasswordEdittext;
    this.registrationPhonenoEdittext = registrationPhonenoEdittext;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout_ attributes become params for that parent.
    // Attaching is left to addView below, so bind always receives the layout's own root rather
    // than the parent.
    View root = inflater.inflate(R.layout.activity_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistrationBinding bind(@NonNull View rootView) {
    int id;
    // The label scopes the success path: every null check jumps past the return to the error
    // lines, carrying the failing id in id.
    missingId: {
      id = R.id.appBarLayout;
      View appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }
      LayoutAppBarBinding binding_appBarLayout = LayoutAppBarBinding.bind(appBarLayout);

      id = sf.peopletech.checkinstaff.R.id.reg_profile_image_update_button;
      Button regProfileImageUpdateButton = rootView.findViewById(id);
      if (regProfileImageUpdateButton == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.reg_profile_pic;
      ShapeableImageView regProfilePic = rootView.findViewById(id);
      if (regProfilePic == null) {
        break missingId;
      }

      id = R.id.registration_email_edittext;
      EditText registrationEmailEdittext = rootView.findViewById(id);
      if (registrationEmailEdittext == null) {
        break missingId;
      }

      id = R.id.registration_firstname_edittext;
      EditText registrationFirstnameEdittext = rootView.findViewById(id);
      if (registrationFirstnameEdittext == null) {
        break missingId;
      }

      // hkid2 is looked up before hkid, so if both are absent the error names
      // registration_hkid2_edittext.
      id = R.id.registration_hkid2_edittext;
      EditText registrationHkid2Edittext = rootView.findViewById(id);
      if (registrationHkid2Edittext == null) {
        break missingId;
      }

      id = R.id.registration_hkid_edittext;
      EditText registrationHkidEdittext = rootView.findViewById(id);
      if (registrationHkidEdittext == null) {
        break missingId;
      }

      id = R.id.registration_lastname_edittext;
      EditText registrationLastnameEdittext = rootView.findViewById(id);
      if (registrationLastnameEdittext == null) {
        break missingId;
      }

      // Likewise password2 precedes password, and whichever is absent first decides the error
      // message.
      id = R.id.registration_password2_edittext;
      EditText registrationPassword2Edittext = rootView.findViewById(id);
      if (registrationPassword2Edittext == null) {
        break missingId;
      }

      id = R.id.registration_password_edittext;
      EditText registrationPasswordEdittext = rootView.findViewById(id);
      if (registrationPasswordEdittext == null) {
        break missingId;
      }

      id = R.id.registration_phoneno_edittext;
      EditText registrationPhonenoEdittext = rootView.findViewById(id);
      if (registrationPhonenoEdittext == null) {
        break missingId;
      }

      // submitButton is checked last, so it is reported only when every other view was found.
      id = R.id.submitButton;
      Button submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order exactly. Several arguments
      // share the EditText type, so a swap would still compile but put views into the wrong
      // fields.
      return new ActivityRegistrationBinding((ScrollView) rootView, binding_appBarLayout,
          regProfileImageUpdateButton, regProfilePic, registrationEmailEdittext,
          registrationFirstnameEdittext, registrationHkid2Edittext, registrationHkidEdittext,
          registrationLastnameEdittext, registrationPassword2Edittext, registrationPasswordEdittext,
          registrationPhonenoEdittext, submitButton);
    }
    // getResources is read from the root view, so the name is resolved against the resources of
    // the context that inflated it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

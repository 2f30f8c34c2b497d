/*
 * Binds the forget-password layout's app bar, four text fields and submit button to typed fields.
 * Both inflate overloads inflate the layout and pass the root to bind, which resolves the views
 * one by one. The app bar is wrapped in its own nested binding before the others are looked up.
 * All IDs after the app bar come from sf.peopletech.checkinstaff.R rather than the imported R
 * class. The first lookup that returns null aborts binding with an exception naming that ID, so a
 * returned binding always has every field set.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raltavik.staffenter.R;

public final class ActivityForgetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutAppBarBinding appBarLayout;

  @NonNull
  public final EditText forgetHkid2Edittext;

  @NonNull
  public final EditText forgetHkidEdittext;

  @NonNull
  public final EditText forgetPasswordEdittext;

  @NonNull
  public final EditText forgetPhonenoEdittext;

  @NonNull
  public final Button forgetSubmitButton;

  /**
   * Only bind calls this, after confirming that each view exists.
   */
  private ActivityForgetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutAppBarBinding appBarLayout, @NonNull EditText forgetHkid2Edittext,
      @NonNull EditText forgetHkidEdittext, @NonNull EditText forgetPasswordEdittext,
      @NonNull EditText forgetPhonenoEdittext, @NonNull Button forgetSubmitButton) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.forgetHkid2Edittext = forgetHkid2Edittext;
    this.forgetHkidEdittext = forgetHkidEdittext;
    this.forgetPasswordEdittext = forgetPasswordEdittext;
    this.forgetPhonenoEdittext = forgetPhonenoEdittext;
    this.forgetSubmitButton = forgetSubmitButton;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot keeps the returned view the layout's own root, which bind
    // needs; attaching, if asked for, happens through addView and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_forget_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any failed lookup breaks out with id still set to the ID that was just tried,
    // and control goes to the exception below.
    missingId: {
      id = R.id.appBarLayout;
      View appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }
      LayoutAppBarBinding binding_appBarLayout = LayoutAppBarBinding.bind(appBarLayout);

      // This and the following IDs are read from sf.peopletech.checkinstaff.R, so each value must
      // match the ID in the inflated layout for the lookup to find its view.
      id = sf.peopletech.checkinstaff.R.id.forget_hkid2_edittext;
      EditText forgetHkid2Edittext = rootView.findViewById(id);
      if (forgetHkid2Edittext == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.forget_hkid_edittext;
      EditText forgetHkidEdittext = rootView.findViewById(id);
      if (forgetHkidEdittext == null) {
        break missingId;
      }

      // Lookups run in this fixed order; if the password field and the phone field are both
      // missing, only the password field's ID is reported.
      id = sf.peopletech.checkinstaff.R.id.forget_password_edittext;
      EditText forgetPasswordEdittext = rootView.findViewById(id);
      if (forgetPasswordEdittext == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.forget_phoneno_edittext;
      EditText forgetPhonenoEdittext = rootView.findViewById(id);
      if (forgetPhonenoEdittext == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.forget_submitButton;
      Button forgetSubmitButton = rootView.findViewById(id);
      if (forgetSubmitButton == null) {
        break missingId;
      }

      // Runs only when all six views were found; the cast requires the root to be a LinearLayout.
      return new ActivityForgetPasswordBinding((LinearLayout) rootView, binding_appBarLayout,
          forgetHkid2Edittext, forgetHkidEdittext, forgetPasswordEdittext, forgetPhonenoEdittext,
          forgetSubmitButton);
    }
    // getResourceName turns the numeric ID into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

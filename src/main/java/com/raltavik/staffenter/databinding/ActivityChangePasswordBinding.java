/*
 * Holds typed references to the change-password screen's views, checked for presence when binding.
 * inflate inflates the layout resource and passes the root to bind. bind finds the app bar, three
 * text fields and the confirm button in a fixed order. It wraps the app bar view in its own nested
 * binding. If any lookup returns null, no binding object is built and a NullPointerException
 * carrying the missing view's resource name is thrown instead. getRoot returns the LinearLayout
 * root for use as the screen's content view.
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

public final class ActivityChangePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutAppBarBinding appBarLayout;

  @NonNull
  public final EditText changeNewPassword2Edittext;

  @NonNull
  public final EditText changeNewPasswordEdittext;

  @NonNull
  public final EditText changeOldPasswordEdittext;

  @NonNull
  public final Button changePasswordconfirmButton;

  /**
   * Reached only from bind once every view has been found, so all stored references are non-null.
   */
  private ActivityChangePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutAppBarBinding appBarLayout, @NonNull EditText changeNewPassword2Edittext,
      @NonNull EditText changeNewPasswordEdittext, @NonNull EditText changeOldPasswordEdittext,
      @NonNull Button changePasswordconfirmButton) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.changeNewPassword2Edittext = changeNewPassword2Edittext;
    this.changeNewPasswordEdittext = changeNewPasswordEdittext;
    this.changeOldPasswordEdittext = changeOldPasswordEdittext;
    this.changePasswordconfirmButton = changePasswordconfirmButton;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is inflated without parent-derived layout
    // parameters and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here and attaching is done by hand below, so bind always receives
    // the layout's own root and not the parent; a true attachToParent with a null parent throws on
    // addView.
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
    int id;
    // Each successful lookup falls through to the next; the first null breaks out with id still
    // set to that view's ID, so only the first missing view is reported even if several are
    // absent.
    missingId: {
      id = R.id.appBarLayout;
      View appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }
      LayoutAppBarBinding binding_appBarLayout = LayoutAppBarBinding.bind(appBarLayout);

      // The generic findViewById result is assigned as EditText, so a view with this ID of some
      // other type causes a ClassCastException rather than the missing-view exception.
      id = R.id.change_new_password2_edittext;
      EditText changeNewPassword2Edittext = rootView.findViewById(id);
      if (changeNewPassword2Edittext == null) {
        break missingId;
      }

      id = R.id.change_new_password_edittext;
      EditText changeNewPasswordEdittext = rootView.findViewById(id);
      if (changeNewPasswordEdittext == null) {
        break missingId;
      }

      id = R.id.change_old_password_edittext;
      EditText changeOldPasswordEdittext = rootView.findViewById(id);
      if (changeOldPasswordEdittext == null) {
        break missingId;
      }

      id = R.id.changePasswordconfirmButton;
      Button changePasswordconfirmButton = rootView.findViewById(id);
      if (changePasswordconfirmButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivityChangePasswordBinding((LinearLayout) rootView, binding_appBarLayout,
          changeNewPassword2Edittext, changeNewPasswordEdittext, changeOldPasswordEdittext,
          changePasswordconfirmButton);
    }
    // Resolves id to a resource name, for example the name for R.id.changePasswordconfirmButton if
    // that button alone is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

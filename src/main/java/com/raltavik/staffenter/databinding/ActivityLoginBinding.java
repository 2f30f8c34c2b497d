/*
 * Holds typed references to the twelve views of the login screen, whose root is a ScrollView, and
 * checks that all of them exist when binding. Unlike the other screens' bindings, this one has no
 * app bar and no nested binding. inflate inflates the layout and hands its root to bind. bind
 * looks up each view by ID in a fixed order and builds the binding only after all twelve are
 * found. A missing view ends binding with a NullPointerException naming its resource ID. getRoot
 * returns the ScrollView root for use as the activity's content.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.raltavik.staffenter.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button forgetPasswordButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Button languageSettingButton;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final CardView loginButtonWrapper;

  @NonNull
  public final TextView loginCaution;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final CardView passwordWrapper;

  @NonNull
  public final Button registrationButton;

  @NonNull
  public final TextView tvCopyright;

  @NonNull
  public final EditText usernameEditText;

  @NonNull
  public final CardView usernameWrapper;

  /**
   * Private and reached only through bind, so every reference passed in has already been checked
   * for null.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull Button forgetPasswordButton,
      @NonNull ImageView imageView, @NonNull Button languageSettingButton,
      @NonNull Button loginButton, @NonNull CardView loginButtonWrapper,
      @NonNull TextView loginCaution, @NonNull EditText passwordEditText,
      @NonNull CardView passwordWrapper, @NonNull Button registrationButton,
      @NonNull TextView tvCopyright, @NonNull EditText usernameEditText,
      @NonNull CardView usernameWrapper) {
    this.rootView = rootView;
    this.forgetPasswordButton = forgetPasswordButton;
    this.imageView = imageView;
    this.languageSettingButton = languageSettingButton;
    this.loginButton = loginButton;
    this.loginButtonWrapper = loginButtonWrapper;
    this.loginCaution = loginCaution;
    this.passwordEditText = passwordEditText;
    this.passwordWrapper = passwordWrapper;
    this.registrationButton = registrationButton;
    this.tvCopyright = tvCopyright;
    this.usernameEditText = usernameEditText;
    this.usernameWrapper = usernameWrapper;
  }

  @NonNull
  @Override
  public ScrollView getRoot() {
    // Returns the root view of the inflated layout itself, not a child of it.
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout parameters; the inflater never attaches, and addView
    // below does it when requested, which fails if parent is null.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup either falls through to the next or breaks here; because id is assigned first,
    // a break always leaves id equal to the view that failed, for example R.id.login_caution when
    // the caution text is absent.
    missingId: {
      id = R.id.forget_password_button;
      // The generic findViewById result is assigned to a Button; a view with this ID of another
      // type causes a ClassCastException instead of the missing-view exception.
      Button forgetPasswordButton = rootView.findViewById(id);
      if (forgetPasswordButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.language_setting_button;
      Button languageSettingButton = rootView.findViewById(id);
      if (languageSettingButton == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      // The three CardView lookups must find androidx CardView instances, the wrapper type
      // imported here, or the assignment fails.
      id = R.id.loginButtonWrapper;
      CardView loginButtonWrapper = rootView.findViewById(id);
      if (loginButtonWrapper == null) {
        break missingId;
      }

      id = R.id.login_caution;
      TextView loginCaution = rootView.findViewById(id);
      if (loginCaution == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      EditText passwordEditText = rootView.findViewById(id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.passwordWrapper;
      CardView passwordWrapper = rootView.findViewById(id);
      if (passwordWrapper == null) {
        break missingId;
      }

      id = R.id.registration_button;
      Button registrationButton = rootView.findViewById(id);
      if (registrationButton == null) {
        break missingId;
      }

      // Lookups run in this order, so when several views are missing, the exception names only the
      // earliest one, such as tvCopyright ahead of usernameEditText.
      id = R.id.tvCopyright;
      TextView tvCopyright = rootView.findViewById(id);
      if (tvCopyright == null) {
        break missingId;
      }

      id = R.id.usernameEditText;
      EditText usernameEditText = rootView.findViewById(id);
      if (usernameEditText == null) {
        break missingId;
      }

      id = R.id.usernameWrapper;
      CardView usernameWrapper = rootView.findViewById(id);
      if (usernameWrapper == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeeded; the root must be a ScrollView for this
      // cast to succeed.
      return new ActivityLoginBinding((ScrollView) rootView, forgetPasswordButton, imageView,
          languageSettingButton, loginButton, loginButtonWrapper, loginCaution, passwordEditText,
          passwordWrapper, registrationButton, tvCopyright, usernameEditText, usernameWrapper);
    }
    // Converts id into its resource name so that the message names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

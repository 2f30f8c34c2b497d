/*
 * Binds the profile screen: a ScrollView root holding eleven TextViews and a RecyclerView. inflate
 * creates the tree, and bind fetches the twelve children by id in a fixed order. It then builds
 * the binding through the private constructor, so an instance never has a null field. The first
 * child missing in that order stops the lookups and is named in a NullPointerException.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.raltavik.staffenter.R;

/**
 * A view binding class for the layout {@code fragment_profile.xml}.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * The root is a ScrollView, so getRoot returns that type and bind requires the passed view to be
   * one.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Declared as TextView, so the layout may put any TextView subclass, such as a Button, under
   * this id without failing the cast.
   */
  @NonNull
  public final TextView logoutButton;

  @NonNull
  public final TextView mapAccountTextview;

  @NonNull
  public final TextView mapOthersTextview;

  @NonNull
  public final TextView mapPhoneno;

  @NonNull
  public final TextView mapUsername;

  @NonNull
  public final TextView profileChangePasswordTextView;

  @NonNull
  public final TextView profileLanguageSetting;

  @NonNull
  public final TextView profileProfileTextView;

  @NonNull
  public final TextView profileTncTextView;

  /**
   * The only child that is not a TextView; this class finds it but sets no adapter or layout
   * manager.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvPrivacyPolicy;

  /**
   * Arguments follow the same order as the lookups in bind, which is alphabetical by id. Adding a
   * view means adding a matching parameter, field assignment and lookup.
   */
  private FragmentProfileBinding(@NonNull ScrollView rootView, @NonNull TextView logoutButton,
      @NonNull TextView mapAccountTextview, @NonNull TextView mapOthersTextview,
      @NonNull TextView mapPhoneno, @NonNull TextView mapUsername,
      @NonNull TextView profileChangePasswordTextView,
      @NonNull TextView profileLanguageSetting, @NonNull TextView profileProfileTextView,
      @NonNull TextView profileTncTextView, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvAppVersion, @NonNull TextView tvPrivacyPolicy) {
    this.rootView = rootView;
    this.logoutButton = logoutButton;
    this.mapAccountTextview = mapAccountTextview;
    this.mapOthersTextview = mapOthersTextview;
    this.mapPhoneno = mapPhoneno;
    this.mapUsername = mapUsername;
    this.profileChangePasswordTextView = profileChangePasswordTextView;
    this.profileLanguageSetting = profileLanguageSetting;
    this.profileProfileTextView = profileProfileTextView;
    this.profileTncTextView = profileTncTextView;
    this.recyclerView = recyclerView;
    this.tvAppVersion = tvAppVersion;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added with addView
   * after inflation rather than by the inflater.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the one that is missing
    int id;
    // Twelve lookups share this one block, and any null breaks out at once, skipping the remaining
    // lookups and the constructor.
    missingId: {
      id = R.id.logoutButton;
      TextView logoutButton = (TextView) rootView.findViewById(id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.map_account_textview;
      TextView mapAccountTextview = (TextView) rootView.findViewById(id);
      if (mapAccountTextview == null) {
        break missingId;
      }

      id = R.id.map_others_textview;
      TextView mapOthersTextview = (TextView) rootView.findViewById(id);
      if (mapOthersTextview == null) {
        break missingId;
      }

      id = R.id.map_phoneno;
      TextView mapPhoneno = (TextView) rootView.findViewById(id);
      if (mapPhoneno == null) {
        break missingId;
      }

      id = R.id.map_username;
      TextView mapUsername = (TextView) rootView.findViewById(id);
      if (mapUsername == null) {
        break missingId;
      }

      id = R.id.profile_change_password_TextView;
      TextView profileChangePasswordTextView = (TextView) rootView.findViewById(id);
      if (profileChangePasswordTextView == null) {
        break missingId;
      }

      id = R.id.profile_language_setting;
      TextView profileLanguageSetting = (TextView) rootView.findViewById(id);
      if (profileLanguageSetting == null) {
        break missingId;
      }

      id = R.id.profile_profile_TextView;
      TextView profileProfileTextView = (TextView) rootView.findViewById(id);
      if (profileProfileTextView == null) {
        break missingId;
      }

      id = R.id.profile_tnc_TextView;
      TextView profileTncTextView = (TextView) rootView.findViewById(id);
      if (profileTncTextView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The cast needs the androidx RecyclerView or a subclass; another view under this id throws
      // ClassCastException.
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = (TextView) rootView.findViewById(id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvPrivacyPolicy;
      TextView tvPrivacyPolicy = (TextView) rootView.findViewById(id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      // The ScrollView cast runs last, after every child is found, and a different root type
      // throws ClassCastException here.
      return new FragmentProfileBinding((ScrollView) rootView, logoutButton, mapAccountTextview,
          mapOthersTextview, mapPhoneno, mapUsername, profileChangePasswordTextView,
          profileLanguageSetting, profileProfileTextView, profileTncTextView, recyclerView,
          tvAppVersion, tvPrivacyPolicy);
    }
    // For example, with logoutButton and the two map_*_textview views present but map_phoneno
    // absent, the fourth lookup breaks and the message names map_phoneno.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

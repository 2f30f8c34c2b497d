/*
 * Gives typed access to the views of the activity_notification_details layout: an app bar wrapped
 * with LayoutAppBarBinding, an image, three text views and a WebView inside a ScrollView root.
 * inflate parses the layout and defers to bind, which finds each child in a fixed order. bind
 * returns the filled object only when all six are present. If any is missing, the search stops
 * there and a NullPointerException naming that view's id is thrown.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raltavik.staffenter.R;

/**
 * Instances are built only by bind, after every view has been checked for null, so the NonNull
 * fields hold non-null views.
 */
public final class ActivityNotificationDetailsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LayoutAppBarBinding appBarLayout;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvBranchName;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView wvContent;

  private ActivityNotificationDetailsBinding(@NonNull ScrollView rootView,
      @NonNull LayoutAppBarBinding appBarLayout, @NonNull ImageView ivImage,
      @NonNull TextView tvBranchName, @NonNull TextView tvDate, @NonNull TextView tvTitle,
      @NonNull WebView wvContent) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.ivImage = ivImage;
    this.tvBranchName = tvBranchName;
    this.tvDate = tvDate;
    this.tvTitle = tvTitle;
    this.wvContent = wvContent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater ignores the root element's layout_ attributes, so the root
    // has no layout params until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_notification_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appBarLayout;
      View appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }
      // The app bar child is wrapped in its own binding object, so callers reach its views through
      // appBarLayout rather than through this class.
      LayoutAppBarBinding binding_appBarLayout = LayoutAppBarBinding.bind(appBarLayout);

      id = R.id.ivImage;
      ImageView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.tvBranchName;
      TextView tvBranchName = rootView.findViewById(id);
      if (tvBranchName == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.tvDate;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = sf.peopletech.checkinstaff.R.id.wvContent;
      WebView wvContent = rootView.findViewById(id);
      if (wvContent == null) {
        break missingId;
      }

      // The ScrollView cast fails with ClassCastException if bind is handed a root of another
      // type.
      return new ActivityNotificationDetailsBinding((ScrollView) rootView, binding_appBarLayout,
          ivImage, tvBranchName, tvDate, tvTitle, wvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the activity_static_web layout: a LinearLayout root with an app bar and one WebView. The
 * inflate overloads hand the parsed root to bind. bind finds the app bar, wraps it with
 * LayoutAppBarBinding, then finds the WebView, and any miss ends in a NullPointerException naming
 * the absent id.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raltavik.staffenter.R;

public final class ActivityStaticWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutAppBarBinding appBarLayout;

  @NonNull
  public final WebView staticWebView;

  private ActivityStaticWebBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutAppBarBinding appBarLayout, @NonNull WebView staticWebView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.staticWebView = staticWebView;
  }

  /**
   * Returns the same LinearLayout that bind received, typed narrowly so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStaticWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStaticWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_static_web, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it. The returned
    // binding still wraps the layout root, not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStaticWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appBarLayout;
      View appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }
      LayoutAppBarBinding binding_appBarLayout = LayoutAppBarBinding.bind(appBarLayout);

      id = R.id.staticWebView;
      WebView staticWebView = rootView.findViewById(id);
      if (staticWebView == null) {
        break missingId;
      }

      return new ActivityStaticWebBinding((LinearLayout) rootView, binding_appBarLayout,
          staticWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

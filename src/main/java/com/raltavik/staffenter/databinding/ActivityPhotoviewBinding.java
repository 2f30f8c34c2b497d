/*
 * Binds the activity_photoview layout, whose LinearLayout root holds an app bar, camera and retake
 * buttons, a preview image, a next button and a ZXingScannerView. inflate parses the layout and
 * passes the root to bind. bind fetches each child by id in order and throws a
 * NullPointerException naming the first one not found. The returned object exposes each of these
 * views as a final field.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.raltavik.staffenter.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public final class ActivityPhotoviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutAppBarBinding appBarLayout;

  @NonNull
  public final Button cameraButton;

  @NonNull
  public final ImageView photoPreviewImageView;

  @NonNull
  public final MaterialButton photoViewNextButton;

  /**
   * Points to the root view itself, the same object getRoot returns, not to a nested layout.
   */
  @NonNull
  public final LinearLayout photoviewLayout;

  @NonNull
  public final ZXingScannerView qrScanner;

  @NonNull
  public final Button retakeButton;

  private ActivityPhotoviewBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutAppBarBinding appBarLayout, @NonNull Button cameraButton,
      @NonNull ImageView photoPreviewImageView, @NonNull MaterialButton photoViewNextButton,
      @NonNull LinearLayout photoviewLayout, @NonNull ZXingScannerView qrScanner,
      @NonNull Button retakeButton) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.cameraButton = cameraButton;
    this.photoPreviewImageView = photoPreviewImageView;
    this.photoViewNextButton = photoViewNextButton;
    this.photoviewLayout = photoviewLayout;
    this.qrScanner = qrScanner;
    this.retakeButton = retakeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotoviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotoviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_photoview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotoviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appBarLayout;
      View appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }
      LayoutAppBarBinding binding_appBarLayout = LayoutAppBarBinding.bind(appBarLayout);

      id = R.id.cameraButton;
      Button cameraButton = rootView.findViewById(id);
      if (cameraButton == null) {
        break missingId;
      }

      id = R.id.photoPreviewImageView;
      ImageView photoPreviewImageView = rootView.findViewById(id);
      if (photoPreviewImageView == null) {
        break missingId;
      }

      id = R.id.photoView_nextButton;
      MaterialButton photoViewNextButton = rootView.findViewById(id);
      if (photoViewNextButton == null) {
        break missingId;
      }

      // No lookup is needed because this field is the root. The cast runs before the remaining
      // checks, so a root that is not a LinearLayout throws ClassCastException even if later views
      // are missing.
      LinearLayout photoviewLayout = (LinearLayout) rootView;

      id = R.id.qrScanner;
      // findViewById returns the view already typed as ZXingScannerView. If a view with this id
      // exists but is another type, the assignment fails with ClassCastException rather than
      // reaching the null check.
      ZXingScannerView qrScanner = rootView.findViewById(id);
      if (qrScanner == null) {
        break missingId;
      }

      id = R.id.retakeButton;
      Button retakeButton = rootView.findViewById(id);
      if (retakeButton == null) {
        break missingId;
      }

      return new ActivityPhotoviewBinding((LinearLayout) rootView, binding_appBarLayout,
          cameraButton, photoPreviewImageView, photoViewNextButton, photoviewLayout, qrScanner,
          retakeButton);
    }
    // Reached only through a break, when id still names the view whose lookup returned null. For
    // example, a missing retakeButton yields a message ending in that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

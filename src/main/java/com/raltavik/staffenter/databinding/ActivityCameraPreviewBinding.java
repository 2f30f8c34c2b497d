/*
 * Holds typed references to the views of the camera preview layout and checks, when binding, that
 * each required one exists. Either inflate overload inflates the layout and passes its root to
 * bind. bind looks up the app bar, the capture button and the preview surface by ID, and wraps the
 * app bar view in its own nested binding. The root view is used both as the private root and as
 * the public clRootView field. If any view is missing, binding stops with an exception naming that
 * ID, so a caller never gets a partly filled binding.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.raltavik.staffenter.R;

public final class ActivityCameraPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutAppBarBinding appBarLayout;

  @NonNull
  public final Button cameraCaptureButton;

  @NonNull
  public final ConstraintLayout clRootView;

  @NonNull
  public final PreviewView previewView;

  /**
   * Only bind calls this, and only after every lookup has found its view, so none of these fields
   * is null.
   */
  private ActivityCameraPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutAppBarBinding appBarLayout, @NonNull Button cameraCaptureButton,
      @NonNull ConstraintLayout clRootView, @NonNull PreviewView previewView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.cameraCaptureButton = cameraCaptureButton;
    this.clRootView = clRootView;
    this.previewView = previewView;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout parameters for the root, but attaching
    // is left false and done by addView below; when attachToParent is true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.activity_camera_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraPreviewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the ID that failed; if the
    // capture button is absent, id equals R.id.camera_capture_button and the message names it.
    missingId: {
      id = R.id.appBarLayout;
      View appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }
      LayoutAppBarBinding binding_appBarLayout = LayoutAppBarBinding.bind(appBarLayout);

      id = R.id.camera_capture_button;
      Button cameraCaptureButton = rootView.findViewById(id);
      if (cameraCaptureButton == null) {
        break missingId;
      }

      // This is not a lookup: the root doubles as clRootView, so the layout's root must be a
      // ConstraintLayout or the cast throws ClassCastException.
      ConstraintLayout clRootView = (ConstraintLayout) rootView;

      id = R.id.previewView;
      PreviewView previewView = rootView.findViewById(id);
      if (previewView == null) {
        break missingId;
      }

      return new ActivityCameraPreviewBinding((ConstraintLayout) rootView, binding_appBarLayout,
          cameraCaptureButton, clRootView, previewView);
    }
    // Converts the numeric ID into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the activity_scan_qr layout, a LinearLayout root holding an app bar and a
 * ZXingScannerView, so callers reach both through fields. inflate parses the layout and passes its
 * root to bind. bind looks up the app bar first and the scanner second, and throws a
 * NullPointerException naming whichever is missing first.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raltavik.staffenter.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public final class ActivityScanQrBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutAppBarBinding appBarLayout;

  /**
   * Typed as ZXingScannerView from the me.dm7 barcode scanner library, so the scanner's own
   * methods can be called on it without casting.
   */
  @NonNull
  public final ZXingScannerView qrScanner;

  private ActivityScanQrBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutAppBarBinding appBarLayout, @NonNull ZXingScannerView qrScanner) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.qrScanner = qrScanner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_scan_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanQrBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.appBarLayout;
      View appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }
      LayoutAppBarBinding binding_appBarLayout = LayoutAppBarBinding.bind(appBarLayout);

      id = R.id.qrScanner;
      ZXingScannerView qrScanner = rootView.findViewById(id);
      if (qrScanner == null) {
        break missingId;
      }

      // Only two lookups stand between the root and success, and the root must also be a
      // LinearLayout or this cast throws.
      return new ActivityScanQrBinding((LinearLayout) rootView, binding_appBarLayout, qrScanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

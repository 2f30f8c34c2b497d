/*
 * Binds one miniapp item: a LinearLayout root with a circular image view from the CircleImageView
 * library and a text label. inflate creates the item, optionally attached to a parent, and bind
 * finds both children by id in order, image first. Because of that order, a missing image is the
 * one reported even when the label is missing too.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raltavik.staffenter.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A view binding class for the layout {@code item_miniapp.xml}.
 */
public final class ItemMiniappBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView itemImageView;

  @NonNull
  public final TextView itemTextView;

  /**
   * Private; bind calls it only after both lookups return non-null views.
   */
  private ItemMiniappBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView itemImageView, @NonNull TextView itemTextView) {
    this.rootView = rootView;
    this.itemImageView = itemImageView;
    this.itemTextView = itemTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMiniappBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMiniappBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_miniapp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMiniappBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the one that is missing
    int id;
    missingId: {
      id = R.id.item_imageView;
      // A view with this id that is not a CircleImageView fails the cast with ClassCastException
      // instead of producing the missing-id error.
      CircleImageView itemImageView = (CircleImageView) rootView.findViewById(id);
      if (itemImageView == null) {
        break missingId;
      }

      id = R.id.item_textView;
      TextView itemTextView = (TextView) rootView.findViewById(id);
      if (itemTextView == null) {
        break missingId;
      }

      return new ItemMiniappBinding((LinearLayout) rootView, itemImageView, itemTextView);
    }
    // Runs only after a break, with id set to the failed lookup, either R.id.item_imageView or
    // R.id.item_textView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

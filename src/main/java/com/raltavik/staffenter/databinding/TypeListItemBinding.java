/*
 * Wraps a list item layout whose root is a single TextView, so the binding holds no child fields
 * and the root is the only view it exposes.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raltavik.staffenter.R;

public final class TypeListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private TypeListItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TypeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TypeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.type_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TypeListItemBinding bind(@NonNull View rootView) {
    // With no child lookups, this explicit check is the only validation. A non-null root that is
    // not a TextView fails instead at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TypeListItemBinding((TextView) rootView);
  }
}

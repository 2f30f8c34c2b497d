/*
 * Binds the check-in list header layout, whose LinearLayout root holds one TextView. inflate
 * creates the tree and routes it through bind, which looks the text view up by id and either
 * returns a binding holding both views or throws.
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

/**
 * A view binding class for the layout {@code checkin_list_header.xml}.
 */
public final class CheckinListHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView checkinListHeaderTextView;

  /**
   * Private, so only bind creates instances, and bind passes only a view it has found.
   */
  private CheckinListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView checkinListHeaderTextView) {
    this.rootView = rootView;
    this.checkinListHeaderTextView = checkinListHeaderTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckinListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must be non-null, since the root is added to it with
   * addView after inflation.
   */
  @NonNull
  public static CheckinListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.checkin_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckinListHeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the one that is missing
    int id;
    missingId: {
      id = R.id.checkinList_headerTextView;
      TextView checkinListHeaderTextView = (TextView) rootView.findViewById(id);
      if (checkinListHeaderTextView == null) {
        break missingId;
      }

      return new CheckinListHeaderBinding((LinearLayout) rootView, checkinListHeaderTextView);
    }
    // Reached only through the break, with id still holding the lookup that returned null;
    // getResourceName turns it into the full resource name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

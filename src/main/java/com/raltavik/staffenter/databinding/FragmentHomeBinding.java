/*
 * Binds the home screen layout: a LinearLayout root with a today text view, a check-in button and
 * a ListView for check-ins. inflate creates the tree, and bind collects the three children by id.
 * bind returns a binding only when all three are present; otherwise it throws a
 * NullPointerException that names the first missing one.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.raltavik.staffenter.R;

/**
 * A view binding class for the layout {@code fragment_home.xml}.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A plain ListView, so its rows come from whatever adapter the caller sets; this class does not
   * touch it.
   */
  @NonNull
  public final ListView checkinListView;

  @NonNull
  public final MaterialButton homeCheckinButton;

  @NonNull
  public final TextView todayTextView;

  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull ListView checkinListView,
      @NonNull MaterialButton homeCheckinButton, @NonNull TextView todayTextView) {
    this.rootView = rootView;
    this.checkinListView = checkinListView;
    this.homeCheckinButton = homeCheckinButton;
    this.todayTextView = todayTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the one that is missing
    int id;
    missingId: {
      id = R.id.checkinListView;
      ListView checkinListView = (ListView) rootView.findViewById(id);
      if (checkinListView == null) {
        break missingId;
      }

      id = R.id.home_checkinButton;
      // The cast requires a MaterialButton or a subclass; any other view type under this id throws
      // ClassCastException.
      MaterialButton homeCheckinButton = (MaterialButton) rootView.findViewById(id);
      if (homeCheckinButton == null) {
        break missingId;
      }

      id = R.id.todayTextView;
      TextView todayTextView = (TextView) rootView.findViewById(id);
      if (todayTextView == null) {
        break missingId;
      }

      // Reaching here means no break ran, so every argument is non-null.
      return new FragmentHomeBinding((LinearLayout) rootView, checkinListView, homeCheckinButton,
          todayTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

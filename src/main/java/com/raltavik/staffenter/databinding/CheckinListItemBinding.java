/*
 * Binds one row of the check-in list: a LinearLayout root with date-time, type, shop name and
 * remark text views and a photo image view. Callers inflate a row, optionally into a parent, or
 * bind an existing row view, and then reach its content through the public fields. Each field is
 * non-null because bind returns an instance only after finding all five children.
 */
package com.raltavik.staffenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raltavik.staffenter.R;

/**
 * A view binding class for the layout {@code checkin_list_item.xml}.
 */
public final class CheckinListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView checkinListDatetime;

  @NonNull
  public final ImageView checkinListPhoto;

  @NonNull
  public final TextView checkinListRemark;

  @NonNull
  public final TextView checkinListShopName;

  @NonNull
  public final TextView checkinListType;

  /**
   * All fields are final and set once here, so a binding keeps pointing at the same views for its
   * whole lifetime.
   */
  private CheckinListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView checkinListDatetime, @NonNull ImageView checkinListPhoto,
      @NonNull TextView checkinListRemark, @NonNull TextView checkinListShopName,
      @NonNull TextView checkinListType) {
    this.rootView = rootView;
    this.checkinListDatetime = checkinListDatetime;
    this.checkinListPhoto = checkinListPhoto;
    this.checkinListRemark = checkinListRemark;
    this.checkinListShopName = checkinListShopName;
    this.checkinListType = checkinListType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckinListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckinListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the root get layout params from it without being
    // added yet.
    View root = inflater.inflate(R.layout.checkin_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckinListItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the one that is missing
    int id;
    missingId: {
      id = R.id.checkinList_datetime;
      TextView checkinListDatetime = (TextView) rootView.findViewById(id);
      if (checkinListDatetime == null) {
        break missingId;
      }

      id = R.id.checkinList_photo;
      // findViewById searches the root and its descendants. A view with this id that is not an
      // ImageView fails the cast with ClassCastException rather than taking the break.
      ImageView checkinListPhoto = (ImageView) rootView.findViewById(id);
      if (checkinListPhoto == null) {
        break missingId;
      }

      id = R.id.checkinList_remark;
      TextView checkinListRemark = (TextView) rootView.findViewById(id);
      if (checkinListRemark == null) {
        break missingId;
      }

      id = R.id.checkinList_shop_name;
      TextView checkinListShopName = (TextView) rootView.findViewById(id);
      if (checkinListShopName == null) {
        break missingId;
      }

      id = R.id.checkinList_type;
      TextView checkinListType = (TextView) rootView.findViewById(id);
      if (checkinListType == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only now, after all five lookups succeeded.
      return new CheckinListItemBinding((LinearLayout) rootView, checkinListDatetime,
          checkinListPhoto, checkinListRemark, checkinListShopName, checkinListType);
    }
    // The message names the first missing view in lookup order: datetime, photo, remark, shop
    // name, type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

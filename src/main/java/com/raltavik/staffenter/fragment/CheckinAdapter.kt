/*
 * Turns a mixed list of section headers and check-in entries into ListView rows, choosing the
 * layout from each item's isHeader(). Headers show only their name; entries read their Checkin
 * through getObj() and show its type, a reformatted time, the branch name and a thumbnail that
 * Picasso loads into the row.
 */
package com.raltavik.staffenter.fragment

import android.app.Activity
import android.icu.text.SimpleDateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.raltavik.staffenter.R
import com.squareup.picasso.Picasso
import java.util.ArrayList
import java.util.Locale

class CheckinAdapter(private val context: Activity, private val listItemArrayList: ArrayList<HomeFragment.ListItem>): BaseAdapter() {
    override fun getCount(): Int {
        return listItemArrayList.size
    }

    override fun getItem(position: Int): Any {
        return listItemArrayList[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = context.layoutInflater

        if(listItemArrayList[position].isHeader()) {
            val rowView = inflater.inflate(R.layout.checkin_list_header, null, true)
            val textView = rowView.findViewById<TextView>(R.id.checkinList_headerTextView)
            textView.text = listItemArrayList[position].getName()
            // A clickable row handles its own touches, so the list's item-click listener is not
            // triggered for header rows.
            rowView.isClickable = true
            return rowView
        }
        else {
            val rowView = inflater.inflate(R.layout.checkin_list_item, null, true)
            val checkinListType = rowView.findViewById<TextView>(R.id.checkinList_type)
            val checkinListDatetime = rowView.findViewById<TextView>(R.id.checkinList_datetime)
            val checkinListShopName = rowView.findViewById<TextView>(R.id.checkinList_shop_name)
            val checkinListPhoto = rowView.findViewById<ImageView>(R.id.checkinList_photo)
            val checkinListRemark = rowView.findViewById<TextView>(R.id.checkinList_remark)


            // Parses the stored timestamp, which carries a numeric zone offset, then reprints it
            // to the minute in the device's default time zone; a string that does not match the
            // pattern throws ParseException.
            val parserSDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH)
            // Only headers return null from getObj(), and the branch above has already returned
            // for them.
            val date = parserSDF.parse(listItemArrayList[position].getObj()!!.check_in_datetime)
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH)
            checkinListType.text = listItemArrayList[position].getObj()!!.check_in_type.description
            checkinListDatetime.text = format.format(date)
            checkinListShopName.text = listItemArrayList[position].getObj()!!.branch.name
            Picasso.get().load(listItemArrayList[position].getObj()!!.photo_thumb_url).into(checkinListPhoto)

            // Without remarks, the remark view takes no space and the row, like a header, handles
            // its own clicks.
            if(listItemArrayList[position].getObj()!!.remarks == null) {
                checkinListRemark.visibility = View.GONE
                rowView.isClickable = true
            }

            return rowView
        }
    }
}

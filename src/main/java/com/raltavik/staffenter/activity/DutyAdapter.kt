/*
 * Fills a list view from ProfileActivity.ListItem entries, drawing header items as title rows and
 * other items as duty rows. getView inflates a new view on every call and does not reuse
 * convertView. Duty rows show the staff short code, with "(NO STAFF ID)" when it is missing, plus
 * the company and branch names. Header rows are always marked clickable, while duty rows are
 * marked clickable only when a short code exists.
 */
package com.raltavik.staffenter.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.raltavik.staffenter.R
import java.util.ArrayList

class DutyAdapter(private val context: Activity, private val listItemArrayList: ArrayList<ProfileActivity.ListItem>) : BaseAdapter() {

    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getCount(): Int {
        return listItemArrayList.size
    }

    override fun getItem(position: Int): Any {
        return listItemArrayList[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * For non-header items, getObj() must not return null, because the !! reads throw on null.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val listInflater = context.layoutInflater

        if(listItemArrayList[position].isHeader()) {
            view = listInflater.inflate(R.layout.checkin_list_header, null, true)
            val txtTitle = view.findViewById<TextView>(R.id.checkinList_headerTextView)
            txtTitle.text = listItemArrayList[position].getName()
            view.isClickable = true
        } else {
            view = listInflater.inflate(R.layout.profile_duty_item, null, true)

            val dutyIdTextView = view.findViewById<TextView>(R.id.profile_duty_id)
            val dutyCompanyTextView = view.findViewById<TextView>(R.id.profile_duty_company)
            val dutyBranchTextView = view.findViewById<TextView>(R.id.profile_duty_branch)

            dutyIdTextView.text = listItemArrayList[position].getObj()!!.staff_shortcode_id ?: "(NO STAFF ID)"
            dutyCompanyTextView.text = listItemArrayList[position].getObj()!!.company.name
            dutyBranchTextView.text = listItemArrayList[position].getObj()!!.branch.name
            // Duty rows without a staff short code are set not clickable, while rows with one are
            // set clickable.
            view.isClickable = listItemArrayList[position].getObj()!!.staff_shortcode_id != null
        }
        return view
    }
}

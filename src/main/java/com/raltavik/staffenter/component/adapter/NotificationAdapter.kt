/*
 * Lists notifications in a RecyclerView and opens a detail screen when a row is tapped. updateList
 * replaces the held rows with the non-null input and redraws them all. onCreateViewHolder inflates
 * item_notification rows, and onBindViewHolder passes the item at each position to
 * NotificationViewHolder.onBind. Binding fills the unread dot, title, company name and formatted
 * publish date. It also sets a click handler that first marks an unread item as read through the
 * view model, then starts NotificationDetailActivity with the item as JSON.
 */
package com.raltavik.staffenter.component.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.raltavik.staffenter.R
import com.raltavik.staffenter.activity.NotificationDetailActivity
import com.raltavik.staffenter.component.viewmodel.NotificationViewModel
import com.raltavik.staffenter.constant.Key
import com.raltavik.staffenter.model.Notification
import com.raltavik.staffenter.utils.HelperUtil

/**
 * Row adapter for notifications. A row click starts the detail screen from mCtx.
 */
class NotificationAdapter(
    private val mCtx: Context,
    private val viewModel: NotificationViewModel,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * The adapter's own copy of the rows. Only updateList changes it, so getItemCount and
     * onBindViewHolder always read the same contents.
     */
    private val list: MutableList<Notification> = mutableListOf()

    inner class NotificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivRedDot: ImageView = itemView.findViewById(R.id.ivRedDot)
        var ivImage: ImageView = itemView.findViewById(R.id.ivArrow)
        var tvTitle: TextView = itemView.findViewById(sf.peopletech.checkinstaff.R.id.tvTitle)
        var tvBranchName: TextView = itemView.findViewById(sf.peopletech.checkinstaff.R.id.tvBranchName)
        var tvDate: TextView = itemView.findViewById(sf.peopletech.checkinstaff.R.id.tvDate)

        fun onBind(item: Notification) {
            // Each field below is set only when it is non-null, so a recycled row keeps the
            // previous item's dot, title, branch or date for any null field.
            item.is_read?.let { isRead ->
                ivRedDot.visibility = if (isRead) View.INVISIBLE else View.VISIBLE
            }

            item.title?.let { tvTitle.text = it }

            item.company?.name?.let { tvBranchName.text = it }

            item.published_at?.let {
                tvDate.text = HelperUtil.convertDateStrFromAPI(it)
            }



            itemView.setOnClickListener {
                // An item without an id does nothing on tap: it is not marked read and the detail
                // screen does not open.
                item.id?.let { msgId ->
                    if (item.is_read == false) {
                        // This runs only when is_read is exactly false, so a null is_read skips
                        // marking. The server is called before the local read flag is updated.
                        viewModel.markMessageAsReadInServer(msgId)
                        viewModel.setMessageIsRead(msgId)
                    }

                    // The whole item is passed as a JSON string under Key.MESSAGE_ITEM.
                    val str = Gson().toJson(item)
                    val intent = Intent(mCtx, NotificationDetailActivity::class.java).also {
                        it.putExtra(Key.MESSAGE_ITEM, str)
                    }
                    mCtx.startActivity(intent)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mCtx).inflate(R.layout.item_notification, parent, false)
        return NotificationViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NotificationViewHolder -> list[position]?.let { holder.onBind(it) }
        }
    }

    fun updateList(input: List<Notification>) {
        // Clearing first makes this a full replacement rather than an append. notifyDataSetChanged
        // then rebinds every visible row, because no finer change events are sent.
        list.clear()
        list.addAll(input.filterNotNull())
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }
}

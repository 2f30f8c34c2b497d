/*
 * Shows the mini app menu as a list. ItemAdapter binds each Item's name and icon into an
 * ItemMiniappBinding row and sends taps to that item's fragment. SpacingItemDecoration puts a gap
 * before every row except the first.
 */
package com.raltavik.staffenter.fragment

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.raltavik.staffenter.component.listener.setOnClickListener
import com.raltavik.staffenter.databinding.ItemMiniappBinding
import com.squareup.picasso.Picasso

/**
 * One mini app of the menu tab; a tap opens its page through the fragment.
 */
data class Item(
    val name: String,
    val iconUrl: String,
    val appUrl: String,
    val fragment: ProfileFragment
)

class ItemAdapter(private val items: List<Item>) : RecyclerView.Adapter<ItemAdapter.ViewHolder>() {
    class ViewHolder(val binding: ItemMiniappBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemMiniappBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.itemTextView.text = item.name
        // An empty iconUrl skips loading and leaves the image view as it was, so a recycled holder
        // keeps the icon it showed last.
        if (item.iconUrl.isNotEmpty()) {
            Picasso.get().load(item.iconUrl).into(holder.binding.itemImageView)
        }
        holder.binding.root.setOnClickListener(1000) {
            item.fragment.goToMiniAppWebPage(item.appUrl)
        }
    }
}

/**
 * Space in pixels between the items of a horizontal list.
 */
class SpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 and NO_POSITION (-1) get no offset, so three items get two gaps, each spacing
        // pixels wide.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = spacing
        }
    }
}

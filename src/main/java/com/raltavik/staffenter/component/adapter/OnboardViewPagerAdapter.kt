/*
 * Shows a fixed list of drawable resource ids, one item_onboard_img page per position. The item
 * count is the list size, and each bind loads the drawable for its position through mCtx.
 */
package com.raltavik.staffenter.component.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.raltavik.staffenter.R

class OnboardViewPagerAdapter(
    private val imageList: List<Int>,
    private val mCtx: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class OnboardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var imageView: ImageView = itemView.findViewById(R.id.ivImage)

        fun onBind(img: Int) {
            // img must be a valid drawable resource id, because ContextCompat.getDrawable throws
            // Resources.NotFoundException for an unknown id.
            imageView.setImageDrawable(ContextCompat.getDrawable(mCtx, img))
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mCtx).inflate(R.layout.item_onboard_img, parent, false)
        return OnboardViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is OnboardViewHolder -> holder.onBind(imageList[position])
        }
    }

    override fun getItemCount(): Int {
        return imageList.size
    }
}

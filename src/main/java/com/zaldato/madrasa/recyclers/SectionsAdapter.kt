/*
 * Shows a RealmList of sections as cards, inflating a list row or a grid cell according to the
 * grid flag given at construction. Each bind loads the section icon with Glide, sets the localized
 * title and tints the card with the single colour passed in. A tap opens SectionListActivity for
 * the section's first linked category, scrolled to that section.
 */
package com.zaldato.madrasa.recyclers

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zaldato.madrasa.R
import com.zaldato.madrasa.activities.SectionListActivity
import com.zaldato.madrasa.helpers.CustomLocalization
import com.zaldato.madrasa.models.Section

import io.realm.RealmList

class SectionsAdapter(private val sections: RealmList<Section>, private val color: Int, private val parent: Activity, private val grid: Boolean) : RecyclerView.Adapter<SectionsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        val v : View
        // viewType is ignored, so every item uses the same layout for the adapter's whole life.
        if (!grid){
            v = LayoutInflater.from(parent.context).inflate(R.layout.row_section, parent, false)
        } else {
            v = LayoutInflater.from(parent.context).inflate(R.layout.row_section_grid, parent, false)
        }
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! on each list lookup throws NullPointerException if the RealmList holds a null at
        // that position.
        Glide.with(holder.itemView)
            .load(sections[position]!!.getIcon_url())
            .into(holder.sectionIcon)
        holder.sectionName.text = CustomLocalization().getTitleLocalized(sections[position]!!.getTitle(), sections[position]!!.getTitle_en())
        holder.cardView.setCardBackgroundColor(color)
        holder.cardView.setOnClickListener {
            val intent = Intent(parent.application, SectionListActivity::class.java)
            // Takes only the first linked category. If getCategory() returns null, the categoryId
            // extra is null.
            intent.putExtra("categoryId", sections[position]!!.getCategory()?.first()?.id)
            intent.putExtra("scrollToId", sections[position]!!.getId())
            parent.startActivity(intent)
        }
    }

    override fun getItemCount() = sections.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val sectionName : TextView = itemView.findViewById(R.id.rowSectionName)
        val cardView : CardView = itemView.findViewById(R.id.rowSectionIcon)
        val sectionIcon : ImageView = itemView.findViewById(R.id.rowSectionIconImage)
    }

}

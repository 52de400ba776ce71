/*
 * Shows a mixed list of section headers and sub-section rows, and opens the lessons of a tapped
 * sub-section. getItemViewType turns each entry's header flag into view type 1 or 0,
 * onCreateViewHolder inflates the header or item layout for that type, and onBindViewHolder fills
 * the holder according to its class. Item rows use the host activity for their arrow icon and to
 * start LessonListActivity, and header rows load the entry's icon with Glide.
 */
package com.zaldato.madrasa.recyclers

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zaldato.madrasa.R
import com.zaldato.madrasa.activities.LessonListActivity
import com.zaldato.madrasa.helpers.CustomLocalization
import com.zaldato.madrasa.recyclers.data.SubSectionList

class SubSectionsAdapter(private val subSections: ArrayList<SubSectionList>, private val parentActivity: Activity)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder){
            holder.bindData(position, subSections, parentActivity)
        } else if (holder is HeaderViewHolder) {
            holder.bindData(position, subSections)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The Int from isHeader() is itself the view type, so only header entries give 1, and
        // every other entry gives 0 and gets an item row.
        return subSections[position].isHeader()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 1 is the view type of a header row, see SubSectionList.isHeader()
        if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_section_title, parent, false)
            return HeaderViewHolder(view)
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_sub_section_item, parent, false)
        return ItemViewHolder(view, parentActivity)
    }

    override fun getItemCount() = subSections.size


    class ItemViewHolder(itemView: View,
                         // We need to pass this to the LessonList
                         parentActivity: Activity) : RecyclerView.ViewHolder(itemView) {

        private val subSectionName : TextView
        private val sectionImage : ImageView

        // The activity to be used to perform the activity start
        private val activity : Activity

        init {
            subSectionName = itemView.findViewById(R.id.rowSubSectionItemText)
            sectionImage = itemView.findViewById(R.id.rowSubSectionItemImage)
            activity = parentActivity
        }

        /**
         * parent and the stored activity are the same adapter activity here; the drawable is
         * loaded against parent, while the click uses the stored one.
         */
        fun bindData(position: Int, subSections: ArrayList<SubSectionList>, parent: Activity){
            // Load the Arrow Icon based on the Language
            val drawable = ContextCompat.getDrawable(parent, CustomLocalization().getLocalizedArrowIcon())

            sectionImage.setImageDrawable(drawable)
            subSectionName.text = subSections[position].getTitle()
            // Each bind of a recycled row replaces its previous listener, and the tap reads the id
            // from the list and position passed to this bind.
            itemView.setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View){
                    // The intent is built with the application context but started from the
                    // activity, carrying the sub-section id under "subSectionId".
                    val intent = Intent(activity.application, LessonListActivity::class.java)
                    intent.putExtra("subSectionId", subSections[position].id)

                    activity.startActivity(intent)
                }
            })
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val sectionName: TextView
        private val sectionImage: ImageView

        init {
            sectionName = itemView.findViewById(R.id.rowSectionTitleText)
            sectionImage = itemView.findViewById(R.id.rowSectionTitleImage)
        }

        /**
         * Glide tied to itemView ties the load to that view's lifecycle, and the entry's iconUrl
         * is used as given.
         */
        fun bindData(position: Int, sections: ArrayList<SubSectionList>){
            sectionName.text = sections[position].getTitle()
            Glide.with(itemView).load(sections[position].iconUrl).into(sectionImage)
        }
    }
}

/*
 * Shows each Category of a Realm result set as a tappable card. Glide loads the icon URL into the
 * image, CustomLocalization picks between title and title_en, and the card is filled with the
 * category's colour string. The row count is read straight from the results, and a tap starts
 * SectionListActivity with the category id under "categoryId".
 */
package com.zaldato.madrasa.recyclers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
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
import com.zaldato.madrasa.models.Category

import io.realm.RealmResults

class CategoriesAdapter(private val categories: RealmResults<Category>,
                        private val parent: Activity) : RecyclerView.Adapter<CategoriesAdapter.ViewHolder>(){

    /**
     * Here parent is the RecyclerView's ViewGroup, which hides the Activity property of the same
     * name. Inflating with attachToRoot false leaves attaching the row to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_category, parent, false)

        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    @SuppressLint("Range")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // parseColor accepts #RRGGBB, #AARRGGBB and named colours; a string it can't parse throws
        // and stops the bind.
        val color = Color.parseColor(categories[position].color)

        Glide.with(holder.itemView).load(categories[position].icon_url).into(holder.sectionIcon)
        holder.sectionName.text = CustomLocalization().getTitleLocalized(categories[position].title, categories[position].title_en)
        holder.cardView.setCardBackgroundColor(color)

        holder.cardView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(parent.application, SectionListActivity::class.java).apply {
                    // The category is looked up again at click time, using the position captured
                    // when this row was bound.
                    putExtra("categoryId", this@CategoriesAdapter.categories[position].id)
                }

                parent.startActivity(intent)

            }

        })

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        val sectionName = itemView.findViewById<TextView>(R.id.rowSectionName)
        val cardView = itemView.findViewById<CardView>(R.id.rowSectionIcon)
        val sectionIcon= itemView.findViewById<ImageView>(R.id.rowSectionIconImage)

    }



}

/*
 * Shows search results as cards whose icon, breadcrumb tags and tap target depend on each result's
 * type. onBindViewHolder tints the icon background from the result's colour string, sets the
 * localized title, clears the tag strip and passes the row to one of four setup methods. Each
 * setup method calls showIcon and setTags and installs a click listener. setTags builds its chips
 * with getTag, and chip taps open screens through loadNewActivity. A lesson tap first fetches the
 * lesson's sub-section over the network and saves it in Realm, and only then opens LessonActivity.
 */
package com.zaldato.madrasa.recyclers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zaldato.madrasa.R
import com.zaldato.madrasa.activities.LessonActivity
import com.zaldato.madrasa.activities.LessonListActivity
import com.zaldato.madrasa.activities.SectionListActivity
import com.zaldato.madrasa.api.ApiHandler
import com.zaldato.madrasa.custom.CustomTextView
import com.zaldato.madrasa.helpers.CustomLocalization
import com.zaldato.madrasa.helpers.Toaster
import com.zaldato.madrasa.helpers.UIUpdater
import com.zaldato.madrasa.recyclers.data.RowResult

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

/**
 * parent is the context for drawables and chips and the activity that starts every destination
 * screen, and results is read by adapter position.
 */
class SearchAdapter(private val results: ArrayList<RowResult>, internal val parent : Activity) : RecyclerView.Adapter<SearchAdapter.ViewHolder>() {

    /**
     * One handler per adapter, whose client and realm are used only by lesson-row taps.
     */
    internal val apiHandler = ApiHandler()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_search, parent, false)
        return ViewHolder(v)
    }

    @SuppressLint("Range")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as a
        // missing "#". The cast on the next line needs the icon container's background to be a
        // GradientDrawable.
        val iconBgColor = Color.parseColor(results[position].result.color)
        (holder.searchIconBackground.background as GradientDrawable).setColor(iconBgColor)
        // Holders are recycled, so a holder that once showed row 0 must get its original params
        // back from rowLayoutParams. Otherwise it would keep the first-row params built by
        // UIUpdater.firstFrameLayoutParams.
        if (position == 0) {
            holder.searchContainer.layoutParams = UIUpdater.firstFrameLayoutParams(parent, 12, 10)
        } else {
            holder.searchContainer.layoutParams = holder.rowLayoutParams
        }
        holder.searchTitle.text = CustomLocalization().getTitleLocalized(results[position].result.title, results[position].result.title_en)
        // Chips are added on every bind, so clearing first stops a recycled holder from piling up
        // chips from earlier rows.
        holder.searchParentTags.removeAllViews()
        // The else branch covers CATEGORY and any other type value.
        when (results[position].type) {
            RowResult.TYPE.LESSON -> setupLessonTile(holder, results[position], iconBgColor)
            RowResult.TYPE.SUBSECTION -> setupSubSectionTile(holder, results[position], iconBgColor)
            RowResult.TYPE.SECTION -> setupSectionTile(holder, results[position], iconBgColor)
            else -> setupCategoryTile(holder, results[position], iconBgColor)
        }
    }

    // Sets one of the top icons (section or category)
    private fun showIcon(showCategory: Boolean, holder: ViewHolder) {
        // Exactly one of the two image views is visible: categories use searchIconCategory, and
        // every other type uses searchIcon.
        if (showCategory) {
            holder.searchIcon.visibility = View.GONE
            holder.searchIconCategory.visibility = View.VISIBLE
        } else {
            holder.searchIcon.visibility = View.VISIBLE
            holder.searchIconCategory.visibility = View.GONE
        }
    }

    // Called when tile result is of category type
    private fun setupCategoryTile(holder: ViewHolder, row: RowResult, bgColor: Int) {
        showIcon(true, holder)
        Glide.with(holder.itemView)
            .load(row.result.icon_url)
            .into(holder.searchIconCategory)
        setTags(row, holder.searchParentTags, bgColor)
        holder.searchContainer.setOnClickListener {
            val intent = Intent(parent.application, SectionListActivity::class.java)
            // A category row opens its own section list, so it passes its own objectID. A section
            // row passes its parent category_id and adds scrollToId instead.
            intent.putExtra("categoryId", row.result.objectID)
            parent.startActivity(intent)
        }
    }

    // Called when tile result is of section type
    private fun setupSectionTile(holder: ViewHolder, row: RowResult, bgColor: Int) {
        showIcon(false, holder)
        Glide.with(holder.itemView)
            .load(row.result.icon_url)
            .into(holder.searchIcon)
        setTags(row, holder.searchParentTags, bgColor)
        holder.searchContainer.setOnClickListener {
            val intent = Intent(parent.application, SectionListActivity::class.java)
            intent.putExtra("categoryId", row.result.category_id)
            intent.putExtra("scrollToId", row.result.objectID)
            parent.startActivity(intent)
        }
    }

    // Called when tile result is of subsection type
    private fun setupSubSectionTile(holder: ViewHolder, row: RowResult, bgColor: Int) {
        // Sub-section and lesson rows show a fixed localized drawable rather than a remote icon.
        val icon = ContextCompat.getDrawable(parent, CustomLocalization().getLocalizedWhiteArrowIcon())
        showIcon(false, holder)
        setTags(row, holder.searchParentTags, bgColor)
        holder.searchIcon.setImageDrawable(icon)
        holder.searchContainer.setOnClickListener {
            val intent = Intent(parent.application, LessonListActivity::class.java)
            intent.putExtra("subSectionId", row.result.objectID)
            parent.startActivity(intent)
        }
    }

    // Called when tile result is of lesson type
    private fun setupLessonTile(holder: ViewHolder, row: RowResult, bgColor: Int) {
        val icon = ContextCompat.getDrawable(parent, CustomLocalization().getLocalizedPlayIcon())
        showIcon(false, holder)
        setTags(row, holder.searchParentTags, bgColor)
        holder.searchIcon.setImageDrawable(icon)
        holder.searchContainer.setOnClickListener {
            // The request is built on each tap. It subscribes on the io scheduler and observes on
            // the main thread, so the success callback can start an activity.
            val call = apiHandler.client.getSubSection(row.result.sub_section_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            call.subscribe({ result ->
                Log.d("Result -->", result.getId())
                // copyToRealmOrUpdate inserts the fetched sub-section or replaces the stored copy
                // with the same primary key, and only after that is LessonActivity opened with the
                // lesson id. On error the stack trace is printed, a generic toast is shown and no
                // screen opens.
                apiHandler.realm.executeTransaction {
                    val intent = Intent(parent.application, LessonActivity::class.java)
                    it.copyToRealmOrUpdate(result)
                    intent.putExtra("lessonId", row.result.objectID)
                    parent.startActivity(intent)
                }
            }, { error ->
                error.printStackTrace()
                Toaster.showGenericError(parent)
            })
        }
    }

    // Determines the correct tags that need to be set
    @SuppressLint("Range")
    private fun setTags(resultRow: RowResult, container: LinearLayout, bgColor: Int) {
        // Builds breadcrumb chips in the order category, section, sub-section. LESSON gives three
        // chips, SUBSECTION gives category and section, SECTION gives category only, and CATEGORY
        // gives none.
        if (resultRow.type != RowResult.TYPE.CATEGORY) {
            setCategoryTag(resultRow, container, bgColor)
        }
        if (resultRow.type != RowResult.TYPE.CATEGORY && resultRow.type != RowResult.TYPE.SECTION) {
            setSectionTag(resultRow, container, bgColor)
        }
        if (resultRow.type == RowResult.TYPE.LESSON) {
            setSubSectionTag(resultRow, container, bgColor)
        }
    }

    private fun setCategoryTag(row: RowResult, container: LinearLayout, bgColor: Int) {
        // The title passes through getTag's !!, so a null category_title throws
        // NullPointerException while the row binds.
        val categoryTag = getTag(if (row.type == RowResult.TYPE.CATEGORY) row.result.title else row.result.category_title, bgColor, parent)
        categoryTag.setOnClickListener {
            if (row.type == RowResult.TYPE.CATEGORY) {
                loadNewActivity(SectionListActivity::class.java, "categoryId", row.result.objectID, null)
            } else {
                loadNewActivity(SectionListActivity::class.java, "categoryId", row.result.category_id, null)
            }
        }
        container.addView(categoryTag)
    }

    private fun setSectionTag(row: RowResult, container: LinearLayout, bgColor: Int) {
        val sectionTag = getTag(row.result.section_title, bgColor, parent)
        sectionTag.setOnClickListener {
            // The section chip opens the parent category's section list and passes section_id as
            // scrollToId.
            loadNewActivity(SectionListActivity::class.java, "categoryId", row.result.category_id, row.result.section_id)
        }
        container.addView(sectionTag)
    }

    private fun setSubSectionTag(row: RowResult, container: LinearLayout, bgColor: Int) {
        val subSectionTag = getTag(row.result.sub_section_title, bgColor, parent)
        subSectionTag.setOnClickListener {
            // The sub-section chip opens that sub-section's lesson list, just as tapping a
            // SUBSECTION row does.
            loadNewActivity(LessonListActivity::class.java, "subSectionId", row.result.sub_section_id, null)
        }
        container.addView(subSectionTag)
    }

    /**
     * Builds one white bold chip with trimmed text. Padding is in raw pixels, 20 horizontal and 10
     * vertical. The round_button_primary background is cast to GradientDrawable and tinted with
     * the row's colour, so each chip matches its icon background.
     */
    private fun getTag(tagTitle: String?, color: Int, parent: Activity): CustomTextView {
        val tag = CustomTextView(parent, "Bold")
        tag.text = tagTitle!!.trim()
        tag.setTextColor(ContextCompat.getColor(parent, R.color.colorWhite))
        tag.background = ContextCompat.getDrawable(parent, R.drawable.round_button_primary)
        tag.setPadding(20, 10, 20, 10)
        tag.ellipsize = TextUtils.TruncateAt.END
        tag.gravity = Gravity.CENTER
        tag.layoutParams = UIUpdater.getMarginParams(parent, 5, 2, ViewGroup.LayoutParams.MATCH_PARENT)
        (tag.background as GradientDrawable).setColor(color)
        return tag
    }

    /**
     * scrollToId is added only when helperId is non-null, so only section chips pass it.
     */
    private fun loadNewActivity(activityToLoad: Class<*>, extraIdLabel: String, extraId: String, helperId: String?) {
        val intent = Intent(parent.application, activityToLoad)
        intent.putExtra(extraIdLabel, extraId)
        if (helperId != null) {
            intent.putExtra("scrollToId", helperId)
        }
        parent.startActivity(intent)
    }

    override fun getItemCount() = results.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder rather than on every bind.
         */
        val searchContainer: CardView = itemView.findViewById(R.id.rowSearch)
        val searchTitle: TextView = itemView.findViewById(R.id.rowSearchTitle)
        val searchIcon: ImageView = itemView.findViewById(R.id.rowSearchIcon)
        val searchIconCategory: ImageView = itemView.findViewById(R.id.rowSearchIconCategory)
        val searchIconBackground: ConstraintLayout = itemView.findViewById(R.id.rowSearchIconContainer)
        val searchParentTags: LinearLayout = itemView.findViewById(R.id.rowSearchParents)
        /** The row's own layout params, given back when the holder leaves the first row. */
        val rowLayoutParams: ViewGroup.LayoutParams = searchContainer.layoutParams
    }
}

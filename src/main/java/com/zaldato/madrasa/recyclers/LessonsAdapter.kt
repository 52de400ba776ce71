/*
 * Lists lessons as cards that all share one colour string given by the caller. Each row gets a
 * localized title, a left panel filled with that colour, and a flexbox of tag chips tinted the
 * same. The first row takes layout params from UIUpdater, while every other row restores the
 * params its card had when inflated. A tap starts LessonActivity with the lesson id under
 * "lessonId", and a null lesson list gives zero rows.
 */
package com.zaldato.madrasa.recyclers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.zaldato.madrasa.R
import com.zaldato.madrasa.activities.LessonActivity
import com.zaldato.madrasa.custom.CustomTextView
import com.zaldato.madrasa.helpers.CustomLocalization
import com.zaldato.madrasa.helpers.UIUpdater
import com.zaldato.madrasa.models.Lesson

class LessonsAdapter(private val lessons: List<Lesson>?,
                        private val color: String?,
                        private val parent: Activity) : RecyclerView.Adapter<LessonsAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_lesson, parent, false)

        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so RecyclerView binds no rows.
        return lessons?.size ?: 0
    }

    @SuppressLint("Range")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The colour is parsed again on every bind; a null or unparseable colour string throws.
        val color = Color.parseColor(this.color)

        if (position == 0) {

            holder.lessonContainer.layoutParams = UIUpdater.firstRelativeLayoutParams(parent, 12, 10)

        } else {
            // Holders are recycled, so a holder that last showed the first row would keep
            // UIUpdater's params unless they are put back here.
            holder.lessonContainer.layoutParams = holder.rowLayoutParams
        }


        this.lessons?.let { lessons->

            holder.lessonTags.removeAllViews()
            // The chips were removed just above so that a recycled holder doesn't show the
            // previous lesson's tags. Null tags leave the box empty, and an empty list adds
            // nothing.
            if(lessons[position].tags != null) {
                holder.lessonTags.flexDirection = FlexDirection.ROW
                holder.lessonTags.justifyContent = JustifyContent.CENTER

                for (tag in lessons[position].tags!!) {

                    val tv = CustomTextView(parent, "Regular")
                    tv.text = tag
                    tv.textAlignment = View.TEXT_ALIGNMENT_CENTER
                    tv.setTextColor(ContextCompat.getColor(parent, R.color.colorWhite))
                    tv.setPadding(20, 10, 20, 10)
                    tv.background =
                        ContextCompat.getDrawable(parent, R.drawable.round_button_primary)
                    tv.textSize = 12F
                    tv.layoutParams = UIUpdater.getMarginParams(parent, 2, 2, FlexboxLayout.LayoutParams.WRAP_CONTENT)
                    // The tint needs round_button_primary to inflate as a GradientDrawable; any
                    // other drawable type makes this cast throw.
                    val frontBackground = tv.background as GradientDrawable
                    frontBackground.setColor(color)
                    holder.lessonTags.addView(tv)
                    // Let each tag stretch to share the row's free space
                    val newlyAddedTag = holder.lessonTags.getChildAt(holder.lessonTags.childCount - 1)
                    // The params are read back from the added child because ViewGroup.addView
                    // replaces params the layout doesn't accept with its own type. This cast
                    // depends on that replacement.
                    val params = newlyAddedTag.layoutParams as FlexboxLayout.LayoutParams
                    params.flexGrow = 1f
                    newlyAddedTag.layoutParams = params

                }
            }

            holder.lessonTitle.text = CustomLocalization().getTitleLocalized(lessons[position].title, lessons[position].title_en)
            holder.lessonBgPlay.background = ColorDrawable(color)


            // A new listener replaces the old one on every bind, and it reads the lesson by the
            // position captured here.
            holder.lessonContainer.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(parent.application, LessonActivity::class.java).apply {
                        putExtra("lessonId", lessons[position].id)
                    }

                    parent.startActivity(intent)

                }

            })

        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        val lessonTitle = itemView.findViewById<TextView>(R.id.rowLessonTitle)
        val lessonBgPlay = itemView.findViewById<ConstraintLayout>(R.id.rowLessonLeft)
        /**
         * rowLayoutParams below is taken from this card when the holder is built, before any bind
         * changes it, so it must stay declared after lessonContainer.
         */
        val lessonContainer = itemView.findViewById<CardView>(R.id.rowLesson)
        val lessonTags = itemView.findViewById<FlexboxLayout>(R.id.rowLessonTags)
        /** The row's own layout params, given back when the holder leaves the first row. */
        val rowLayoutParams = lessonContainer.layoutParams

    }



}

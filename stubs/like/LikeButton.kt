// Stand-in (stubs/) for the com.like LikeButton library: a white heart, filled when liked and
// outlined when not; a tap toggles it and tells the OnLikeListener.
package com.like

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.PathShape
import android.util.AttributeSet
import android.widget.ImageView

interface OnLikeListener {
    fun liked(likeButton: LikeButton)
    fun unLiked(likeButton: LikeButton)
}

class LikeButton(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    private var listener: OnLikeListener? = null

    var isLiked = false
        set(value) {
            field = value
            val heart = Path()
            heart.moveTo(12f, 21f)
            heart.cubicTo(-6f, 9f, 6f, -2f, 12f, 6f)
            heart.cubicTo(18f, -2f, 30f, 9f, 12f, 21f)
            val size = (24 * resources.displayMetrics.density).toInt()
            setImageDrawable(ShapeDrawable(PathShape(heart, 24f, 24f)).apply {
                intrinsicWidth = size
                intrinsicHeight = size
                paint.color = Color.WHITE
                paint.strokeWidth = 2f
                paint.style = if (value) Paint.Style.FILL else Paint.Style.STROKE
            })
        }

    init {
        scaleType = ScaleType.CENTER_INSIDE
        isLiked = false
        // An app's own setOnClickListener replaces this toggle.
        setOnClickListener {
            isLiked = !isLiked
            if (isLiked) listener?.liked(this) else listener?.unLiked(this)
        }
    }

    fun setOnLikeListener(listener: OnLikeListener) {
        this.listener = listener
    }
}

/*
 * Makes room for the caption in three steps: construction adds one text line to the bottom
 * padding, measuring widens the view to the caption, and drawing writes the caption along the
 * bottom. The caption is read once, so a later change of the content description is not drawn.
 */
package com.obvolio.zsapp.views.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.ImageButton
import com.obvolio.zsapp.R

/**
 * 只有图标的按钮：图标下面写出它的字（android:contentDescription）
 */
class WordImageButton(context: Context, attrs: AttributeSet?) : ImageButton(context, attrs, 0) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 11 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
        color = ContextCompat.getColor(context, R.color.text_8a)
    }
    private val word = contentDescription?.toString().orEmpty()

    init {
        // Adds one line height, rounded up, e.g. a fontSpacing of 14.2 px adds 15 px.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + Math.ceil(paint.fontSpacing.toDouble()).toInt())
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val wordWidth = Math.ceil(paint.measureText(word).toDouble()).toInt() + paddingLeft + paddingRight
        setMeasuredDimension(resolveSize(maxOf(measuredWidth, wordWidth), widthMeasureSpec), measuredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draws the caption centred, with its baseline one descent above the bottom edge so that
        // descenders stay inside the view.
        canvas.drawText(word, width / 2f, height - paint.descent(), paint)
    }
}

/*
 * Glide transformation that redraws a bitmap with rounded corners of the given radius, then
 * squares off the chosen corners. The source is painted through a clamped BitmapShader, first as
 * one rounded rectangle, then as a radius-sized square over each excepted corner, which refills
 * that corner's cut-out. The cache key, equals and hashCode all include the radius and the flags,
 * so Glide keeps differently cornered results apart.
 */
package com.obvolio.zsapp.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide 圆角变换，setExceptCorner 指定不做圆角的角
 */
class CornerTransform(context: Context?, private val radius: Float) : BitmapTransformation() {
    /**
     * The order is left-top, right-top, left-bottom, right-bottom; all false by default, which
     * rounds all four corners.
     */
    private var except = BooleanArray(4)

    /**
     * Replaces the whole array; call it before Glide uses the transform, since the flags feed both
     * drawing and the cache key.
     */
    fun setExceptCorner(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        except = booleanArrayOf(leftTop, rightTop, leftBottom, rightBottom)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width.toFloat()
        val h = toTransform.height.toFloat()
        // The output is a pooled ARGB_8888 bitmap of the source's size, so the rounded corners can
        // be transparent.
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        // A reused pooled bitmap may carry hasAlpha false, which would draw the cut corners
        // opaque.
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val canvas = Canvas(result)
        canvas.drawRoundRect(RectF(0f, 0f, w, h), radius, radius, paint)
        // Each square is radius wide; e.g. radius 20 on a 200x100 image puts the right-top square
        // at x 180 to 200 and y 0 to 20.
        if (except[0]) canvas.drawRect(0f, 0f, radius, radius, paint)
        if (except[1]) canvas.drawRect(w - radius, 0f, w, radius, paint)
        if (except[2]) canvas.drawRect(0f, h - radius, radius, h, paint)
        if (except[3]) canvas.drawRect(w - radius, h - radius, w, h, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The flags appear joined with ", "; e.g. radius 8 with only left-top excepted adds "true,
        // false, false, false".
        messageDigest.update("CornerTransform$radius${except.joinToString()}".toByteArray())
    }

    override fun equals(other: Any?) = other is CornerTransform && other.radius == radius && other.except.contentEquals(except)

    override fun hashCode() = radius.hashCode() * 31 + except.contentHashCode()
}

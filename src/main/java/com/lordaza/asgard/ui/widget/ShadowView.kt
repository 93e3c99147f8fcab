/*
 * Draws a rounded shape with a soft drop shadow behind the FrameLayout's children, in one colour
 * that setShadowColor sets for both fill and shadow. The shape is inset from the bounds so the
 * blur is not clipped.
 */
package com.lordaza.asgard.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A FrameLayout drawn as a pill or circle filled, and shadowed, in the colour of setShadowColor. Its
 * look comes from code only: aapt v1 can't keep R.java's attr ids for the ShadowView styleable.
 */
class ShadowView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    /**
     * 12 dp in pixels, the margin left around the shape for the blurred shadow.
     */
    private val inset = 12 * resources.displayMetrics.density

    init {
        // ViewGroups skip onDraw by default, so drawing has to be turned on for the shape to
        // appear.
        setWillNotDraw(false)
        // Shadow layers on shapes need software drawing before API 28.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        setShadowColor(Color.GRAY)
    }

    fun setShadowColor(color: Int) {
        paint.color = color
        // The blur radius is two thirds of the inset and the downward offset one sixth. At density
        // 2 the inset is 24 px, so the blur is 16 px and the offset 4 px.
        paint.setShadowLayer(inset * 2 / 3, 0f, inset / 6, color)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        rect.set(inset, inset, width - inset, height - inset)
        // A corner radius of half the shorter side turns a wide view into a pill and a square one
        // into a circle.
        val r = minOf(rect.width(), rect.height()) / 2
        canvas.drawRoundRect(rect, r, r, paint)
        super.onDraw(canvas)
    }
}

/*
 * A custom view that holds a selected range of a video's length in milliseconds. setVideoUri reads
 * the length and selects all of it. setCropMaxInterval then caps the range, so it must be called
 * after setVideoUri, which resets the right thumb to the full length. Touches move the nearer
 * thumb within the limits and report each change to the listener, and onDraw maps both values to
 * pixels through toX.
 */
package com.lu.lu.ping.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Range bar over a video: two thumbs mark the part to keep, as milliseconds from the start.
 * At first the whole video is selected; the two thumbs stay at most cropMaxInterval apart.
 */
class VideoCropSeekBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var duration = 0L
    private var maxInterval = Long.MAX_VALUE
    private var onSectionChange: ((Long, Long) -> Unit)? = null
    /**
     * Chosen on ACTION_DOWN and kept for the rest of the gesture, so the dragged thumb cannot
     * switch mid-drag.
     */
    private var draggingLeft = true

    var leftSlideSecond = 0L
        private set
    var rightSlideSecond = 0L
        private set

    fun setVideoUri(uri: Uri) {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, uri)
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
        } catch (e: RuntimeException) {
            duration = 0L
        } finally {
            retriever.release()
        }
        leftSlideSecond = 0L
        rightSlideSecond = duration
        invalidate()
    }

    /**
     * A video whose length could not be read takes this as its length.
     */
    fun setCropMaxInterval(interval: Long) {
        maxInterval = interval
        // For example, a failed read followed by interval 15000 makes the bar 15000 ms long.
        if (duration == 0L) {
            duration = interval
        }
        // Duration 60000, left 0 and interval 15000 give right 15000.
        rightSlideSecond = minOf(duration, leftSlideSecond + interval)
        invalidate()
    }

    fun setOnSectionChange(listener: (Long, Long) -> Unit) {
        onSectionChange = listener
    }

    /**
     * With a width of 1000 px and a duration of 60000, 15000 ms maps to x 250.
     */
    private fun toX(ms: Long) = if (duration == 0L) 0f else ms * width.toFloat() / duration

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false before layout, or when there is no length, lets the touch pass on and
        // avoids dividing by zero.
        if (duration == 0L || width == 0) return false
        val ms = (event.x.coerceIn(0f, width.toFloat()) / width * duration).toLong()
        when (event.action) {
            // Ties go to the left thumb: with left 0 and right 10000, a touch at 5000 moves the
            // left thumb.
            MotionEvent.ACTION_DOWN -> draggingLeft = abs(ms - leftSlideSecond) <= abs(ms - rightSlideSecond)
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                if (draggingLeft) {
                    // The left thumb stays no more than maxInterval before the right one and never
                    // passes it. With right 15000 and maxInterval 10000, a drag to 2000 stops at
                    // 5000.
                    leftSlideSecond = ms.coerceIn(maxOf(0L, rightSlideSecond - maxInterval), rightSlideSecond)
                } else {
                    rightSlideSecond = ms.coerceIn(leftSlideSecond, minOf(duration, leftSlideSecond + maxInterval))
                }
                onSectionChange?.invoke(leftSlideSecond, rightSlideSecond)
                invalidate()
            }
        }
        // Consuming ACTION_DOWN is what makes the view receive the MOVE and UP events that follow.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val left = toX(leftSlideSecond)
        val right = toX(rightSlideSecond)
        paint.color = Color.DKGRAY
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        paint.color = Color.parseColor("#FF9800")
        canvas.drawRect(left, 0f, right, height.toFloat(), paint)
        paint.color = Color.WHITE
        // Each handle is 12 px wide and is drawn inside the edge of the selection.
        canvas.drawRect(left, 0f, left + 12f, height.toFloat(), paint)
        canvas.drawRect(right - 12f, 0f, right, height.toFloat(), paint)
    }
}

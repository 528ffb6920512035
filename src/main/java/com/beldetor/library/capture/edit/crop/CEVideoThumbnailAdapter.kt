package com.beldetor.library.capture.edit.crop

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * Frames of the video side by side under the range bar; together they fill the strip's width.
 */
class CEVideoThumbnailAdapter(
    private val thumbnails: MutableList<Bitmap>
) : RecyclerView.Adapter<CEVideoThumbnailAdapter.ThumbnailHolder>() {

    class ThumbnailHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailHolder {
        val imageView = ImageView(parent.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = ViewGroup.LayoutParams(
                parent.width / thumbnails.size.coerceAtLeast(1),
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        return ThumbnailHolder(imageView)
    }

    override fun onBindViewHolder(holder: ThumbnailHolder, position: Int) {
        holder.imageView.setImageBitmap(thumbnails[position])
    }

    override fun getItemCount(): Int = thumbnails.size
}

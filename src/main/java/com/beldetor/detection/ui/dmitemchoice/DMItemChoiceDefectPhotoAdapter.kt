/*
 * Fills photo cells for a list of ImageInfo. Each cell gets a size taken from the screen width, a
 * status overlay and an image address chosen by offline mode and upload state, a numbered title
 * and a delete icon. The adapter never removes anything itself. The delete icon only reports the
 * cell's position to onItemViewClickListener, which the host assigns.
 */
package com.beldetor.detection.ui.dmitemchoice

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.beldetor.detection.R
import com.beldetor.detection.common.utils.ImageUtils
import com.beldetor.detection.common.utils.UserUtils
import com.beldetor.detection.data.entity.ImageInfo
import com.beldetor.detection.data.entity.ImageInfo.ImageUploadStatus
import com.beldetor.library.adapter.AbstractBaseAdapter
import com.beldetor.library.img.fresco.FrescoUtils
import com.beldetor.library.util.DisplayUtil
import com.beldetor.library.util.Utils
import com.facebook.drawee.view.SimpleDraweeView

class DMItemChoiceDefectPhotoAdapter(context: Context, data: List<ImageInfo>) : AbstractBaseAdapter<ImageInfo>(context, R.layout.item_detection_module_item_choice_defect_photo, data) {

    /**
     * Receives delete-icon taps; while it is null, taps do nothing.
     */
    var onItemViewClickListener: OnItemViewClickListener? = null

    /**
     * A null view or item returns early, so a recycled view keeps whatever it showed before.
     */
    override fun fillInView(position: Int, convertView: View?, imageInfo: ImageInfo?) {

        if (convertView == null || imageInfo == null) {
            return
        }

        val tvImageName = convertView.findViewById<TextView>(R.id.tvImageName)
        val ivImage = convertView.findViewById<SimpleDraweeView>(R.id.ivImage)
        val tvLoading = convertView.findViewById<TextView>(R.id.tvLoading)

        val ivDel = convertView.findViewById<ImageView>(R.id.ivDel)


        //屏幕宽度的三分之一
        val width = DisplayUtil.getScreenMetrics(context).x / 3
        //根据屏幕宽度计算高度等比例缩放的高度
        val height = width / 4 * 3

        // Width is a third of the screen and height is width/4*3 in integer math, dividing before
        // multiplying. For example, a 1000 px screen gives 333, then 333/4 = 83, times 3 = 249,
        // not 249.75.
        val layoutParams = RelativeLayout.LayoutParams(width, height)
        ivImage.layoutParams = layoutParams


        // Cleared on every bind so a recycled cell does not keep old status text; only the "not
        // uploaded" branches set it again.
        tvLoading.text = ""

        val imageUrl: String?    //本地sd卡或服务器图片地址
        if (UserUtils.isOfflineOfDetectionMode()) {
            //离线模式下不显示加载状态
            tvLoading.visibility = View.GONE

            // Offline, a valid server url is preferred over the local sdPath and is used
            // unformatted.
            imageUrl = if (Utils.stringIsValid(imageInfo.url)) {
                //服务器图片地址不做格式化
                imageInfo.url
            } else {
                imageInfo.sdPath
            }
        } else {
            // Online, every status except UPLOADED shows the local sdPath under an overlay.
            // UPLOADED hides the overlay and uses the server url passed through ImageUtils.format.
            when (imageInfo.uploadStatus) {
                ImageUploadStatus.UN_UPLOAD -> {
                    tvLoading.setBackgroundColor(context.resources.getColor(android.R.color.transparent))
                    tvLoading.text = "未上传"
                    tvLoading.visibility = View.VISIBLE
                    imageUrl = imageInfo.sdPath
                }
                ImageUploadStatus.UPLOADING -> {
                    tvLoading.setBackgroundResource(R.mipmap.icon_image_loading)
                    tvLoading.visibility = View.VISIBLE
                    imageUrl = imageInfo.sdPath
                }
                ImageUploadStatus.UPLOADED -> {
                    tvLoading.setBackgroundColor(context.resources.getColor(android.R.color.transparent))
                    tvLoading.visibility = View.GONE
                    imageUrl = ImageUtils.format(context, imageInfo.url)
                    // Only this branch stores the address as the image view's tag.
                    ivImage.tag = imageUrl
                }
                ImageUploadStatus.FAIL -> {
                    tvLoading.setBackgroundResource(R.mipmap.detection_new_photo_default)
                    tvLoading.visibility = View.VISIBLE
                    imageUrl = imageInfo.sdPath
                }
                else -> {
                    tvLoading.setBackgroundColor(context.resources.getColor(android.R.color.transparent))
                    tvLoading.text = "未上传"
                    tvLoading.visibility = View.VISIBLE
                    imageUrl = imageInfo.sdPath
                }
            }
        }


        // The title is the name followed directly by position+1. For example, name "Door" at
        // position 0 gives "Door1". Required images get a red asterisk rendered through HTML.
        if (imageInfo.isNecessary) {
            val imageName = String.format("<font color='red'>*</font>  %s%s", Utils.toString(imageInfo.name), position + 1)
            tvImageName.text = Html.fromHtml(imageName)
        } else {
            val imageName = String.format("%s%s", Utils.toString(imageInfo.name), position + 1)
            tvImageName.text = imageName
        }
        tvImageName.visibility = View.VISIBLE

        //加载图片
        if (TextUtils.isEmpty(imageUrl) && Utils.stringIsValid(imageInfo.defResourceUrl)) {
            // With no chosen address, a valid defResourceUrl is shown. With neither, the bundled
            // default photo is set instead.
            FrescoUtils.setImg(context, ivImage, imageInfo.defResourceUrl)
        } else if (TextUtils.isEmpty(imageUrl)) {
            ivImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.detection_new_photo_default))
        } else {
            FrescoUtils.setImg(context, ivImage, imageUrl)
        }

        //删除按钮图标
        ivDel.visibility = if (Utils.stringIsValid(imageUrl)) View.VISIBLE else View.GONE

        // The delete icon appears only when an address exists. The position is stored in the tag
        // so the click listener reports the index from this cell's latest bind.
        ivDel.tag = position

        //删除按钮点击事件
        ivDel.setOnClickListener {
            // Converts the stored tag back into an int index for the callback.
            val cachePosition = Utils.toNumeric(it?.tag)
            onItemViewClickListener?.onClick(cachePosition)
        }
    }

    /**
     * Implemented by the host to react to a delete tap at the given position.
     */
    interface OnItemViewClickListener {
        fun onClick(position: Int)
    }
}

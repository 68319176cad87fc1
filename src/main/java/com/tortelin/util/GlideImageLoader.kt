/*
 * Feeds banner images through ImageUtils by casting each banner item to BannerEntity and loading
 * its image_url; a null or other item type throws.
 */
package com.tortelin.util

import android.content.Context
import android.widget.ImageView
import com.tortelin.image.ImageUtils
import com.tortelin.model.BannerEntity
import com.youth.banner.loader.ImageLoader

class GlideImageLoader: ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        val entity = path as BannerEntity
        ImageUtils.displayBannerImage(context, entity.image_url, imageView)
    }
}

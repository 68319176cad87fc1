package com.tortelin.model

import com.tortelin.entity.DownEntity
import com.tortelin.entity.ShareData

/**
 * Share payload: text and link, the app download addresses and the user's invite data (may be
 * null).
 */
data class VersionBean(
    val title: String?,
    val content: String?,
    val target_url: String?,
    val image_url: String?,
    val shareDownloadUrl: DownEntity?,
    val shareData: ShareData?
)

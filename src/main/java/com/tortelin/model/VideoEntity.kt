/*
 * Holds a video's title together with its h5 string, compared and hashed by value.
 */
package com.tortelin.model

data class VideoEntity(val title: String,val h5: String){    //h5的链接地址
}

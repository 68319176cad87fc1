package com.tortelin.entity.model

/**
 * 生肖 五行列表
 */
data class PropertyEntity(
    val color: Map<String, List<String>>,
    val attribute: Map<String, List<String>>,
    val elements: Map<String, List<String>>,
    val belong: Map<String, List<String>>,
    val year: String
)

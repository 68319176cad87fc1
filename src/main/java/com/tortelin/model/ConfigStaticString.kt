package com.tortelin.model

/**
 * Bundled category table, used when the server's cannot be loaded. Ids of 六合大神 are
 * director ids, those of 内幕图片 direction ids, the others post types.
 */
object ConfigStaticString {
    const val config = """
{"list": [
  {"id": 1, "name": "帖子分类", "list": [
    {"id": 1, "name": "公式规律"},
    {"id": 2, "name": "精华帖子"},
    {"id": 24, "name": "心水推荐"},
    {"id": 25, "name": "六合玄机"}
  ]},
  {"id": 2, "name": "六合大神", "list": [
    {"id": 1, "name": "一肖一码"},
    {"id": 2, "name": "生肖专区"},
    {"id": 3, "name": "平特一肖"},
    {"id": 4, "name": "单双中特"},
    {"id": 5, "name": "大小中特"},
    {"id": 6, "name": "家禽野兽"},
    {"id": 7, "name": "绝杀专区"},
    {"id": 8, "name": "赢钱计划"},
    {"id": 9, "name": "解料专家"},
    {"id": 10, "name": "波色专区"},
    {"id": 11, "name": "五行专区"},
    {"id": 12, "name": "自选不中"}
  ]},
  {"id": 3, "name": "内幕图片", "list": [
    {"id": 3, "name": "唐生六肖", "icon": "3"},
    {"id": 4, "name": "悟空平特", "icon": "4"},
    {"id": 5, "name": "八戒单双", "icon": "5"},
    {"id": 6, "name": "沙僧大小", "icon": "6"},
    {"id": 7, "name": "美女图库", "icon": "7"},
    {"id": 8, "name": "高清跑狗", "icon": "8"},
    {"id": 9, "name": "六合秘典", "icon": "9"},
    {"id": 20, "name": "白小姐", "icon": "10"}
  ]}
]}
"""
}

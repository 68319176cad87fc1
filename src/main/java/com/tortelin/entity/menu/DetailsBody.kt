package com.tortelin.entity.menu

/**
 * @Description 竞猜详情
 */
data class DetailsBody(var predict: String, var predict_type: String, var director_id: Int, var content: String, var title: String,
                       var predict_element: String, var predict_attribute: String, var image_url: String, var is_voting: Int,
                       var is_repeated_voting: Int, var predict_not_correct: String, var predict_color: String,
                       var predict_max_min: String, var predict_single_double: String) {

}

package com.tortelin.entity.model

/**
 * 主播推荐推送数据实体
 */
class InsiderImageEntity(
    val id: Int,                //数据id
    val user_id: Int,           //用户id
    val year: Int,              //年份
    val nper: Int,              //期数
    val director_id: Int,       //导演id 区分导演
    val content: String,        //内容
    val title: String,          //标题
    val predict: String,        //预测
    val predict_element: String,    //五行
    val predict_attribute: String,  //生肖
    val predict_type: Int,      //预测类型
    val image_url: String,      //图片
    val is_hot: Int,            //热门
    val is_system: Int,         //是计算机推荐
    val is_voting: Int,         //是否投票
    val is_repeated_voting: Int,  //是否可以重复投票
    val is_ace: Int,            //是否 王牌
    val is_quintessence: Int,   //是否 精华主播
    val is_insider: Int,        //是否 高手私家料
    val status: Int,            //发布状态
    val is_deleted: Int,        //是否删除
    val avatar_url: String,     //头像
    val nickname: String,       //昵称
    val lost: Int,              //未中
    val rank: Int,              //排名
    val win: Int,               //命中
    val max_continue: Int,      //最大连续
    val winrate: Int            //命中率

)

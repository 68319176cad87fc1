package com.tortelin.constant;

/**
 * 请求码/状态码
 */

public interface RequestCode {

    /**
     * Codes are written in hex, so 0x0A is 10. The sequence has gaps: 0x1B–0x1D, 0x1F and 0x28 are
     * unused.
     */
    int SHARE = 9;            // 分享

    int WITHDRAWALS_HISTORY = 0x0A;        // 提现记录

    int POST_QUESTION = 0x0B;    // 发帖

    int CHOOSE_HISTORY_CARS = 0x0C;

    int CHOOSE_HISTORY_GOODS_SEPARATE = 0x0D;        // 替换为哪个货组

    int CHOOSE_HISTORY_GOODS = 0x0E;        // 替换为哪个货

    int CHOOSE_REGION = 0x0F;        // 选择地区

    int CHOOSE_CAR = 0x10;            // 选择车

    int GOODS_OPTION = 0x11;            // 货下单时选商品

    int VOICE = 0x12;            // 微应用语音

    int EDIT_MSG = 0x13;            // 编辑消息

    int TO_ADDRESS = 0x14;            // 添加目的地

    int FROM_ADDRESS = 0x15;        // 添加出发地

    int HOME_ADDRESS = 0x16;        // 添加家庭地址

    int CAR_NUMBER = 0x17;            // 添加车牌

    int CAR_TYPE = 0x18;                // 车辆类型

    int CAR_LENGTH = 0X19; //车长

    int CALL_PHONE = 0X1A; //拨打电话

    int SELECT_CARRIER = 0X1E;

    int OPEN_MY_ALBUM = 0X20; // 返回我的相册

    int OPEN_ALBUM = 0X21; // 返回专辑

    int OPEN_CAMERA = 0X22; // 返回照相机

    int SAVE_CODE = 0X23; // 收款码返回

    int VOICESEARCH = 0X24;

    int REWARD_COUPONS = 0X25; // 问答赏金 优惠券

    int REWARD_BALANCE = 0X26; // 问答赏金 余额

    int REPOST_IMAGE = 0X27; // 转发图片

    int CACHE_CODE = 0X29; // 缓存

    int EVALUATE_CODE = 0X2A; // 去评分

    int REQUEST_CODE_TAKE_PHOTO = 0X2B;//拍照

    int REQUEST_CODE_PICK_CITY = 0X2C;//所在城市

    int RESULT_CODE_SELECT_PICTURE = 0X2D; // 选择图片

    int RESULT_CODE_BROWSER_PICTURE = 0X2E; // 浏览图片

    int REQUEST_CODE_ALL_MEMBER = 0X2F;

    int REQUEST_LOCATION = 0X30; // 定位

    /**
     * Only the value is compared, so any two names holding the same value cannot be told apart by
     * a receiver.
     */
    int UNIVERSAl_CODE1 = 0X30;  // 通用

    int UNIVERSAl_CODE2 = 0X31;  // 通用
}

package com.cn21.util;

/**
 * Keys and the action are matched by exact text, so a value must be identical wherever it is sent
 * and read.
 */
public class PushConstants {

	/**
     * Intent action for a clicked notification.
     */
    public static final String NOTIFICATION_CLICK_ACTION = "com.cn21.android.pushservice.action.notification.CLICK";

    public static final String EXTRA_DATA = "EXTRA_DATA";
    
    // APP KEY
    public static final String APP_KEY = "APP_KEY";
    
    // topic
    public static final String TOPIC = "TOPIC";
    
    // 消息切换状态
    public static final String ALLOW_PUSH_MSG = "ALLOW_PUSH_MSG";
    
    // sub-topic
    public static final String SUB_TOPIC = "SUB_TOPIC";

    public static final String UNSUBSCRIBE_TOPIC = "UNSUBSCRIBE_TOPIC";

    // device id
    public static final String DEVICE_ID = "DEVICE_ID";
    
    /** 设备码 唯一标识 **/
    public static final String RN_CODE = "RN_CODE";
}

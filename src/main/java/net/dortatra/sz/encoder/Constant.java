/*
 * Integer error codes, grouped by thousands according to the stage that failed: 1000s for the
 * creation request or signature, 2000s for video parameters at creation, 3000s for the start
 * request or signature, and 4000s for starting recording.
 */
package net.dortatra.sz.encoder;

public class Constant {
    // OIS请求或数字签名错误
    public static final int ERROR_CREATE_OIS_NULL   = 1000;     // OIS请求值为空(无网络或URL为空)
    /**
     * Each request block places the 400 to 405 responses at consecutive offsets 1 to 6 from its
     * base and unknown errors at 99, so a 403 at creation is 1000 + 4 = 1004.
     */
    public static final int ERROR_CREATE_OIS_400    = 1001;     // 请求错误
    public static final int ERROR_CREATE_OIS_401    = 1002;     // 用户认证失败
    public static final int ERROR_CREATE_OIS_402    = 1003;     // 用户被禁用
    public static final int ERROR_CREATE_OIS_403    = 1004;     // 签名错误
    public static final int ERROR_CREATE_OIS_404    = 1005;     // 终端不存在
    public static final int ERROR_CREATE_OIS_405    = 1006;     // 终端被删除
    public static final int ERROR_CREATE_OIS_UNKNOWN= 1099;     // 未知错误

    // 视频参数错误
    public static final int ERROR_CREATE_CMS_NULL   = 2000;     // 视频参数错误或录制开始后再无网络
    public static final int ERROR_CREATE_CMS_PARAM  = 2001;     // 创建视频源时采用参数错误


    // OIS开始或数字签名错误
    public static final int ERROR_START_OIS_NULL    = 3000;     // OIS请求值为空(无网络或URL为空)
    /**
     * This block mirrors the creation block with base 3000, so a 401 at start is 3000 + 2 = 3002.
     */
    public static final int ERROR_START_OIS_400     = 3001;     // 请求错误
    public static final int ERROR_START_OIS_401     = 3002;     // 用户认证失败
    public static final int ERROR_START_OIS_402     = 3003;     // 用户被禁用
    public static final int ERROR_START_OIS_403     = 3004;     // 签名错误
    public static final int ERROR_START_OIS_404     = 3005;     // 终端不存在
    public static final int ERROR_START_OIS_405     = 3006;     // 终端被删除
    public static final int ERROR_START_OIS_UNKNOWN = 3099;     // 未知错误

    // 开始录制视频错误
    public static final int ERROR_START_CMS_NULL    = 4000;     // 参数错误或录制开始后再无网络
    public static final int ERROR_START_CMS_PARAM   = 4001;     // 开始录制采用参数错误


}

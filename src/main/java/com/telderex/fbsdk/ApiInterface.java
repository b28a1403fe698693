package com.telderex.fbsdk;

/**
 * Public SDK surface implemented by Api. Results arrive asynchronously through the FbSdkListener
 * set with setListener, and channel ids are 1 WeChat, 2 QQ, 3 Weibo, 4 Douyin and 9 Mobile.
 */
public interface ApiInterface {

    // ************************************************************/
    // User management
    // ************************************************************/

    /**
     * 登录。登录成功会触发 {@link FbSdkListener#onLoginSuccess(String)}，
     * 失败会触发 {@link FbSdkListener#onLoginFailure(String)}。
     *
     * @param identifier 用户名
     * @param password   密码
     */
    void login(String identifier, String password);

    /**
     * 第三方登录。
     *
     * @param channel 支持的第三方平台：QQ、微信、微博、抖音、手机
     */
    void login(int channel);

    /**
     * 登出。登出成功会触发 {@link FbSdkListener#onLogoutSuccess()}。
     */
    void logout();

    /**
     * Results arrive through onShareSucceed or onShareFailure. In Api, a path that does not exist
     * fails with "FileNotFound" before sharing starts.
     */
    void shareImage(int type, final String path, final String appId, final String secret);

    /**
     * Shares plain text through the same channel handling and callbacks as shareImage.
     */
    void shareText(int channelId, String text, String appId, String secret);

    // ************************************************************/
    // Order management
    // ************************************************************/

    /**
     * 设置监听者
     *
     * @param listener 监听器
     */
    void setListener(FbSdkListener listener);

    /**
     * 设置 token
     *
     * @param token token
     */
    void setToken(String token);

    /**
     * 支付：成功触发 {@link FbSdkListener#onPaySuccess()}，取消触发 {@link FbSdkListener#onPayCancel()}
     * 和 失败 {@link FbSdkListener#onPayFailure(String)}。
     *
     * @param productId   商品 ID
     * @param productName 商品名
     * @param amount      交易金额
     * @param extra       附加的用户数据
     */
    void pay(String productId, String productName,
             int amount, String extra);

    // ************************************************************/
    // License
    // ************************************************************/

    /**
     * 导入第三方证书，用于第三方登录、分享、支付等操作
     *
     * @param channel 平台信道标志，如微信、QQ
     * @param appId   第三方 AppId
     * @param secret  第三方 AppSecret
     */
    void registerChannel(int channel, String appId, String secret);

}

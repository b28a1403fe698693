package com.telderex.fbsdk;

/**
 * Each operation ends in one of these callbacks. A WeChat login cancel arrives as
 * onLoginFailure("UserCancel"), not as onLoginCancel.
 */
public interface FbSdkListener {

	//消费获取情况
	/**
	 * 支付成功
	 */
	public void onPaySuccess();

	/**
	 * 支付取消
	 */
	public void onPayCancel();

	/**
	 * 支付失败
	 */
	public void onPayFailure(String msg);

	// 登录情况

	/**
	 * 登录成功
	 *
	 * @param accessToken
	 *            access TOKEN
	 */
	public void onLoginSuccess(String accessToken);
	
	/**
	 * 登录取消 
	 */
	public void onLoginCancel();

	/**
	 * 登录失败
	 */
	public void onLoginFailure(String msg);

	/**
	 * 登出成功
	 */
	public void onLogoutSuccess();

	/**
	 * 分享成功
	 */
	public void onShareSucceed(String msg);

	/**
	 * 分享失败
	 */
	public void onShareFailure(String msg);

}

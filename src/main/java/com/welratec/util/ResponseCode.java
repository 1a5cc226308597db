/*
 * Integer codes compared against the ret field of server replies. In the handlers shown, only
 * REQUEST_SUCESS (10000) counts as success. Many values reuse HTTP status numbers. The codes 101
 * to 103 cover payment failures, and 430 to 436 cover account and SMS-code checks. All are
 * compile-time constants, so classes that use them hold the number itself and must be rebuilt if a
 * value changes.
 */
package com.welratec.util;

public class ResponseCode {

	public static final int REQUEST_SUCESS = 10000;//请求成功
	public static final int REQUEST_RESPONSEERROR = 400;//请求错误
	public static final int REQUEST_NOT_ACCEPTED = 406;//返回的文件格式不能被接受
	public static final int AUTHORIZE_FAILED = 401;//授权失败
	public static final int REQUEST_FORBIDDEN = 403;//请求被拒绝
	public static final int PAGE_NOT_FOUND = 404;//请求的资源不存在
	public static final int METHOD_NOT_ALLOWED =405;//请求路径的HTTP方法不允许
	public static final int PROXY_AUTHORIZE_REQUIRED = 407;//客户端需要首先通过代理授权
	public static final int SERVER_ERROR = 500;//服务器错误
	// 支付相关错误码
	public static final int PAY_NO_ADDRESS_ERROR_CODE = 101; // 支付无法获取到转账银行卡账号信息

	public static final int PAY_NO_TRANSFER_ERROR_CODE = 102; // 无法发起转账会话

	public static final int PAY_NO_PAY_PATTERN_ERROR_CODE = 103; // 无改支付方式
	 
	public static final int NO_RESULT_FOUND = 420;//没有记录 
	
	public static final int CRITERIA_NOT_SATISFIED = 412;//不满足要求
	
	public static final int URI_IS_TOO_LONG = 414;//URI过长  
	
	public static final int PHONE_FORMAT_ERROR = 432;//手机号码有误----
	public static final int USER_AUTHENTICATION_FAILED = 430;//用户认证失败----   
	
	public static final int ACCOUNT_IS_FREEZEN = 431;//账户被冻结|被屏蔽----
	public static final int EXIT_ERROR = 433;//手机和账号不一致， 验证码错误或已失效----
	
	public static final int SEND_TIME_TO_LIMITED = 434;//获取验证码次数超过限制
	
	public static final int MESSAGE_DURATION_TOO_SHORT = 435;//获取验证码时间太短----
	
	public static final int SMS_MESSAGE_SEND_FAILED = 436;//短信发送失败
	
	public static final int FORCE_UPDTAE = 440;//强制更新
}

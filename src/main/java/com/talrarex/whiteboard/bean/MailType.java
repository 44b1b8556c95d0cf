package com.talrarex.whiteboard.bean;

//邮箱策略类型
public class MailType {

	//自定义邮箱类型
	public static final String OTHER = "Other";

	//通用邮箱类型
	public static final String COMMON = "Common";

	//阿里云邮箱类型
	public static final String ALIYUN = "Aliyun";

	//腾讯邮箱类型
	public static final String TENCENT = "Tencent";

	//网易邮箱类型
	public static final String NETEASE = "Netease";

	//263邮箱类型
	public static final String MAIL263 = "Mail263";

	//海外邮箱类型
	public static final String OVERSEAS = "Overseas";
}

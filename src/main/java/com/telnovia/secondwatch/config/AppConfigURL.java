/*
 * Collects the app's server addresses as string constants. Each one joins one of four base
 * addresses with a controller path and a query that names a server action, for example SERVER_IPS
 * + "/appUser.do?method=loginKeep". Some entries fix extra parameters in the query. These include
 * the dictionary type for the style, material, size, movement, strap, warranty, delivery and
 * studio-address lists, and productState=UP, DOWN or DEL for listing changes. An entry that
 * already holds a "?" query takes any further parameter after "&". DOWNAPK ends in "/" so a file
 * name can follow it. RECEIVE_ADDRESS_EDIT and RETURN_ADDRESS_EDIT resolve to the same address.
 */
package com.telnovia.secondwatch.config;

/**
 * Every field is a public static final String built only from literals and other such constants,
 * so each one is a compile-time constant. javac copies the text of each constant into every class
 * that reads it, so a changed base address reaches those classes only after they are recompiled
 * too. The class has no methods and no mutable state. APP_WEIXIN_XIADAN is the only full URL here
 * that is not built on one of the four bases.
 */
public class AppConfigURL {
	/** 主服务器地址IP */
	public static final String SERVER_IP = "http://service.example";
	/** Https 服务器地址 */
	public static final String SERVER_IPS = "https://service.example";
	/**
	 * Second HTTPS base. It holds the same text as SERVER_IPS, but the two are kept apart, so
	 * pointing this one at another host moves only the entries built on it. Among those are the
	 * payment callbacks, wallet balance, courier product reads, inspection report, ordering and
	 * payment status, valuation, feedback, wanted-to-buy posts, registration, the return-address
	 * list and listing state changes.
	 */
	public static final String SERVER_IP2S = "https://service.example";

	/**
	 * Plain HTTP base that holds the same text as SERVER_IP. Among the entries here, only
	 * APP_UNION_HTML is built on it. That page is therefore requested over http, while the payment
	 * callback addresses next to it use the HTTPS base SERVER_IP2S.
	 */
	public static final String SERVER_IP2 = "http://service.example";

	
	
	/** 下载APK地址 */
	public static final String DOWNAPK = SERVER_IP + "/file/apk/";

	/** 微信支付 */
	public static final String APP_WEIXIN_XIADAN = "https://api.mch.weixin.qq.com/pay/unifiedorder";
	/**
	 * Payment notify address on the second HTTPS base. Unlike the other server paths, it targets
	 * "/appOrder.go" rather than a ".do" controller and carries no method parameter. The Alipay
	 * callback and the union page use the same path with method=aliPayCallBack and
	 * method=unionHTML. Because it has no query, a parameter added here would start with "?", not
	 * "&".
	 */
	public static final String APP_WEIXIN_NOTIFY_URL = SERVER_IP2S + "/appOrder.go";
	/**
	 * Union page on the same "/appOrder.go" path, selected by method=unionHTML. It is the only
	 * entry built on the plain HTTP SERVER_IP2 base, so anything added to it is joined with "&".
	 */
	public static final String APP_UNION_HTML = SERVER_IP2 + "/appOrder.go?method=unionHTML";
	/** 支付宝支付 */
	public static final String APP_ALIPAY_NOTIFY_URL = SERVER_IP2S + "/appOrder.go?method=aliPayCallBack";
	
	
	/** 上传一张照片 */
	public static final String APP_PHOTOUPLOAD = SERVER_IPS + "/fileInfo.do?method=upLoadOnly";
	/** 登录 */
	public static final String APP_LOGIN = SERVER_IPS + "/appUser.do?method=loginKeep";
	/** 快速登录 */
	public static final String QUICK_LOGIN = SERVER_IPS + "/appUser.do?method=loginQuick";
	/** 登录获取验证码 */
	public static final String APP_GETCODEBYPHONE = SERVER_IPS + "/appUser.do?method=check";
	/** 首页图片 */
	public static final String SHOW_LIST = SERVER_IPS + "/appIndexImg.do?method=show";
	/** 添加关注 */
	public static final String ADD_CONCERN = SERVER_IPS + "/appUser.do?method=follow";
	/** 取消关注 */
	public static final String APP_CANCELFOLLOW = SERVER_IPS + "/appUser.do?method=cancelFollow";
	/** 获取资料详情接口 */
	public static final String GET_INFORMATION = SERVER_IPS + "/appUser.do?method=read";
	/** 修改个人资料 */
	public static final String EDIT_INFORMSTION = SERVER_IPS + "/appUser.do?method=save2";
	/** 图片压缩后上传 */
	public static final String EDIT_INFORMSTION2 = SERVER_IPS + "/fileInfo.do?method=upLoadOnlyCompress";
	/** 特价清仓 */
	public static final String APP_PRICETHROUGH = SERVER_IPS + "/appProduct.do?method=list";
	/** 交易市价 */
	public static final String APP_MARKET = SERVER_IPS + "/appProduct.do?method=list2";
	/** 限时秒杀 */
	public static final String APP_SECKILLLIMITLIST = SERVER_IPS + "/appProduct.do?method=list3";
	/** 限时秒杀-秒杀商品详情 */
	public static final String APP_SECKILLLIMITGOOD = SERVER_IPS + "/appProduct.do?method=read2";
	
	/** 个人发布列表 */
	public static final String APP_PERSONPUBLISH = SERVER_IPS + "/appUser.do?method=myProducts";
	
	/** 速递列表-添加速递商品 */
	public static final String APP_CONFAST = SERVER_IPS + "/appUserProduct.do?method=save";
	/**  个人账户 */
	public static final String APP_USER = SERVER_IPS + "/appUser.do?method=my";
	/** 用户空间 */
	public static final String PERSON_SPACE = SERVER_IPS + "/appUser.do?method=space";
	/** 我的钱包 */
	public static final String APP_USERWALLET = SERVER_IP2S + "/appUser.do?method=getMoneyById";
	/** 读取速递商品 */
	public static final String APP_PERSONWATCHEDIT = SERVER_IP2S + "/appUserProduct.do?method=read";
	/**  手机号是否为空 */
	public static final String APP_ISHAVEPHONE = SERVER_IPS + "/appUser.do?method=checkUserPhone";
	
	/** 忘记密码-获取验证码 */
	public static final String APP_GETCODEBYPHONE_Forget_Password = SERVER_IPS + "/appUser.do?method=checkPassword";
	/** 忘记密码 */
	public static final String APP_Forget_Password = SERVER_IPS + "/appUser.do?method=editPassword";
	/** 根据用户获取验证码 */
	public static final String APP_GETCODEBYUSERID = SERVER_IPS + "/appUser.do?method=check2";
	/** 获取手机号码 */
	public static final String APP_GETPHONE = SERVER_IPS + "/appUser.do?method=getPhone";
	/** 绑定手机号码 */
	public static final String APP_BINDPHONE = SERVER_IPS + "/appUser.do?method=save4";
	/** 收藏商品 */
	public static final String APP_GOODCOLLECT = SERVER_IPS + "/appUser.do?method=shou";
	/** 我的收藏 */
	public static final String APP_MYCOLLECT = SERVER_IPS + "/appUser.do?method=products";
	/** 我的取消收藏 */
	public static final String APP_MYCANCELCOLLECT = SERVER_IPS + "/appUser.do?method=cancelProducts";
	/** 我的关注 */
	public static final String APP_MYATTENTION = SERVER_IPS + "/appUser.do?method=fansSelf";
	/** 我的关注-店铺 */
	public static final String APP_SHOPATTENTION = SERVER_IPS + "/appUser.do?method=shouShop";
	/** 消息通知-我的查看信息 */
	public static final String APP_USERREMIND = SERVER_IPS + "/appMessage.do?method=remind";
	/** 消息通知-删除系统消息 */
	public static final String APP_DELSYSTEMMES = SERVER_IPS + "/appMessage.do?method=del";
	/** 消息通知-系统通知 */
	public static final String APP_SYSTEMNOTIFY = SERVER_IPS + "/appMessage.do?method=systemList";
	/** 消息通知-我的对话 */
	public static final String APP_MYTALK = SERVER_IPS + "/appMessage.do?method=talkUserList";
	/** 获取商品列表-类别相似 */
	public static final String APP_SIMILARSTYLE = SERVER_IPS + "/appProduct.do?method=listSimilar";
	/**  获取商品列表-价格相似 */
	public static final String APP_SIMILARPRICE = SERVER_IPS + "/appProduct.do?method=listSimilarByPrice";
	/** 查看更多-粉丝用户店铺 */
	public static final String APP_MOREFANS_SHOP = SERVER_IPS + "/appShop.do?method=fans";
	/** 店铺详情 */
	public static final String APP_SHOPDETAILS = SERVER_IPS + "/appShop.do?method=read";
	/** 店铺商品列表 */
	public static final String APP_SHOPGOOD = SERVER_IPS + "/appProduct.do?method=listByShop";
	/** 查看更多-粉丝用户 */
	public static final String APP_MOREFANS_USER = SERVER_IPS + "/appUser.do?method=fans";
	/** 查看更多-收藏的商品 */
	public static final String APP_MORESHOUCANG = SERVER_IPS + "/appUser.do?method=chanpinShoucang";

	/** 个人发布-出售信息详情接口 */
	public static final String GOOD_DETAILS = SERVER_IPS + "/appProduct.do?method=read";
	/** 商品详情-查看其他上商所有商品 */
	public static final String GOOD_USER = SERVER_IPS + "/appProduct.do?method=readUser";
	/** 商品详情-全方位看表 */
	public static final String GOOD_TEST = SERVER_IP2S + "/appCheckReport.do?method=read";
	/** 基本资料接口 */
	public static final String BASIC_TNFORMATION = SERVER_IPS + "/appProduct.do?method=informations";
	/** 获取风格 */
	public static final String APP_GETSTYLE = SERVER_IPS + "/appDictionaries.do?method=list&type=PRODUCT_INFORMATION_STYLE";
	/** 获取材质 */
	public static final String APP_GETMATERIAL = SERVER_IPS + "/appDictionaries.do?method=list&type=PRODUCT_INFORMATION_MATERIAL";
	/** 获取尺码 */
	public static final String APP_GETMEASUREMENT = SERVER_IPS + "/appDictionaries.do?method=list&type=PRODUCT_INFORMATION_SIZE";
	/** 获取机芯 */
	public static final String APP_GETMOVEMENT = SERVER_IPS + "/appDictionaries.do?method=list&type=PRODUCT_INFORMATION_MOVEMENT";
	/** 获取表带 */
	public static final String APP_GETSTRAP = SERVER_IPS + "/appDictionaries.do?method=list&type=PRODUCT_INFORMATION_STRAP";
	/** 获取保修 */
	public static final String APP_GETSECURITY = SERVER_IPS + "/appDictionaries.do?method=list&type=PRODUCT_INFORMATION_SECURITY";
	
	
	
	/** 交易状态-主页买列表 */
	public static final String APP_ORDERBUY = SERVER_IPS + "/appOrder.do?method=list";
	/** 交易状态-删除购买清单 */
	public static final String APP_BUYORDERDEL = SERVER_IPS + "/appOrder.do?method=deleteByConsumer";
	/** 交易状态-完成购买 */
	public static final String APP_BUYORDERCOMPLETED = SERVER_IPS + "/appOrder.do?method=completed";
	/** 交易状态-主页卖列表 */
	public static final String APP_ORDERSELL = SERVER_IPS + "/appOrder.do?method=list2";
	/** 交易状态-删除卖出列表 */
	public static final String APP_SELLORDERDEL = SERVER_IPS + "/appOrder.do?method=deleteBySeller";
	
	/** 交易状态-卖家发货读取接口 */
	public static final String APP_ORDERSEND = SERVER_IPS + "/appOrder.do?method=read2";
	
	/** 交易状态-卖家发货提交接口 */
	public static final String APP_ORDERSENDSUBMIT = SERVER_IPS + "/appOrder.do?method=saveDeliver";
	/** 交易状态-取消发货读交易信息 */
	public static final String APP_ORDERDETAILS = SERVER_IPS + "/appOrder.do?method=read";
	/**交易取消发货 */
	public static final String APP_ORDERCANCEL = SERVER_IPS + "/appOrder.do?method=cancel";
	/** 立即购买-立即购买读商品信息 */
	public static final String APP_IMMEDIATELYBUY = SERVER_IP2S + "/appProduct.do?method=readByOrder";
	
	/** 立即购买-立即购买提交订单接口 */
	public static final String APP_IMMEDIATELYBUYSUBMIT = SERVER_IP2S + "/appOrder.do?method=save";
	/** 立即购买-选择支付方式接口 */
	public static final String APP_PAYTYPE = SERVER_IP2S + "/appOrder.do?method=pay";
	/** 订单是否已支付 */
	public static final String APP_ISPAY = SERVER_IP2S + "/appOrder.do?method=isPay";
	
	/** 交易状态-获取物流信息 */
	public static final String APP_GETWULIU = SERVER_IP2S + "/appDictionaries.do?method=list&type=ORDER_DELIVER";
	
	/** 立即购买-立即购买读交易信息 */
	public static final String APP_IMMEDIATELYBUY2 = SERVER_IP2S + "/appProduct.do?method=orderToPay";
	
	/** 修改订单 */
	public static final String APP_SELLORDERDETAILSSUBMIT = SERVER_IP2S + "/appOrder.do?method=edit";
	/** 支付成功信息 */
	public static final String APP_PAYSUCCESS = SERVER_IP2S + "/appOrder.do?method=read4";
	/** 获取付款信息 */
	public static final String APP_PAYINFO = SERVER_IP2S + "/appOrder.do?method=read5";
	
	
	/** 免费估价提交 */
	public static final String APP_FREEGETC = SERVER_IP2S + "/appC.do?method=save";
	/** 意见反馈提交 */
	public static final String APP_FREEBACKSUBMIT = SERVER_IP2S + "/appFeedback.do?method=save";
	
	
	/** 发布求购 */
	public static final String APP_TOBUYPUBLISHSAVE = SERVER_IP2S + "/appBuy.do?method=save";
	/** 读求购信息 */
	public static final String TO_BUY_CONTENT = SERVER_IP2S + "/appBuy.do?method=read";
	/** 提交回复信息 */
	public static final String REPLY_SAVE = SERVER_IP2S + "/appBuy.do?method=saveReply";
	/** 求购列表 */
	public static final String TO_BUY_LIST = SERVER_IP2S + "/appBuy.do?method=list";

	/** 回寄地址列表 */
	public static final String RETURNN_ADDRESS_LIST = SERVER_IP2S + "/appAddress.do?method=list2";
	/** 注册 */
	public static final String APP_REGISTER = SERVER_IP2S + "/appUser.do?method=save";
	/** 回访拍照 */
	public static final String APP_VISITPHOTO = SERVER_IPS + "/appAppointmentService.do?method=read";
	/** 回访拍照提交 */
	public static final String APP_VISITSUBMIT = SERVER_IPS + "/appAppointmentService.do?method=save";
	/** 钱包提现 */
	public static final String APP_WALLETCASH = SERVER_IPS + "/appMoneyBack.do?method=saveMoneyBack";
	
	/** 钱包记录 */
	public static final String APP_WALLETDETAILS = SERVER_IPS + "/appMoneyHistory.do?method=getListById";
	/** 完美维护提交 */
	public static final String APP_MAINTAINSAVE = SERVER_IPS + "/appAppointmentRepair.do?method=save";
	/** 完美维护 */
	public static final String APP_MAINTAIN = SERVER_IPS + "/appAppointmentRepair.do?method=read";
	/** 专业检测提交 */
	public static final String APP_DAZZLESUBMIT = SERVER_IPS + "/appAppointmentSell2.do?method=save";
	/** 专业检测 */
	public static final String APP_DAZZLECRUEL = SERVER_IPS + "/appAppointmentSell2.do?method=read";
	/** 专业鉴定 */
	public static final String APP_GETTIME_PROFESSION_IDENTIFY = SERVER_IPS + "/appAppointmentAppraisal.do?method=read";
	/** 专业鉴定提交 */
	public static final String APP_PROFESSION_IDENTIFY_SAVE = SERVER_IPS + "/appAppointmentAppraisal.do?method=save";
	/** 预约详情 */
	public static final String APP_APPOINTDETAILS = SERVER_IPS + "/appAppointment.do?method=read";
	/** 获取地址 */
	public static final String APP_GETADDRESS = SERVER_IPS + "/appDictionaries.do?method=list&type=APPOINTMENTSTUDIO_ADDRESS";
	/** 预约管理-删除取消预约 */
	public static final String APP_APPOINTMENTDEL = SERVER_IPS + "/appAppointment.do?method=del";
	/** 预约管理 */
	public static final String APP_APPOINTMANAGER = SERVER_IPS + "/appAppointment.do?method=list";
	/** 申请商家 */
	public static final String APP_BUSINESSAPPLY = SERVER_IPS + "/appSeller.do?method=save";
	
	
	/** 一成说 */
	public static final String APP_YICHENGSHUO = SERVER_IPS + "/appKnow.do?method=list";
	/** 发布商品上架 */
	public static final String APP_MYPUBLISHUP = SERVER_IP2S + "/appProduct.do?method=productState&productState=UP";
	/** 发布商品下架 */
	public static final String APP_MYPUBLISHDOWN = SERVER_IP2S + "/appProduct.do?method=productState&productState=DOWN";
	/** 发布商品删除 */
	public static final String APP_MYPUBLISHDEL = SERVER_IP2S + "/appProduct.do?method=productState&productState=DEL";
	/** 收货地址列表 */
	public static final String RECEIVE_ADDRESS_LIST = SERVER_IPS + "/appAddress.do?method=list";
	/** 获取收货地址-初始默认 */
	public static final String RECEIVE_ADDRESS_DEFAULT = SERVER_IPS + "/appAddress.do?method=default1";
	/** 修改收货地址 */
	public static final String RECEIVE_ADDRESS_EDIT = SERVER_IPS + "/appAddress.do?method=read";
	/** 添加地址 */
	public static final String RECEIVE_ADDRESS_SAVE = SERVER_IPS + "/appAddress.do?method=save";
	/** 获取回寄地址-初始默认 */
	public static final String RETURN_ADDRESS_DEFAULT = SERVER_IPS + "/appAddress.do?method=default2";
	/** 修改回寄地址 */
	public static final String RETURN_ADDRESS_EDIT = SERVER_IPS + "/appAddress.do?method=read";
	/** 保存回寄地址 */
	public static final String RETURN_ADDRESS_SAVE = SERVER_IPS + "/appAddress.do?method=save2";
	/** 删除地址 */
	public static final String DELETE_ADDTESS = SERVER_IPS + "/appAddress.do?method=del";

}

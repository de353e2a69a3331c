/*
 * 代替阿里百川即时通讯 SDK（Alibaba IM）的 IYWLoginService（登录服务）。
 */
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {

	void login(YWLoginParam param, IWxCallback callback);

	void logout(IWxCallback callback);
}

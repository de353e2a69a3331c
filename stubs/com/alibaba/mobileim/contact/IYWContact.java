/*
 * 代替阿里百川即时通讯 SDK（Alibaba IM）的 IYWContact（联系人）。
 */
package com.alibaba.mobileim.contact;

public interface IYWContact {

	String getUserId();
}

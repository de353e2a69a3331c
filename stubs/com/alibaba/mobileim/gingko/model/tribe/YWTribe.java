/*
 * 代替阿里百川即时通讯 SDK（Alibaba IM）的 YWTribe（群）。代码只用到这个类型本身。
 */
package com.alibaba.mobileim.gingko.model.tribe;

public interface YWTribe {
}

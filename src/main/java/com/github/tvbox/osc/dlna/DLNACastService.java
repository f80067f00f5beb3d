package com.github.tvbox.osc.dlna;

import org.jupnp.android.AndroidUpnpServiceImpl;

/**
 * 投屏发送端的 UPnP 服务：运行 jUPnP（注册表与控制点），DLNACastHelper 绑定它并从 Binder 取得
 * AndroidUpnpService，用来搜索电视并发送投屏命令。
 */
public class DLNACastService extends AndroidUpnpServiceImpl {
}

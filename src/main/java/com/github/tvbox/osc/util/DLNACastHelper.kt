/*
 * Keeps one jUPnP service bound for the life of the app, finds DLNA media renderers on the
 * network, and drives playback on them. init() binds DLNACastService; once the binder arrives, the
 * registry listener is attached and an SSDP search goes out, and every renderer added or removed
 * rebuilds the full device list for all registered search callbacks. castToDevice() sets the
 * transport URI and then sends Play. Only when Play succeeds is that device's AVTransport service
 * stored, so control() fails until one cast has succeeded. Every result is handed to callers on
 * the main thread.
 */
package com.github.tvbox.osc.util

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.wifi.WifiManager
import android.os.IBinder
import android.os.Looper
import com.github.tvbox.osc.App
import com.github.tvbox.osc.bean.CastDevice
import com.github.tvbox.osc.dlna.DLNACastService
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jupnp.android.AndroidUpnpService
import org.jupnp.model.action.ActionInvocation
import org.jupnp.model.message.UpnpResponse
import org.jupnp.model.message.header.STAllHeader
import org.jupnp.model.meta.RemoteDevice
import org.jupnp.model.meta.RemoteService
import org.jupnp.model.types.UDADeviceType
import org.jupnp.model.types.UDAServiceType
import org.jupnp.registry.DefaultRegistryListener
import org.jupnp.registry.Registry
import org.jupnp.support.avtransport.callback.Pause
import org.jupnp.support.avtransport.callback.Play
import org.jupnp.support.avtransport.callback.SetAVTransportURI
import org.jupnp.support.avtransport.callback.Stop
import org.jupnp.support.contentdirectory.DIDLParser
import org.jupnp.support.model.DIDLContent
import org.jupnp.support.model.ProtocolInfo
import org.jupnp.support.model.Res
import org.jupnp.support.model.item.VideoItem

/**
 * DLNA 投屏辅助类 - 使用 jUPnP Android 实现
 * 采用单例模式，apk 生命周期内不销毁服务
 */
object DLNACastHelper {

    /**
     * Filters both the registry lookups and the listener events, so only devices of this type ever
     * become cast targets.
     */
    private val mediaRendererType = UDADeviceType("MediaRenderer", 1)
    private val avTransportType = UDAServiceType("AVTransport", 1)

    // 通过 init() 初始化
    @Volatile private var upnpService: AndroidUpnpService? = null
    /**
     * Written only after a cast's Play succeeds and never cleared here, so control() always
     * targets the last device that was cast to successfully.
     */
    @Volatile private var avTransportService: RemoteService? = null
    /**
     * Number of acquire() calls not yet matched by release(); read and written only while holding
     * lock.
     */
    private var activeCount = 0
    @Volatile private var multicastLock: WifiManager.MulticastLock? = null
    private val lock = Any()
    private val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())

    // 协程作用域，用于 IO 操作和超时管理
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * 安全地在主线程执行回调。如果当前已在主线程，直接执行；
     * 否则通过 mainHandler 投递。
     */
    private fun runOnMainThread(action: () -> Unit) {
        // Running inline on the main thread keeps the callback synchronous there instead of
        // deferring it to a later message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }

    /**
     * Receives the whole current renderer list each time, not just the changes, so implementations
     * can replace their list outright.
     */
    interface DeviceSearchCallback {
        fun onDevicesFound(devices: List<@JvmSuppressWildcards CastDevice>)
    }

    // ==================== 服务连接 ====================

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // If the binder is not an AndroidUpnpService, this returns early and nothing is
            // registered or searched.
            upnpService = service as? AndroidUpnpService ?: return
            upnpService?.registry?.addListener(registryListener)
            // 服务就绪后注册监听并自动搜索设备
            sendSearch()
            // Callbacks that registered before binding finished got an empty list, so they are
            // sent the current one here.
            notifySearchCallbacks()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // The listener is not removed, but with the service null getCastDevices() returns an
            // empty list and searches do nothing.
            upnpService = null
        }
    }

    private val registryListener = object : DefaultRegistryListener() {
        // These events can arrive off the main thread; notifySearchCallbacks() rebuilds the list
        // and posts the delivery through runOnMainThread.
        override fun remoteDeviceAdded(registry: Registry, device: RemoteDevice) {
            if (device.type.implementsVersion(mediaRendererType)) {
                notifySearchCallbacks()
            }
        }

        override fun remoteDeviceRemoved(registry: Registry, device: RemoteDevice) {
            if (device.type.implementsVersion(mediaRendererType)) {
                notifySearchCallbacks()
            }
        }
    }

    // ==================== 初始化 ====================

    /**
     * 初始化 DLNA 服务（在 Application 中调用一次即可）
     * 服务保持运行，不随 Activity 销毁而断开
     */
    private val bindingStarted = java.util.concurrent.atomic.AtomicBoolean(false)

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun init(app: App) {
        // compareAndSet lets only the first caller bind; if binding throws, the flag is reset so a
        // later init() can try again.
        if (!bindingStarted.compareAndSet(false, true)) return
        try {
            val appContext = app.applicationContext
            val intent = Intent(appContext, DLNACastService::class.java)
            appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        } catch (e: Throwable) {
            bindingStarted.set(false)
            LOG.e("DLNACastHelper", e)
        }
    }

    // ==================== 多播锁 ====================

    /**
     * 搜索期间持有 WifiManager.MulticastLock（否则收不到 SSDP 多播应答）。按引用计数共享：
     * 第一次 acquire 拿锁，最后一次 release 放锁。
     */
    @JvmStatic
    @SuppressLint("MissingPermission")
    fun acquire(app: App) {
        synchronized(lock) {
            // Post-increment: a count going from 0 to 1 creates the lock, and a count going from 1
            // to 2 just returns. If creating the lock throws, the count still rises and
            // multicastLock stays null.
            if (activeCount++ > 0) return
            try {
                val wifi = app.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                multicastLock = wifi?.createMulticastLock("DLNACastHelper")?.apply {
                    // The lock's own counting is turned off because activeCount does the counting,
                    // so one release() frees it.
                    setReferenceCounted(false)
                    acquire()
                }
            } catch (e: Throwable) {
                LOG.e("DLNACastHelper", e)
            }
        }
    }

    @JvmStatic
    fun release() {
        synchronized(lock) {
            // A call at count 0 is ignored rather than going negative; from 2 the count drops to 1
            // and returns, and only a drop from 1 to 0 releases the lock.
            if (activeCount == 0 || --activeCount > 0) return
            try {
                multicastLock?.takeIf { it.isHeld }?.release()
            } catch (e: Throwable) {
                LOG.e("DLNACastHelper", e)
            }
            multicastLock = null
        }
    }

    // ==================== 设备搜索 ====================

    private val searchCallbacks = Collections.synchronizedSet(mutableSetOf<DeviceSearchCallback>())

    @JvmStatic
    fun searchDevices(callback: DeviceSearchCallback): Job {
        // The callback gets the current list at once, then every later change, and also an empty
        // list after 12 s if none was found. It stays registered until the returned Job is
        // cancelled, so callers must cancel it. Because this is a set, registering the same
        // callback twice keeps one entry, and cancelling either job removes it.
        searchCallbacks.add(callback)
        // 立即通知一次当前设备列表
        runOnMainThread { callback.onDevicesFound(getCastDevices()) }
        // 发起设备搜索
        sendSearch()
        val job = scope.launch {
            try {
                // 12 秒后如果仍无设备，通知空列表
                delay(12000)
                // Checked once after 12000 ms; devices found earlier have already been delivered
                // by the listener.
                val devices = getCastDevices()
                if (devices.isEmpty()) {
                    runOnMainThread { callback.onDevicesFound(emptyList()) }
                }
                // 不自动 remove — 保持回调直到 Job 被取消
                // 这样后续发现/消失设备都能收到通知
                awaitCancellation()
            } finally {
                searchCallbacks.remove(callback)
            }
        }
        return job
    }

    private fun notifySearchCallbacks() {
        val devices = getCastDevices()
        // Copying under the set's monitor lets callbacks be added or removed during delivery. The
        // device list is built before posting, so it reflects the moment of this call.
        val cbs = synchronized(searchCallbacks) { searchCallbacks.toList() }
        if (cbs.isEmpty()) return
        runOnMainThread {
            for (cb in cbs) {
                cb.onDevicesFound(devices)
            }
        }
    }

    private fun sendSearch() {
        try {
            // Searches for every device type, and the MediaRenderer filter is applied locally when
            // the list is read. This does nothing before the service is bound.
            upnpService?.controlPoint?.search(STAllHeader())
        } catch (e: Throwable) { LOG.e("DLNACastHelper", e) }
    }

    fun getCastDevices(): List<CastDevice> {
        val service = upnpService ?: return emptyList()
        return try {
            // Any registry error yields an empty list instead of throwing, so callers always get a
            // list.
            service.registry.getDevices(mediaRendererType)
                .mapNotNull { it as? RemoteDevice }
                .mapNotNull { toCastDevice(it) }
        } catch (e: Throwable) {
            LOG.e("DLNACastHelper", e)
            emptyList()
        }
    }

    private fun toCastDevice(device: RemoteDevice): CastDevice {
        val udn = device.identity.udn.identifierString
        // A missing or empty friendly name falls back to displayString. The IP is the host of the
        // description URL, or "" if that URL is missing or fails.
        val name = device.details?.friendlyName?.takeIf { it.isNotEmpty() } ?: device.displayString
        val ip = try {
            device.identity.descriptorURL?.host ?: ""
        } catch (_: Throwable) { "" }
        // The UDN becomes the id, which getAVTransportService matches against when raw is not a
        // usable RemoteDevice.
        return CastDevice(udn, name, ip, true, device)
    }

    // ==================== 投屏 ====================


    interface CastCallback {
        fun onSuccess()
        fun onFailure(e: IllegalStateException)
    }

    fun smartCast(callback: CastCallback): Job = scope.launch {
        runOnMainThread {
            callback.onFailure(IllegalStateException("请先连接电视"))
        }
    }

    /**
     * 获取 AVTransport 服务，优先从 RemoteDevice 获取，
     * 回退到通过 UDN 重新查找，确保在 Fallback 构建的 CastDevice 上也能正常工作。
     */
    private fun getAVTransportService(device: CastDevice): RemoteService? {
        val remoteDevice = device.raw as? RemoteDevice
        if (remoteDevice != null) {
            val service = remoteDevice.findService(avTransportType)
            if (service != null) return service
        }
        // 回退：通过 UDN 在注册表中查找设备
        val upnp = upnpService ?: return null
        // Returns null when the service is unbound, no renderer's UDN equals device.id, or the
        // lookup throws.
        return try {
            upnp.registry.getDevices(mediaRendererType)
                .firstOrNull { dev ->
                    val remote = dev as? RemoteDevice ?: return@firstOrNull false
                    remote.identity?.udn?.identifierString == device.id
                }?.let { (it as RemoteDevice).findService(avTransportType) }
        } catch (e: Throwable) {
            LOG.e("DLNACastHelper", e)
            null
        }
    }

    fun castToDevice(
        device: CastDevice,
        videoUrl: String,
        title: String?,
        callback: CastCallback
    ): Job = scope.launch {
        val controlPoint = upnpService?.controlPoint

        // 通过统一接口获取 AVTransport 服务（支持 Fallback 设备）
        val service = getAVTransportService(device)
        // Both the control point and the AVTransport service are needed, so either one missing is
        // reported to the user as not connected.
        if (controlPoint == null || service == null) {
            runOnMainThread {
                callback.onFailure(IllegalStateException("请先连接电视"))
            }
            return@launch
        }

        // Builds DIDL-Lite metadata: one video item with id "0" and parent "-1", the title or ""
        // if none, and one resource of size 0 for the URL. If building it throws, empty metadata
        // is sent and the URI is still set.
        val metadata = try {
            val didl = DIDLContent()
            val item = VideoItem("0", "-1", title ?: "", "",
                Res(ProtocolInfo("http-get:*:video/*:*"), 0L, videoUrl))
            didl.addItem(item)
            DIDLParser().generate(didl)
        } catch (e: Throwable) { "" }

        // 设置传输 URI
        controlPoint.execute(object : SetAVTransportURI(service, videoUrl, metadata) {
            override fun failure(
                invocation: ActionInvocation<*>?,
                operation: UpnpResponse?,
                defaultMsg: String?
            ) {
                runOnMainThread {
                    callback.onFailure(IllegalStateException(
                        "设置投屏地址失败: ${defaultMsg ?: "未知错误"}"))
                }
            }

            override fun success(invocation: ActionInvocation<*>?) {
                // 开始播放
                controlPoint.execute(object : Play(service) {
                    override fun failure(
                        invocation: ActionInvocation<*>?,
                        operation: UpnpResponse?,
                        defaultMsg: String?
                    ) {
                        runOnMainThread {
                            callback.onFailure(IllegalStateException(
                                "开始播放失败: ${defaultMsg ?: "未知错误"}"))
                        }
                    }

                    override fun success(invocation: ActionInvocation<*>?) {
                        // Stored only after Play succeeds, so control() addresses a device known
                        // to have accepted this URL.
                        avTransportService = service
                        runOnMainThread { callback.onSuccess() }
                    }
                })
            }
        })
    }

    /**
     * 执行播放控制操作
     */
    fun control(action: String, callback: OperationCallback) {
        val controlPoint = upnpService?.controlPoint
        val service = avTransportService
        if (controlPoint == null || service == null) {
            runOnMainThread {
                callback.onFailure(RuntimeException("未连接投屏设备"))
            }
            return
        }

        // 用局部持有者包装 callback，供各操作的回调使用
        val holder = object {
            val operationCallback: OperationCallback = callback
        }

        // uppercase() is locale-independent, so "pause" and "Pause" both match "PAUSE". Any other
        // action fails at once without contacting the device.
        when (action.uppercase()) {
            "PLAY" -> controlPoint.execute(object : Play(service) {
                override fun success(invocation: ActionInvocation<*>?) {
                    runOnMainThread { holder.operationCallback.onSuccess() }
                }
                override fun failure(invocation: ActionInvocation<*>?, operation: UpnpResponse?, defaultMsg: String?) {
                    // Unlike castToDevice, a missing device message is replaced with an empty
                    // string, not a placeholder.
                    runOnMainThread { holder.operationCallback.onFailure(RuntimeException("操作失败: ${defaultMsg ?: ""}")) }
                }
            })
            "PAUSE" -> controlPoint.execute(object : Pause(service) {
                override fun success(invocation: ActionInvocation<*>?) {
                    runOnMainThread { holder.operationCallback.onSuccess() }
                }
                override fun failure(invocation: ActionInvocation<*>?, operation: UpnpResponse?, defaultMsg: String?) {
                    runOnMainThread { holder.operationCallback.onFailure(RuntimeException("操作失败: ${defaultMsg ?: ""}")) }
                }
            })
            "STOP" -> controlPoint.execute(object : Stop(service) {
                override fun success(invocation: ActionInvocation<*>?) {
                    runOnMainThread { holder.operationCallback.onSuccess() }
                }
                override fun failure(invocation: ActionInvocation<*>?, operation: UpnpResponse?, defaultMsg: String?) {
                    runOnMainThread { holder.operationCallback.onFailure(RuntimeException("操作失败: ${defaultMsg ?: ""}")) }
                }
            })
            else -> runOnMainThread {
                callback.onFailure(RuntimeException("不支持的操作: $action"))
            }
        }
    }

    /**
     * Both methods run on the main thread. Failures are RuntimeException here, while CastCallback
     * uses IllegalStateException.
     */
    interface OperationCallback {
        fun onSuccess()
        fun onFailure(e: RuntimeException)
    }
}

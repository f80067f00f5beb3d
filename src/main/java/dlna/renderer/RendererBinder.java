package dlna.renderer;

import com.android.cast.dlna.dmr.DLNARendererService;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;

/**
 * Binder returned to clients of the renderer service, carrying a reference back to that same
 * service.
 */
public final class RendererBinder
        extends AndroidUpnpServiceImpl.Binder
        implements RendererService
{
    public final DLNARendererService service;

    public RendererBinder(DLNARendererService service)
    {
        // Binder is an inner class of the UPnP service, so it is bound to this service instance
        service.super();
        this.service = service;
    }
}

package dlna.renderer;

/**
 * What the renderer service's binder gives its clients (RendererBinder): the service itself.
 */
public interface RendererService {
}

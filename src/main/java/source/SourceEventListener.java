package source;

/** A listener of a media source's load events, kept in a ListenerRegistry. */
public interface SourceEventListener {
}

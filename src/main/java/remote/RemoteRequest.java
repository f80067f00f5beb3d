package remote;

/** A request to a remote provider, answered into the state of its owner. */
public final class RemoteRequest {

    /** The connection the request came from; holds the provider's state. */
    public static final class Owner {
        public Object state;
    }

    public final Owner owner;

    public RemoteRequest(Owner owner) {
        this.owner = owner;
    }
}

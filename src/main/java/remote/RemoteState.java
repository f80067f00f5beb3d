package remote;

/** A remote provider's state: its name and the controller of its routes. */
public final class RemoteState {
    public String name;
    public final RemoteController controller;

    public RemoteState(RemoteController controller) {
        this.controller = controller;
    }
}

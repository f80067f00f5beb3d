// Stand-in for jUPnP Android's org.jupnp.android.AndroidUpnpService (org.jupnp.android, not served):
// what a bound UPnP service hands its clients. Only the members the app calls.
package org.jupnp.android;

import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

public interface AndroidUpnpService {

    /** The devices discovered so far, and the listeners told of new ones. */
    Registry getRegistry();

    /** Sends searches and executes actions on remote services. */
    ControlPoint getControlPoint();
}

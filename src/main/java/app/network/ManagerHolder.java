/*
 * Holds the single process-wide HttpClientManager, created when the class loads.
 */
package app.network;

public abstract class ManagerHolder {
    public static volatile HttpClientManager manager = new HttpClientManager();
}

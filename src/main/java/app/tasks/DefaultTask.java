/*
 * Final, empty subclass of ProxyHolder that adds no state or behaviour.
 */
package app.tasks;

public final class DefaultTask extends ProxyHolder {
}

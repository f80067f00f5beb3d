/*
 * Holds one shared volatile FlagNormalizer instance, reachable statically as threadPool.
 */
package app.playback2;

public abstract class PlayerConfig {
    public static volatile util.FlagNormalizer threadPool = new util.FlagNormalizer(2, false);
}

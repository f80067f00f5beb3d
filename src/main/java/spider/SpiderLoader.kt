package spider

import jar.JarLoader

/**
 * Holds the jar loader whose spiders the reload watcher renews.
 */
class SpiderLoader(@JvmField val jarLoader: JarLoader)

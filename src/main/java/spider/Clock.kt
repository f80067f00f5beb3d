package spider

/**
 * A time source for the spider reload watcher.
 */
interface Clock

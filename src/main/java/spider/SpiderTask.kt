package spider

import com.github.ralmelia.crawler.SpiderDebug

import jar.JarLoader

/**
 * Reloads one jar: its spiders are destroyed and dropped with its class loader, so the next
 * use builds them again from a fresh load; the jar is loaded again at once.
 */
class SpiderTask(private val loader: JarLoader, private val jar: String, private val timeoutSeconds: Int) : Runnable {
    override fun run() {
        val key = JarLoader.jarKey(jar)
        synchronized(loader) {
            for ((site, source) in loader.spiderSources.entries.toList()) {
                if (source != key) {
                    continue
                }
                loader.spiderSources.remove(site)
                try {
                    loader.spiders.remove(site)?.destroy()
                } catch (e: Throwable) {
                }
            }
            loader.jarLoaders.remove(key)
            loader.jarClasses.remove(key)
        }
        val thread = Thread { loader.load(com.github.ralmelia.utils.d_2.f(jar), jar) }
        thread.start()
        thread.join(timeoutSeconds * 1000L)
        SpiderDebug.log("jar reload " + (if (thread.isAlive) "still running after ${timeoutSeconds}s" else "done") + ": " + jar)
    }
}

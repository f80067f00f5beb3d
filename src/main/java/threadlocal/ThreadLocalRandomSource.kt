/*
 * Supplies the calling thread's ThreadLocalRandom as this RandomSource's Random.
 */
package threadlocal

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.RandomSource

class ThreadLocalRandomSource : RandomSource() {
    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }
}

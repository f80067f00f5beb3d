/*
 * Supplies a per-thread Random by casting the value held in a ThreadLocalHolder.
 */
package random

import holder.ThreadLocalHolder
import java.util.Random

class ThreadLocalRandomHolder : RandomSource() {
    private val randomHolder = ThreadLocalHolder(5)

    override fun getRandom(): Random {
        return randomHolder.get() as Random
    }
}

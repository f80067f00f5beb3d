/*
 * Plain data holder with two public counters and no methods; callers update both directly.
 */
package app.audio;

import java.util.concurrent.atomic.LongAdder;

/**
 * 音频输出的空闲看护：idleTime 累计空闲时长，monitor 记录空闲期间的写入次数，空闲满 300000 后一起清零。
 */
public class AudioOutput {

    public long idleTime;

    public final LongAdder monitor = new LongAdder();
}

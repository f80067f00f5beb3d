/*
 * Applies automatic gain to 16-bit or float PCM. Each buffer ramps the gain linearly from
 * currentGain toward targetGain, soft-limits peaks above 0.96, and measures input RMS to choose
 * the target for the next buffer. Gain and loudness state carries across queueInput calls until
 * onFlush or onReset. onConfigure sets shouldNormalize, which picks lower gain limits and a slower
 * rise.
 */
package app.player;

import androidx.media3.common.audio.AudioProcessor.AudioFormat;
import androidx.media3.common.audio.AudioProcessor.UnhandledAudioFormatException;
import androidx.media3.common.audio.BaseAudioProcessor;

import mathutil.PageTemplate;

import java.nio.ByteBuffer;

public final class AutoGainAudioProcessor extends BaseAudioProcessor {
    /**
     * The gain that the next buffer ramps toward, computed from the previous buffer's loudness.
     */
    public float targetGain;
    public float currentGain;
    /**
     * Smoothed input RMS; -1 means nothing has been measured yet.
     */
    public float previousLoudness;
    public boolean shouldNormalize;

    @Override
    public final AudioFormat onConfigure(AudioFormat inputFormat) throws UnhandledAudioFormatException {
        if (inputFormat.sampleRate <= 0 || inputFormat.channelCount <= 0)
            throw new UnhandledAudioFormatException(inputFormat);

        // Only encodings 2 and 4 pass: 16-bit integer and float PCM, the two sample layouts
        // queueInput reads.
        if (inputFormat.encoding != 2
                && inputFormat.encoding != 4) {
            throw new UnhandledAudioFormatException(inputFormat);
        }

        // Normalize mode needs mono or stereo and requires DeviceFlags.isRestricted to be false.
        shouldNormalize = inputFormat.channelCount <= 2 && !DeviceFlags.isRestricted;
        return inputFormat;
    }

    @Override
    public final void onFlush() {
        // Gains return to unity and loudness history is cleared, but shouldNormalize is kept;
        // onReset also clears it.
        currentGain = 1.0f;
        previousLoudness = -1.0f;
        targetGain = 1.0f;
    }

    @Override
    public final void onReset() {
        currentGain = 1.0f;
        previousLoudness = -1.0f;
        targetGain = 1.0f;
        shouldNormalize = false;
    }

    /**
     * 按平滑后的 RMS 逐步调整增益，幅度超过 0.96 的样本做软限幅。
     */
    @Override
    public final void queueInput(ByteBuffer inputBuffer) {
        // The output has the same format as the input, because onConfigure returns the input
        // format unchanged, so it is sized for the same number of frames.
        int frameCount = inputBuffer.remaining() / inputAudioFormat.bytesPerFrame;
        ByteBuffer output = replaceOutputBuffer(outputAudioFormat.bytesPerFrame * frameCount);

        // With no whole frames, the empty output is flipped so it is readable, and gain state is
        // left alone.
        if (frameCount == 0) {
            output.flip();
            return;
        }

        boolean isFloat = inputAudioFormat.encoding == 4;
        int totalSamples = inputAudioFormat.channelCount * frameCount;
        // Time constant in seconds: a rising gain uses 0.8 (normalize) or 0.6, and a falling gain
        // uses 0.03 so loud input is pulled down fast.
        float attack = targetGain > currentGain
            ? (shouldNormalize ? 0.8f : 0.6f)
            : 0.03f;
        // One-pole coefficient. For 1024 frames at 48000 Hz rising with 0.6 s: 1024/28800 ≈
        // 0.0356, so alpha ≈ 0.035.
        float alpha = 1.0f - (float) Math.exp(-frameCount / (inputAudioFormat.sampleRate * attack));
        float startGain = currentGain;
        float endGain = PageTemplate.blend(targetGain, startGain, alpha, startGain);
        // The per-frame step is added before each frame is processed, so the last frame of the
        // buffer lands exactly on endGain.
        float gainStep = (endGain - startGain) / frameCount;
        float gain = startGain;
        double sumSquares = 0.0;
        int sampleCount = 0;
        int sampleIndex = 0;

        for (int i = 0; i < frameCount; i++) {
            gain += gainStep;

            for (int ch = 0; ch < inputAudioFormat.channelCount; ch++) {
                float sample;
                if (isFloat) {
                    sample = inputBuffer.getFloat();
                } else {
                    short s16 = inputBuffer.getShort();
                    // Negative samples are divided by 32768 and positive ones by 32767, so the
                    // full 16-bit range maps onto [-1, 1]; the write path reverses this.
                    sample = (float) s16 / (s16 < 0 ? 32768 : 32767);
                }

                // Every fourth sample feeds the RMS, to save work. Buffers of four or fewer
                // samples use every sample so they still yield a reading. The measurement is taken
                // on the input before gain.
                if (sampleIndex % 4 == 0 || totalSamples <= 4) {
                    sumSquares += sample * sample;
                    sampleCount++;
                }
                sampleIndex++;

                float amplified = sample * gain;
                float sign = Math.signum(amplified);
                float absValue = Math.abs(amplified);

                // Soft knee: the excess over 0.96 is squeezed through tanh into at most 0.04. For
                // example, amplified 1.0 gives overshoot 0.04, tanh(1) ≈ 0.762, and an output of
                // about 0.990.
                if (!(absValue <= 0.96f)) {
                    float overshoot = absValue - 0.96f;
                    float maxOvershoot = 0.04000002f;
                    float compressed = 0.96f
                        + (maxOvershoot * (float) Math.tanh(overshoot / maxOvershoot));
                    amplified = sign * Math.min(compressed, 1.0f);
                }

                if (isFloat) {
                    output.putFloat(amplified);
                } else {
                    // Rounding uses the same asymmetric scale as the read path, then clamps into
                    // the short range.
                    int pcm16 = Math.round(
                        amplified * (amplified < 0.0f ? 32768 : 32767));
                    short clamped = pcm16 > Short.MAX_VALUE
                        ? Short.MAX_VALUE
                        : (pcm16 < Short.MIN_VALUE ? Short.MIN_VALUE : (short) pcm16);
                    output.putShort(clamped);
                }
            }
        }

        float rms = sampleCount > 0 ? (float) Math.sqrt(sumSquares / sampleCount) : 0.0f;
        float newTarget;
        // Near-silence keeps the target at the start gain and leaves previousLoudness unchanged,
        // so quiet passages do not pump the gain up.
        if (rms <= 0.003f) {
            newTarget = currentGain;
        } else {
            float loudnessAlpha = 1.0f - (float) Math.exp(-frameCount / (inputAudioFormat.sampleRate * 1.8f));
            float smoothedRms = rms;
            // A negative previousLoudness means there is no history yet, so the raw RMS is used;
            // after that, loudness is smoothed with a 1.8 s time constant.
            if (!(previousLoudness < 0.0f)) {
                smoothedRms = PageTemplate.blend(rms, previousLoudness, loudnessAlpha, previousLoudness);
            }
            previousLoudness = smoothedRms;

            // The target is targetRms/smoothedRms, clamped to between 0.5 and maxGain. In
            // normalize mode an RMS of 0.02 gives 4, which is capped to 2.0. Otherwise an RMS of
            // 0.25 gives 0.4, which is raised to 0.5.
            float maxGain = shouldNormalize ? 2.0f : 3.0f;
            float targetRms = shouldNormalize ? 0.08f : 0.1f;
            newTarget = Math.max(
                0.5f,
                Math.min(maxGain, targetRms / smoothedRms)
            );
        }

        targetGain = newTarget;
        // The next buffer ramps from where this one ended.
        currentGain = endGain;
        if (!(Math.abs(targetGain - currentGain) < 0.01f)) {
            float clipDistance;
            if (targetGain > 1.0f) {
                clipDistance = Math.min(1.0f, (currentGain - 1.0f) / (targetGain - 1.0f));
                Math.max(0.0f, clipDistance);
            } else if (targetGain < 1.0f) {
                clipDistance = Math.min(1.0f, (1.0f - currentGain) / (1.0f - targetGain));
                Math.max(0.0f, clipDistance);
            }
        }
        int sampleRate = inputAudioFormat.sampleRate;
        System.currentTimeMillis();

        // Flips the output so the written samples can be read.
        output.flip();
    }
}

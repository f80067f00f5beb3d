package app.playback;

import I0.I_2;

import o0.H_2;

/**
 * Immutable set of inputs passed together.
 */
public final class StreamConfig  {
    /**
     * Static, so one instance is shared by every config.
     */
    public static final I_2 SHARED_INSTANCE =
            new I_2(3);

    public final V0.q_2 source;
	public final l0.p format;
	public final H_2 output;
	public final s1.l_2 loader;
	public final boolean isEncrypted;

    public StreamConfig(V0.q_2 source, l0.p format, H_2 output,
				s1.l_2 loader,  boolean isEncrypted) {
		this.source = source;
		this.format = format;
		this.output = output;
		this.loader = loader;
		this.isEncrypted = isEncrypted;
    }
}

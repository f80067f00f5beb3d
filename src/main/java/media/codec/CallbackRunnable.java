/*
 * Runnable that calls one method of a CodecCallback, chosen by mode, so the call can be handed to
 * an Executor.
 */
package media.codec;

public final class CallbackRunnable implements Runnable {
    
    /**
     * 0 calls onInputAvailable; any other value calls onOutputAvailable.
     */
    public final int mode;
    public final CodecCallback target;

    public CallbackRunnable(CodecCallback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                this.target.onInputAvailable();
                break;
            }
            default: {
                this.target.onOutputAvailable();
                break;
            }
        }
    }
}

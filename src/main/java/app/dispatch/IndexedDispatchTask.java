package app.dispatch;

import app.misc.SourceItem;

/**
 * index selects the key callback: 0 is loaded, 1 is restored, and any other value is removed.
 */
public final class IndexedDispatchTask implements Runnable {
    public final int index;
    public final IncludeSeekBinding state;
    public final IncludeSideBarBinding host;

    /**
     * The index field selects the branch and is separate from state.index, which is read when the
     * task runs.
     */
    public IndexedDispatchTask(IncludeSeekBinding includeSeekBinding, IncludeSideBarBinding includeSideBarBinding, int i) {
        this.index = i;
        this.state = includeSeekBinding;
        this.host = includeSideBarBinding;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                {
                    IncludeSeekBinding state = this.state;
                    int i = state.index;
                    SourceItem identifier = state.item;
                    host.onKeysLoaded(i, identifier);
                    return;
                }
            case 1:
                {
                    IncludeSeekBinding state = this.state;
                    int i = state.index;
                    SourceItem identifier = state.item;
                    host.onKeysRestored(i, identifier);
                    return;
                }
            default:
                {
                    IncludeSeekBinding state = this.state;
                    int i = state.index;
                    SourceItem identifier = state.item;
                    host.onKeysRemoved(i, identifier);
                    return;
                }
        }
    }
}

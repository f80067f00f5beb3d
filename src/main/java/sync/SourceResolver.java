package sync;

import engine.SourceManager;

/** 全局的 {@link SourceManager} */
public final class SourceResolver {
    public static final SourceManager manager = new SourceManager();
}

package results;

/** Holds where a task's result goes. */
public final class ResultHolder {
    public final ResultSink sink;

    public ResultHolder(ResultSink sink) {
        this.sink = sink;
    }
}

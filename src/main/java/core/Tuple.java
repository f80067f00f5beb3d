package core;

/** A number with two values: an RTSP reply (status, headers, body) or a client's sequence state. */
public final class Tuple {
    public int number;
    public final Object first;
    public final Object second;

    public Tuple(int number, Object first, Object second) {
        this.number = number;
        this.first = first;
        this.second = second;
    }
}

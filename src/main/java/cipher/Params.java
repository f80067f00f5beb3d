package cipher;

/** Marker for the parameter objects handed to a cipher (keys, domain values, signatures). */
public interface Params {
}

package cipher;

/** Marker for derived key material (key, IV and MAC bytes). */
public interface KeyMaterial {
}

/*
 * Pairs the flags that gate a state change with the owner whose StateView applies it; setState
 * takes the state value and whether to animate.
 */
package state;

/** Puts owner's view into a state when the flags allow it. */
public final class StateHolder {
    public final Flags flags;
    public final Owner owner;

    public StateHolder(Flags flags, Owner owner) {
        this.flags = flags;
        this.owner = owner;
    }

    public static final class Flags {
        public boolean enabled;
    }

    public interface StateView {
        void setState(int state, boolean animate);
    }

    public static final class Owner {
        public final StateView view;

        public Owner(StateView view) {
            this.view = view;
        }
    }
}

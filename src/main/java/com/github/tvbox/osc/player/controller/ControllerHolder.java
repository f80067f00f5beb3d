package com.github.tvbox.osc.player.controller;

/**
 * The player overlay as its helpers see it. Kind 0: the long-press speed handler's host; 1: the
 * seek controller's host; 2, 3: the danmaku panel's host and speed source; 4: the seek listener's
 * way back to the overlay; 6: the lock state the auto-dismiss scheduler asks (target is the root
 * touch listener VodController$2).
 */
final class ControllerHolder implements VodAutoDismissScheduler.LockStateProvider {
    public final int kind;
    public final Object controller;

    public ControllerHolder(int kind, Object controller) {
        this.kind = kind;
        this.controller = controller;
    }

    private VodController owner() {
        return controller instanceof VodController$2 ? ((VodController$2) controller).owner : (VodController) controller;
    }

    @Override
    public boolean isLocked() {
        return owner().locked;
    }

    /** The speed in the player config (sp), 1.0 before a config is set. */
    public float getSpeed() {
        VodController owner = owner();
        return owner.playerConfig == null ? 1f : (float) owner.playerConfig.optDouble("sp", 1.0);
    }

    /** Tells the screen the player config changed, so it keeps it. */
    public void notifyConfigChanged() {
        VodController.VodControlListener listener = owner().controlListener;
        if (listener != null) listener.onPlayerConfigChanged();
    }

    /** A long-press boost began: the controls step aside for the speed badge. */
    public void onSpeedBoostStart() {
        owner().hideControls();
    }
}

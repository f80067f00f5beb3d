package app.ui.custom;

/**
 * Up and down on a value control of the player (speed, opening and ending marks).
 */
public interface UpDownListener {

    void onSeekOrSpeedUp();

    void onSeekOrSpeedDown();
}

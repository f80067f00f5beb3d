package subtitle;

/**
 * Marks text a cue must not show (e.g. the text container of a ruby); SettingsController.buildCues
 * cuts the marked ranges out.
 */
public final class StyleSpan {
}

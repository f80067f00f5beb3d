package host;

/**
 * Receiver of the text confirmed in a TextEditDialog.
 */
public interface TextPresenter {
    void onTextConfirmed(String text);
}

package viewbinding;

/** The name the hand-built bindings of app.ui.binding implement; the same as binding.ViewBindingHolder. */
public interface ViewBindingHolder extends binding.ViewBindingHolder {
}

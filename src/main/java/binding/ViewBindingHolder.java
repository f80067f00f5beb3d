package binding;

import androidx.viewbinding.ViewBinding;

/**
 * A screen's view binding as the hosts (BaseActivity.getBinding, BaseFragment.createBinding) take
 * it: getRoot() is the view they show.
 */
public interface ViewBindingHolder extends ViewBinding {
}

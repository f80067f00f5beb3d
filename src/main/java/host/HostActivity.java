/*
 * Exposes the activity's back-press dispatcher through BackDispatcher, to register callbacks or
 * fire one back press.
 */
package host;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.E_2;
import androidx.lifecycle.LifecycleOwner;

/**
 * 全部页面的宿主 Activity：E() 给出返回键分发器
 */
public class HostActivity extends AppCompatActivity {

    public final BackDispatcher E() {
        return new BackDispatcher();
    }

    /**
     * 返回键分发：a 登记回调，b 按一次返回键
     */
    public final class BackDispatcher {

        public void a(LifecycleOwner owner, E_2 callback) {
            // The callback is removed automatically once the owner's lifecycle is destroyed.
            getOnBackPressedDispatcher().addCallback(owner, callback);
        }

        public void b() {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }
}

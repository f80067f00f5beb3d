package com.github.tvbox.osc.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.ui.binding.ItemTextBinding;

import com.github.tvbox.osc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Every compiled view binding inflates its layout and finds all the views it requires. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingsInflateTest {

    @Test
    public void everyBindingInflates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(app);
        File dir = new File(ActivityCollectBinding.class.getResource("ActivityCollectBinding.class").toURI()).getParentFile();
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (String name : dir.list()) {
            if (!name.endsWith("Binding.class")) {
                continue;
            }
            Class<?> type = Class.forName(getClass().getPackage().getName() + "." + name.replace(".class", ""));
            try {
                ViewBinding binding;
                try {
                    binding = (ViewBinding) type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                } catch (NoSuchMethodException merge) {
                    // a <merge> layout: inflated into its host, then bound
                    FrameLayout host = new FrameLayout(app);
                    inflater.inflate(R.layout.widget_casting_overlay, host, true);
                    binding = (ViewBinding) type.getMethod("bind", View.class).invoke(null, host);
                }
                assertNotNull(binding.getRoot());
                count++;
            } catch (InvocationTargetException e) {
                failed.add(type.getSimpleName() + ": " + e.getCause());
            }
        }
        assertEquals(new ArrayList<String>(), failed);
        // the hand-built binding with its own inflate: layout pinned by number, a TextView root
        assertTrue(ItemTextBinding.inflate(inflater, null).getRoot() instanceof TextView);
        assertTrue("bindings found: " + count, count > 90);
    }
}

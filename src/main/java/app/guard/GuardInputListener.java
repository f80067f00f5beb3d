package app.guard;

import android.hardware.input.InputManager;

import com.github.tvbox.osc.guard.HomeGuardService;

/**
 * Input devices of HomeGuardService: a gamepad coming or going changes whether HOME is filtered.
 */
public final class GuardInputListener implements InputManager.InputDeviceListener {

    public final HomeGuardService service;

    public GuardInputListener(HomeGuardService service) {
        this.service = service;
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        service.updateKeyFilter();
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        service.updateKeyFilter();
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        service.updateKeyFilter();
    }
}

# Home Guard setup through adb, run on a computer beside the TV:
#   python3 home_guard_setup.py --serial IP:PORT enable|repair|disable
import subprocess
import sys

PACKAGE = "com.github.tvbox.osc"
SERVICE = PACKAGE + "/" + PACKAGE + ".guard.HomeGuardService"
LISTENER = PACKAGE + "/" + PACKAGE + ".guard.GuardRevivalListener"


def adb(serial, *args):
    return subprocess.run(["adb", "-s", serial] + list(args), capture_output=True, text=True).stdout.strip()


def shell(serial, command):
    print("$ " + command)
    out = adb(serial, "shell", command)
    if out:
        print(out)
    return out


def services(serial):
    value = shell(serial, "settings get secure enabled_accessibility_services")
    return [] if value in ("", "null") else [s for s in value.split(":") if s]


def main(argv):
    serial = argv[argv.index("--serial") + 1]
    action = argv[-1]
    subprocess.run(["adb", "connect", serial])
    enabled = [s for s in services(serial) if s != SERVICE]
    if action in ("enable", "repair"):
        shell(serial, "pm grant " + PACKAGE + " android.permission.WRITE_SECURE_SETTINGS")
        shell(serial, "appops set " + PACKAGE + " GET_USAGE_STATS allow")
        shell(serial, "appops set " + PACKAGE + " SYSTEM_ALERT_WINDOW allow")
        shell(serial, "cmd notification allow_listener " + LISTENER)
        shell(serial, "settings put secure enabled_accessibility_services " + ":".join(enabled + [SERVICE]))
        shell(serial, "settings put secure accessibility_enabled 1")
    elif action == "disable":
        shell(serial, "settings put secure enabled_accessibility_services '" + ":".join(enabled) + "'")
        shell(serial, "cmd notification disallow_listener " + LISTENER)
        shell(serial, "pm revoke " + PACKAGE + " android.permission.WRITE_SECURE_SETTINGS")
    else:
        sys.exit("unknown action " + action)


if __name__ == "__main__":
    main(sys.argv[1:])

package app.logging;

import timber.log.Timber;

/**
 * The app's logging facade over Timber: messages go to every planted tree (the debug tree, and the
 * firmware update's log file tree while an update runs).
 */
public final class AppLog {

    private AppLog() {
    }

    public static void log(String message) {
        Timber.i(message);
    }

    public static void debug(String message) {
        Timber.d(message);
    }

    public static void plant(Timber.Tree tree) {
        Timber.plant(tree);
    }

    public static void uproot(Timber.Tree tree) {
        Timber.uproot(tree);
    }
}

/*
 * Supplies application-wide objects for injection: the BaseApplication itself as the Context, the
 * default SharedPreferences read through that Context, a FirmwareUpdateSession, a Timber debug
 * tree and Google sign-in options. None of these methods reads fields, so the module holds no
 * state of its own. Each method is called through a matching factory class, which throws if the
 * method returns null.
 */
package app.di.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.valvoro.data.firmware.FirmwareUpdateSession;
import com.valvoro.ui.base.BaseApplication;

import timber.log.Timber;

public final class AppModule {

    public final Context provideContext(BaseApplication app){
        return app;
    }


    public final SharedPreferences provideSharedPreferences(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences;
    }

    /**
     * A new session is constructed on every call, so any sharing depends on how callers hold the
     * result.
     */
    public final FirmwareUpdateSession provideFirmwareRepository() {
        return new FirmwareUpdateSession();
    }

    public final Timber.Tree provideFirmwareUpdateBuilder() {
        return new Timber.DebugTree();
    }

    public final GoogleSignInOptions provideGoogleSignInOptions() {
        // The options start from the default sign-in configuration and additionally ask for the
        // user's email address.
        GoogleSignInOptions gso = (new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)).requestEmail().build();
        return gso;
    }

}

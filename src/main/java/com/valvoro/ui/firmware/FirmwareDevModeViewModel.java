/*
 * View model for the dev-mode firmware screen: it handles Google sign-in and records the chosen
 * update scope in a FirmwareUpdateSession. The fragment sets itself as delegate before calling
 * initOptions, loadSignedInAccount or startSignIn, and each of these reads the delegate's context.
 * Sign-in goes out from startSignIn through the delegate's launchSignIn and comes back through
 * handleActivityResult. On success, as in loadSignedInAccount, the account email is stored with
 * setBuildVersion and the sign-in button is swapped for the spinner. Each select method stores one
 * UpdateScope ordinal with setMaxAttempts and tells the delegate the step changed.
 */
package com.valvoro.ui.firmware;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.ValvoRo.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.valvoro.data.firmware.FirmwareUpdateManager;
import com.valvoro.data.firmware.FirmwareUpdateSession;
import com.valvoro.ui.base.BaseViewModel;
import com.valvoro.utility.NullCheckKt;

import kotlin.Unit;

public final class FirmwareDevModeViewModel extends BaseViewModel {

    /**
     * Receives both the account email and the chosen scope ordinal.
     */
    private final FirmwareUpdateSession firmwareStepper;
    public FirmwareDevModeDelegate delegate;


    /**
     * Refilled with the same three labels on every initOptions call.
     */
    private final ObservableField<String[]> moduleChoices = new ObservableField<>();

    /**
     * The sign-in button starts shown and the spinner hidden; the two swap once an account is
     * known, and nothing in this class swaps them back.
     */
    private final ObservableInt signInVisibility = new ObservableInt(View.VISIBLE);
    private final ObservableInt spinnerVisibility = new ObservableInt(View.GONE);

    private GoogleSignInOptions signInOptions;

    /**
     * Sets the module choices and disconnects the Google API client if it is connected
     */
    public final void initOptions() {

        moduleChoices.set(new String[]{
                "MBB Only",
                "BMS Only",
                "MBB and BMS"
        });

        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // The client is built from the delegate's context, so the delegate must be set first.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(delegate.getViewContext())
                .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                .build();

        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Loads the email into the {@link FirmwareUpdateSession} instance
     */
    public final void loadSignedInAccount() {
        GoogleSignInAccount account = GoogleSignIn
                .getLastSignedInAccount(delegate.getViewContext());

        // With no earlier sign-in, both visibilities stay as they are and the session is not
        // touched.
        if (account != null) {
            firmwareStepper.setBuildVersion(account.getEmail());
            signInVisibility.set(View.GONE);
            spinnerVisibility.set(View.VISIBLE);
        }
    }


    public final FirmwareDevModeDelegate getDelegate() {
        return this.delegate;
    }

    public final ObservableInt getSignInVisibility() {
        return this.signInVisibility;
    }

    public final void setDelegate(FirmwareDevModeDelegate delegate) {
        this.delegate = delegate;
    }

    public final void startSignIn() {
        // signInOptions comes from the constructor; a null client gives a null intent, which the
        // check below stops.
        final GoogleSignInClient signInClient = GoogleSignIn.getClient(delegate.getViewContext(), signInOptions);
        final Intent intent = signInClient != null ? signInClient.getSignInIntent() : null;

        final Context context = delegate.getViewContext();

        // Launches the sign-in only when both the activity and the intent are present
        NullCheckKt.ifBothNotNull(
                context instanceof Activity ? (Activity) context : null,
                intent,
                (activity, signInIntent) -> {
                    // The activity argument serves only the null check; the launch itself goes
                    // through the delegate.
                    getDelegate().launchSignIn(signInIntent);
                    return Unit.INSTANCE;
                });
    }

    /**
     * Selects both MBB and BMS updates
     */
    public final void selectBothModules() {
        // The value passed is the enum's ordinal, so it follows the declaration order of
        // UpdateScope; reordering that enum changes what the session stores.
        firmwareStepper.setMaxAttempts(FirmwareUpdateManager.UpdateScope.BOTH_MBB_BMS.ordinal());
        // The fragment reacts by restarting the introduction through the firmware manager.
        delegate.onStepChanged();
    }

    /**
     * Selects only BMS updates
     */
    public final void selectBmsOnly() {
        firmwareStepper.setMaxAttempts(FirmwareUpdateManager.UpdateScope.JUST_BMS.ordinal());
        delegate.onStepChanged();
    }

    /**
     * Selects only MBB updates
     */
    public final void selectMbbOnly() {
        firmwareStepper.setMaxAttempts(FirmwareUpdateManager.UpdateScope.JUST_MBB.ordinal());
        delegate.onStepChanged();
    }

    /**
     * Handle activity results; only the Google sign-in request is processed
     *
     * @param requestCode activity request code
     * @param resultCode activity result code
     * @param data activity result intent
     */
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        timber.log.Timber.d(String.valueOf(resultCode));

        // Other request codes are only logged.
        if (requestCode == 9002) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // A failed result shows the localized sign-in-failed string through the delegate's
            // showError.
            if (!result.isSuccess()) {

                delegate.showError(
                        new Throwable(delegate.getViewContext().getString(R.string.google_sign_in_failed)));
            } else {
                delegate.showSignedIn();

                // The email is read from the last signed-in account rather than from the result;
                // if none is found, the session keeps its old value but the spinner still replaces
                // the button.
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(delegate.getViewContext());
                if (account != null) {
                    firmwareStepper.setBuildVersion(account.getEmail());
                }

                signInVisibility.set(View.GONE);
                spinnerVisibility.set(View.VISIBLE);
            }
        }
    }

    public FirmwareDevModeViewModel(final GoogleSignInOptions signInOptions,
                                    final SharedPreferences prefs,
                                    final FirmwareUpdateSession firmwareStepper) {
        super();

        this.signInOptions = signInOptions;

        this.firmwareStepper = firmwareStepper;
    }
}

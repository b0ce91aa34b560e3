/*
 * Backs the about screen with observable values for data binding: app and OS version text, the
 * dev-mode flag, sign-in visibility, and the signed-in user's name and email. Google Sign-In is a
 * round trip. startSignIn launches the intent through SignInLauncher, and onSignInResult takes the
 * activity result, updates the fields and calls back the view. setDelegate has to run before any
 * method that reaches the view, because a missing delegate throws. Two counters, shared by
 * onVersionTapped and onDemoTapCheck, decide when the persisted dev-mode flag flips.
 */
package com.valvoro.ui.aboutthisapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.ValvoRo.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.valvoro.ui.base.BaseView;
import com.valvoro.ui.base.BaseViewModel;
import com.valvoro.utility.NullCheckKt;

import app.shell.AppPreferences;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class AboutThisAppPresenter extends BaseViewModel {
    /**
     * Holds null until populateVersionInfo runs; after that it holds the form v<name> (<code>).
     */
    private final ObservableField<String> appVersion;

    /**
     * Screen callbacks. This is null until setDelegate runs, and every method that reads it throws
     * while it is null.
     */
    public AboutThisAppView delegate;

    /**
     * Counts onDemoTapCheck calls made while tapStreak is 4; dev mode toggles on the call that
     * brings it to exactly 4, and only onVersionTapped resets it.
     */
    private int demoTapStreak;
    /**
     * startSignIn and signOut build their sign-in client from these options; the demo toggle
     * builds its own default options instead.
     */
    private GoogleSignInOptions googleSignInOptions;
    private final ObservableBoolean demoModeEnabled;
    /**
     * Set true when no account is known and false once one is found or sign-in succeeds; signOut
     * sets it back to true.
     */
    private final ObservableBoolean signInVisible;

    private final ObservableField<String> osVersion;
    /**
     * onVersionTapped counts version taps up to 4; onDemoTapCheck resets this to 0 unless it is
     * exactly 4.
     */
    private int tapStreak;
    private final ObservableField<String> userEmail;
    private final ObservableField<String> userName;

    public AboutThisAppPresenter(GoogleSignInOptions googleSignInOptions) {
        super();
        Intrinsics.checkParameterIsNotNull(googleSignInOptions, "googleSignInOptions");
        this.googleSignInOptions = googleSignInOptions;
        this.appVersion = new ObservableField<>();
        this.osVersion = new ObservableField<>();
        this.demoModeEnabled = new ObservableBoolean(false);
        this.signInVisible = new ObservableBoolean(false);
        this.userName = new ObservableField<>();
        this.userEmail = new ObservableField<>();
    }

    /**
     * Copies the display name and email; either may be null if the account did not grant it.
     */
    private final void updateAccountFields(GoogleSignInAccount account) {
        this.userName.set(account.getDisplayName());
        this.userEmail.set(account.getEmail());
    }

    /**
     * Uses the account Google Sign-In has cached on the device. If one exists, the view is told,
     * the sign-in control is hidden and name and email are filled. Otherwise only the sign-in
     * control is shown.
     */
    public final void checkLastSignedInAccount() {
        BaseView baseView = this.delegate;
        if (baseView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("delegate");
            throw null;
        } else {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(baseView.getViewContext());
            if (account != null) {
                AboutThisAppView view = this.delegate;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("delegate");
                    throw null;
                }
                view.onSignedIn(account);
                this.signInVisible.set(false);
                this.updateAccountFields(account);
            } else {
                this.signInVisible.set(true);
            }
        }
    }

    public final ObservableField<String> getUserEmail() {
        return this.userEmail;
    }

    public final ObservableField<String> getUserName() {
        return userName;
    }

    public final ObservableField<String> getAppVersion() {
        return this.appVersion;
    }

    public final ObservableBoolean getDemoModeEnabled() {
        return this.demoModeEnabled;
    }

    public final ObservableField<String> getOsVersion() {
        return this.osVersion;
    }

    public final ObservableBoolean getSignInVisible() {
        return this.signInVisible;
    }

    /**
     * Fills the two version strings and mirrors the stored dev-mode flag. For example, a device
     * reporting release 13 and SDK level 33 gets the OS string 13 (33), while the app string is
     * always v2.1.3 (391).
     */
    public final void populateVersionInfo() {
        ObservableField<String> observableField = this.appVersion;
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String format = "v%s (%d)";
        Object[] formatArgs = new Object[]{"2.1.3", 391};
        String arg = String.format(format, Arrays.copyOf(formatArgs, 2));
        Intrinsics.checkExpressionValueIsNotNull(arg, "java.lang.String.format(format, *args)");
        observableField.set(arg);
        observableField = osVersion;
        stringCompanion = StringCompanionObject.INSTANCE;
        format = "%s (%s)";
        formatArgs = new Object[]{Build.VERSION.RELEASE, Build.VERSION.SDK_INT};
        arg = String.format(format, Arrays.copyOf(formatArgs, 2));
        Intrinsics.checkExpressionValueIsNotNull(arg, "java.lang.String.format(format, *args)");
        observableField.set(arg);
        // Reads the persisted flag, so the screen starts in step with a toggle made earlier.
        this.demoModeEnabled.set(AppPreferences.INSTANCE.isDevMode());
    }

    /**
     * Handles the result of the intent SignInLauncher started. Any request code other than 9002 is
     * ignored, and the result code is only logged.
     */
    public final void onSignInResult(int requestCode, int resultCode, Intent data) {
        timber.log.Timber.d(String.valueOf(resultCode));
        if (requestCode == 9002) {
            GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Intrinsics.checkExpressionValueIsNotNull(signInResult, "googleSignInResult");
            if (signInResult.isSuccess()) {
                AboutThisAppView view = this.delegate;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("delegate");
                    throw null;
                } else {
                    view.onSignInStarted();
                    BaseView baseView = this.delegate;
                    if (baseView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("delegate");
                        throw null;
                    } else {
                        // Reads the account from the device cache rather than from signInResult.
                        // If that yields null, name and email keep their old values, but the
                        // sign-in control is still hidden.
                        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(baseView.getViewContext());
                        if (account != null) {
                            updateAccountFields(account);
                        }
                        this.signInVisible.set(false);
                    }
                }
            } else {
                AboutThisAppView view = this.delegate;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("delegate");
                    throw null;
                } else {
                    BaseView baseView = this.delegate;
                    if (baseView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("delegate");
                        throw null;
                    } else {
                        Context context = baseView.getViewContext();
                        // The failure reaches the view as a Throwable carrying the localized
                        // google_sign_in_failed message.
                        String errorString = context.getString(R.string.google_sign_in_failed);
                        view.onSignInError(new Throwable(errorString));
                    }
                }
            }
        }
    }

    /**
     * Advances tapStreak by one per call until it reaches 4. Further calls change nothing unless
     * demoTapStreak is above 0, in which case tapStreak drops to 1 and demoTapStreak to 0.
     * Example: taps one to four give 1, 2, 3, 4; a fifth tap after one demo check gives tapStreak
     * 1 and demoTapStreak 0.
     */
    public final void onVersionTapped() {
        if (this.tapStreak < 4) {
            this.tapStreak = this.tapStreak + 1;
        } else if (this.demoTapStreak > 0) {
            this.tapStreak = 1;
            this.demoTapStreak = 0;
        }
    }

    /**
     * Clears the stored firmware-update check time and reports a sign-out to the view; dev mode
     * and signInVisible are left unchanged.
     */
    public final void resetDemoMode() {
        AppPreferences.INSTANCE.setFirmwareUpdateLastCheck(null);
        AboutThisAppView view = this.delegate;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("delegate");
            throw null;
        } else {
            view.onSignedOut();
        }
    }

    /**
     * Example: with tapStreak at 4, four calls take demoTapStreak from 0 to 4, and the fourth call
     * flips dev mode. A call while tapStreak is below 4 resets tapStreak to 0 but leaves
     * demoTapStreak as it is.
     */
    public final void onDemoTapCheck() {
        if (this.tapStreak == 4) {
            this.demoTapStreak++;
        } else {
            this.tapStreak = 0;
        }
        if (this.demoTapStreak == 4) {
            boolean initialMode = AppPreferences.INSTANCE.isDevMode();
            AppPreferences.INSTANCE.setDevMode(!initialMode);
            // Only when turning dev mode on, a fresh client with default sign-in options plus
            // email is built and disconnected if it reports a connection.
            if (!initialMode) {
                GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
                BaseView baseView = this.delegate;
                if (baseView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("delegate");
                    throw null;
                } else {
                    Context context = baseView.getViewContext();
                    GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions).build();
                    Intrinsics.checkExpressionValueIsNotNull(googleApiClient, "googleApiClient");
                    if (googleApiClient.isConnected()) {
                        googleApiClient.disconnect();
                    }
                }
            }
            // The preference, the observable and the view all receive the same new value.
            boolean finalMode = !initialMode;
            this.demoModeEnabled.set(finalMode);
            AboutThisAppView view = this.delegate;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("delegate");
                throw null;
            }
            view.onDemoModeChanged(finalMode);
        }
    }

    public final void setDelegate(AboutThisAppView delegate) {
        Intrinsics.checkParameterIsNotNull(delegate, "<set-?>");
        this.delegate = delegate;
    }

    /**
     * Builds the client from the stored options. It passes the host activity, or null when the
     * view context is not an Activity, together with the sign-in intent, to ifBothNotNull with
     * SignInLauncher. SignInLauncher starts the intent under request code 9002, which
     * onSignInResult matches.
     */
    public final void startSignIn() {
        BaseView baseView = this.delegate;
        if (baseView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("delegate");
            throw null;
        } else {
            Context context = baseView.getViewContext();
            GoogleSignInClient client = GoogleSignIn.getClient(context, this.googleSignInOptions);
            Intent startIntent = (client != null) ? client.getSignInIntent() : null;

            baseView = this.delegate;
            if (baseView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("delegate");
                throw null;
            } else {
                context = baseView.getViewContext();
                NullCheckKt.ifBothNotNull((Activity) (context instanceof Activity ? context : null), startIntent,
                        SignInLauncher.INSTANCE);
            }
        }
    }

    /**
     * Signs out through a client built from the stored options and shows the sign-in control;
     * userName and userEmail keep their values.
     */
    public final void signOut() {
        BaseView baseView = this.delegate;
        if (baseView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("delegate");
            throw null;
        } else {
            Context context = baseView.getViewContext();
            GoogleSignIn.getClient(context, googleSignInOptions).signOut();
            this.signInVisible.set(true);
        }
    }
}

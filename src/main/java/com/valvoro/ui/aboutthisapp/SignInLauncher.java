/*
 * A single shared two-argument function object that starts a sign-in intent from an activity for
 * result under request code 9002, the code AboutThisAppPresenter.onSignInResult checks.
 */
package com.valvoro.ui.aboutthisapp;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SignInLauncher extends Lambda<Unit> implements Function2<Activity, Intent, Unit> {
    public static final SignInLauncher INSTANCE = new SignInLauncher();

    @Override
    public Unit invoke(Activity activity, Intent intent) {
        launchSignInIntent(activity, intent);
        return Unit.INSTANCE;
    }

    public final void launchSignInIntent(Activity activity, Intent intent) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        ActivityCompat.startActivityForResult(activity, intent, 9002, null);
    }

    SignInLauncher() {
        // Declares an arity of 2 to Kotlin's Lambda base, matching Function2.
        super(2);
    }
}

package stubs.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.Collections;

/**
 * Stand-in for Google's sign-in service (the account chooser of Google Play services), which this
 * host does not have. It answers the sign-in request that play-services-auth starts as the service
 * does: the chosen account becomes the one GoogleSignIn.getLastSignedInAccount returns, and the
 * returned intent is the result handed back to the activity that asked (a success status and the
 * account).
 */
public final class GoogleSignInService {

    private GoogleSignInService() {
    }

    public static Intent signIn(Context context, String name, String email) {
        GoogleSignInAccount account = GoogleSignInAccount.zaa(email, null, email, name, null, null, null,
                Long.MAX_VALUE / 1000, email, Collections.singleton(new Scope("email")));
        // the library's own store of the signed-in account (memory and preferences)
        zbn.zbc(context).zbe(new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build(),
                account);
        return new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }
}

// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google Play services
// sign-in): only the member the stored-account reader calls, fromJsonString(json) = restore an
// account from its stored JSON text.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {
    private final JSONObject json;

    private GoogleSignInAccount(JSONObject json) {
        this.json = json;
    }

    public static GoogleSignInAccount fromJsonString(String s) throws JSONException {
        return new GoogleSignInAccount(new JSONObject(s));
    }
}

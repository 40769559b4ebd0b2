/*
 * Reads the signed-in account that is saved in the app's private sign-in preferences. getInstance
 * lazily creates one process-wide instance under sLk, bound to the application context.
 * getSavedDefaultGoogleSignInAccount reads the default id through getFromStore, builds that
 * account's key with buildKey, reads the entry and parses it with
 * GoogleSignInAccount.fromJsonString. Every preference read goes through getFromStore, which holds
 * mLk for the read.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

/**
 * Reads a stored sign-in account from the "com.google.android.gms.signin" preferences; static lock
 * sLk guards the shared instance, and instance lock mLk guards reads.
 */
public class Storage {
    private static final Lock sLk;

    static {
        sLk = new ReentrantLock();
    }
    private final Lock mLk;
    @GuardedBy("mLk")
    private final SharedPreferences mPrefs;
    @GuardedBy("sLk")
    private static Storage sStorage;

    private Storage(Context context) {
        mLk = new ReentrantLock();
        // Mode 0 is Context.MODE_PRIVATE. Every key this class reads lives in this one preferences
        // file.
        this.mPrefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static Storage getInstance(Context context) {
        Preconditions.checkNotNull(context);
        sLk.lock();
        try {
            if (sStorage == null) {
                // Only the first caller's context is used, and only its application context is
                // kept. Later calls return the same instance whatever context they pass.
                sStorage = new Storage(context.getApplicationContext());
            }
            Storage storage = sStorage;
            return storage;
        } finally {
            sLk.unlock();
        }
    }

    /**
     * Builds "prefix:suffix"; e.g. "googleSignInAccount" and "abc" give "googleSignInAccount:abc",
     * with capacity 19+1+3=23.
     */
    private static String buildKey(String s, String paramString2) {
        int l1 = String.valueOf(s).length();
        int l2 = String.valueOf(paramString2).length();
        StringBuilder localStringBuilder = new StringBuilder(l1 + 1 + l2);
        localStringBuilder.append(s).append(":").append(paramString2);
        return localStringBuilder.toString();
    }

    @Nullable
    private final GoogleSignInAccount getGoogleSignInAccount(String s) {
        // A missing or empty id returns null without a second read. For example, when no default
        // is stored, getFromStore gives null, and isEmpty(null) is true. A stored entry that fails
        // to parse as JSON also gives null rather than throwing.
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        s = getFromStore(buildKey("googleSignInAccount", s));
        if (s != null) {
            try {
                return GoogleSignInAccount.fromJsonString(s);
            } catch (JSONException ignored) {
                return null;
            }
        }
        return null;
    }

    @Nullable
    private final String getFromStore(String s) {
        this.mLk.lock();
        try {
            return this.mPrefs.getString(s, null);

        } finally {
            mLk.unlock();
        }
    }

    @Nullable
    public GoogleSignInAccount getSavedDefaultGoogleSignInAccount() {
        // Two lookups: the default key yields an id, which then keys the account entry.
        return getGoogleSignInAccount(getFromStore("defaultGoogleSignInAccount"));
    }
}

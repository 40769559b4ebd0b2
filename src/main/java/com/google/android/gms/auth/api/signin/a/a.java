package com.google.android.gms.auth.api.signin.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.n;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

import org.json.JSONException;

/**
 * Reads a stored sign-in account from the "com.google.android.gms.signin" preferences; static lock
 * c guards the shared instance, and instance lock a guards reads.
 */
public class a {
    private static final Lock c;

    static {
        c = new ReentrantLock();
    }
    private final Lock a;
    @GuardedBy("mLk")
    private final SharedPreferences b;
    @GuardedBy("sLk")
    private static a d;

    private a(Context paramContext) {
        a = new ReentrantLock();
        this.b = paramContext.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static a a(Context paramContext) {
        n.i(paramContext);
        c.lock();
        try {
            if (d == null) {
                d = new a(paramContext.getApplicationContext());
            }
            a storage = d;
            return storage;
        } finally {
            c.unlock();
        }
    }

    /**
     * Builds "prefix:suffix"; e.g. "googleSignInAccount" and "abc" give "googleSignInAccount:abc",
     * with capacity 19+1+3=23.
     */
    private static String c(String s, String paramString2) {
        int l1 = String.valueOf(s).length();
        int l2 = String.valueOf(paramString2).length();
        StringBuilder localStringBuilder = new StringBuilder(l1 + 1 + l2);
        localStringBuilder.append(s).append(":").append(paramString2);
        return localStringBuilder.toString();
    }

    @Nullable
    private final GoogleSignInAccount d(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        s = e(c("googleSignInAccount", s));
        if (s != null) {
            try {
                return GoogleSignInAccount.u(s);
            } catch (JSONException ignored) {
                return null;
            }
        }
        return null;
    }

    @Nullable
    private final String e(String s) {
        this.a.lock();
        try {
            return this.b.getString(s, null);

        } finally {
            a.unlock();
        }
    }

    @Nullable
    public GoogleSignInAccount b() {
        // Two lookups: the default key yields an id, which then keys the account entry.
        return d(e("defaultGoogleSignInAccount"));
    }
}

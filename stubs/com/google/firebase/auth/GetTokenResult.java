// Stand-in for com.google.firebase.auth.GetTokenResult of Firebase Auth (no registry serves
// Firebase Auth): an id token and its claims.
package com.google.firebase.auth;

import java.util.Collections;
import java.util.Map;

/** An id token with its claims. */
public class GetTokenResult {

    private final String token;
    private final Map<String, Object> claims;

    public GetTokenResult(String token, Map<String, Object> claims) {
        this.token = token;
        this.claims = claims == null ? Collections.emptyMap() : claims;
    }

    public String getToken() {
        return token;
    }

    public Map<String, Object> getClaims() {
        return claims;
    }

    private long claim(String key) {
        Object value = claims.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public long getExpirationTimestamp() {
        return claim("exp");
    }

    public long getAuthTimestamp() {
        return claim("auth_time");
    }

    public long getIssuedAtTimestamp() {
        return claim("iat");
    }

    public String getSignInProvider() {
        Object firebase = claims.get("firebase");
        if (firebase instanceof Map) {
            Object provider = ((Map<?, ?>) firebase).get("sign_in_provider");
            return provider == null ? null : provider.toString();
        }
        return null;
    }
}

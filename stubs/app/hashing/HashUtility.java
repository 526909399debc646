// Stand-in for the hashing helper of the Facebook SDK's internal utilities (served, but that
// method is private there).
package app.hashing;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtility {

    private HashUtility() {
    }

    /** The digest of [bytes] by [algorithm] as lower-case hex; null when the algorithm is unknown. */
    public static String hash(String algorithm, byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(bytes);
            StringBuilder text = new StringBuilder();
            for (byte b : digest) {
                text.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return text.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}

package authflow

import android.app.Activity
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth

/**
 * Stand-in for the authentication service's reCAPTCHA verification (no registry serves that
 * service). The stand-in cannot show a reCAPTCHA, so the verification fails.
 */
class RecaptchaFallback {

    fun requestRecaptcha(auth: FirebaseAuth, activity: Activity, result: TaskCompletionSource<TokenResult>) {
        result.setException(UnsupportedOperationException("reCAPTCHA verification is not available"))
    }
}

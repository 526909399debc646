// Stand-in for com.google.firebase.auth.internal.RecaptchaActivity of Firebase Auth (no registry
// serves Firebase Auth): the Activity that runs the reCAPTCHA web flow.
package com.google.firebase.auth.internal;

import android.app.Activity;

/** Hosts the reCAPTCHA web flow. */
public class RecaptchaActivity extends Activity {
}

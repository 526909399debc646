/*
 * Serves either as a job dispatcher that drops duplicate jobs or as a Play Integrity completion
 * listener, depending on how it is built. The logger constructor sets up the job role, in which
 * unique jobs are filtered by tag and their tags recorded before they go to one of two pools. The
 * no-argument constructor leaves all four fields null, so they must be set to the listener objects
 * before onComplete runs. Calling a method of the other role fails its casts.
 */
package app.executor

import android.app.Activity
import android.text.TextUtils
import authflow.RecaptchaFallback
import authflow.TokenResult
import callbacks.JobCompletionCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.play.core.integrity.IntegrityTokenResponse
import com.google.firebase.auth.FirebaseAuth
import core.QueuedJobRunnable
import helpers.StringAppendHelper
import app.logger.Logger2 as Logger
import components.EventRunnable
import app.executor.SdkTask
import threading.NamedThreadFactory

/**
 * The fields serve two uses: as a job handler they hold the logger, the tags of queued jobs,
 * the executors and the completion callback; as a Play Integrity listener they hold the
 * reCAPTCHA fallback, the result source, the [FirebaseAuth] and the [Activity].
 */
class IntegrityTokenListener() : OnCompleteListener<IntegrityTokenResponse> {

    @JvmField
    var loggerOrFallback: Any? = null

    @JvmField
    var runningTagsOrResult: Any? = null

    @JvmField
    var executorsOrAuth: Any? = null

    @JvmField
    var onCompleteOrActivity: Any? = null

    /**
     * Both pools live in one TaskExecutors built from the thread factory. The completion callback
     * receives this object.
     */
    constructor(logger: Logger, threadFactory: NamedThreadFactory) : this() {
        loggerOrFallback = logger
        runningTagsOrResult = HashSet<String>()
        executorsOrAuth = TaskExecutors(threadFactory)
        onCompleteOrActivity = JobCompletionCallback(this, 2)
    }

    override fun onComplete(task: Task<IntegrityTokenResponse>) {
        val successful = task.isSuccessful
        @Suppress("UNCHECKED_CAST")
        val verificationResult = runningTagsOrResult as TaskCompletionSource<TokenResult>
        // isSuccessful is checked first because reading the result of a failed task throws. A null
        // or empty token also counts as a failure.
        if (successful && task.result != null && !TextUtils.isEmpty(task.result.token())) {
            val integrityToken = task.result.token()
            verificationResult.setResult(TokenResult(null, integrityToken, null))
        } else {
            // On failure, the same TaskCompletionSource goes to the reCAPTCHA fallback, which is
            // left to complete it. A missing exception gives an empty message.
            val exceptionMessage = if (task.exception == null) "" else task.exception?.message
            StringAppendHelper.append(
                "Play Integrity Token fetch failed, falling back to Recaptcha",
                exceptionMessage,
                "w"
            )
            // falls back to reCAPTCHA flow
            (loggerOrFallback as RecaptchaFallback).requestRecaptcha(
                executorsOrAuth as FirebaseAuth,
                onCompleteOrActivity as Activity,
                verificationResult
            )
        }
    }

    /**
     * Non-unique jobs always pass. A unique job passes only while its tag is absent from the
     * recorded set, so a second unique job with a queued tag is dropped.
     */
    fun shouldRequestToken(job: SdkTask): Boolean {
        if (job.isUnique) {
            @Suppress("UNCHECKED_CAST")
            val contains = (runningTagsOrResult as HashSet<String>).contains(job.tag)
            (loggerOrFallback as Logger).print { "shouldRequestToken() : task already queued #${contains}#" }
            return !contains
        }
        return true
    }

    fun execute(job: SdkTask): Boolean {
        val logger = loggerOrFallback as Logger
        try {
            if (shouldRequestToken(job)) {

                logger.print { "requestTokenAsync() :  will execute on executor Task id ${job.tag}" }

                // The tag is recorded before the handoff, so a repeat of the same unique job that
                // arrives meanwhile is refused.
                @Suppress("UNCHECKED_CAST")
                (runningTagsOrResult as HashSet<String>).add(job.tag)

                (executorsOrAuth as TaskExecutors).execute(
                    EventRunnable(3, job, onCompleteOrActivity as JobCompletionCallback)
                )

                // True means the job reached TaskExecutors, whose own catch logs a rejected
                // submission. False means the job was a duplicate or something failed here.
                return true
            } else {
                logger.print { "requestTokenAsync() : Task has been already submitted to executor, ignoring. Task id: ${job.tag}" }
            }
        } catch (t: Throwable) {
            logger.print(1, t) { "requestTokenAsync() :" }
        }
        return false
    }

    /**
     * Runs a plain runnable on the cached pool with no tag check and no recording.
     */
    fun execute(runnable: Runnable) {
        try {
            (executorsOrAuth as TaskExecutors).execute(runnable)
        } catch (t: Throwable) {
            (loggerOrFallback as Logger).print(1, t) { "runOnExecutor() : " }
        }
    }

    /**
     * Follows the same flow as execute, but wraps the job in QueuedJobRunnable and sends it to the
     * single-thread pool. Such jobs run one at a time, in submission order.
     */
    fun submit(job: SdkTask): Boolean {
        val logger = loggerOrFallback as Logger
        try {
            if (shouldRequestToken(job)) {

                logger.print { "requestTokenFallback() :  will execute on executor Task id ${job.tag}" }

                @Suppress("UNCHECKED_CAST")
                (runningTagsOrResult as HashSet<String>).add(job.tag)

                (executorsOrAuth as TaskExecutors).submit(
                    QueuedJobRunnable(6, job, onCompleteOrActivity as JobCompletionCallback)
                )

                return true
            } else {
                logger.print { "requestTokenFallback() : Task has been already submitted to executor, ignoring. Task id: ${job.tag}" }
            }
        } catch (t: Throwable) {
            logger.print(1, t) { "requestTokenFallback() :" }
        }
        return false
    }

    fun submit(runnable: Runnable) {
        try {
            (executorsOrAuth as TaskExecutors).submit(runnable)
        } catch (t: Throwable) {
            (loggerOrFallback as Logger).print(1, t) { "submitToExecutor() : " }
        }
    }
}

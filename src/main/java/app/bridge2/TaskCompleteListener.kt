/*
 * Listens for Play Services task completion and picks its handling by type. Types 0 and 1 pass the
 * task and a ResultCallback to AnalyticsBridge.handleTaskResult. Every other type treats target as
 * an EvaluatorRepository and callback as an AuthCredential.
 */
package app.bridge2

import app.bridge2.AnalyticsBridge
import app.bridge2.ResultCallback
import app.auth.credential.AuthCredential
import app.authbridge.CredentialMapper
import app.authbridge.EvaluatorRepository
import app.auth.AuthErrors
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class TaskCompleteListener(private val type: Int, private val target: Any, private val callback: Any) : OnCompleteListener<Any?> { override fun onComplete(task: Task<Any?>) {
    when (type) {0 -> {
        val callback = callback as ResultCallback
        AnalyticsBridge.handleTaskResult(task, callback)
    }

        1 -> {
            val resultCallback = callback as ResultCallback
            AnalyticsBridge.handleTaskResult(task, resultCallback)
        }

        else -> {
            // On success, the mapped credential is inserted at index 0 of the repository's results
            // list, and the whole list goes to success.
            if (task.isSuccessful) {
                val credential = callback as AuthCredential
                val evaluateRepository = target as EvaluatorRepository
                val mapped = CredentialMapper.map(credential)
                val list = evaluateRepository.results
                list.add(0, mapped)
                val result = evaluateRepository.result
                result.success(list)
            } else {
                // On failure, AuthErrors converts the task exception, and the result is reported
                // through onError.
                val authPluginException = AuthErrors.fromException(task.exception)
                val evaluateRepository = target as EvaluatorRepository
                evaluateRepository.onError(authPluginException)
            }
        }
    }
  }


 }

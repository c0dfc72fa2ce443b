/*
 * Asks the view model's API to delete one homework entry using a stored token, then posts the
 * outcome through the view model: the entry itself on success, an unknown-error report on any
 * other response code, or a connection-error message on failure.
 */
package app.homework

import app.homework.model.HomeworkEntry
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class RemoveHomeworkAction(private val scope: CoroutineScope, private val repository: HomeworkViewModel, private val task: HomeworkEntry) {
    suspend fun invokeSuspend() {
        try {
            // The !! throws if getString returns null, and that exception falls into the generic
            // catch below.
            val token: String = LightSchool.getPreferences().getString("AdminToken", "")!!
            val response = repository.api.deleteHomework(token, task.taskId)

            // If unwrapResult returns null, nothing is posted here; otherwise response code 1
            // means success and any other code goes to postUnknownError.
            repository.unwrapResult(response)?.let { result ->
                if (result.responseCode == 1) repository.homeworkItem.postValue(task) else repository.postUnknownError(result)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled coroutine stops normally instead of being
            // reported as a connection error.
            throw e
        } catch (e: Exception) {
            // Any other exception here, including one from reading preferences, is reported as a
            // connection error.
            repository.errorMessage.postValue(R.string.message_error_connection)
        }
    }
}

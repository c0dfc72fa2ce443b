package app.homework

import android.util.Log
import app.homework.dialog.HomeworkDialog
import app.homework.model.ApiResult
import app.homework.model.HomeworkEntry
import androidx.lifecycle.MutableLiveData
import com.galvilor.lightschool.LightSchool
import com.galvilor.lightschool.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Created only through getInstance, which keeps one shared instance in current.
 */
class HomeworkViewModel private constructor(var api: HomeworkApi) {

    val homeworkList = MutableLiveData<ArrayList<HomeworkEntry>>()

    val loading = MutableLiveData<Boolean>().apply { value = false }

    val homeworkItem = MutableLiveData<HomeworkEntry?>()

    val changedItem = MutableLiveData<HomeworkEntry>()

    val savedItem = MutableLiveData<HomeworkEntry>()

    val errorMessage = MutableLiveData<Int>()

    /** Отладочное сообщение с сервера */
    val lastResponse = MutableLiveData<String>()

    val job = Job()

    /**
     * Main dispatcher, so the LiveData value assignments below happen on the main thread.
     */
    val scope = CoroutineScope(Dispatchers.Main + job)

    /**
     * Returns null only when loading holds no value. It starts as false. A call made while a load
     * is running is skipped and still returns Unit.
     */
    fun loadHomework(): Unit? {
        val isLoading = loading.value ?: return null
        if (!isLoading) {
            loading.value = true
            scope.launch {
                try {
                    // A missing token is sent as an empty string.
                    val adminToken = LightSchool.getPreferences().getString("AdminToken", "")!!
                    val response = api.getHomework(adminToken)
                    if (response.isSuccessful && response.body() != null) {
                        homeworkList.value = response.body()
                    } else {
                        postHttpErrorMessage(response.code())
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Log.d("TAG", e.toString())
                    // Any other exception is reported as a connection error, including one raised while
                    // parsing the response.
                    errorMessage.value = R.string.message_error_connection
                } finally {
                    // Runs on success, error and exception, so a failed load never blocks later
                    // calls.
                    loading.value = false
                }
            }
        }
        return Unit
    }

    fun addHomework(input: HomeworkDialog.Output) {
        scope.launch {
            try {
                val adminToken = LightSchool.getPreferences().getString("AdminToken", "")!!
                val response = api.addHomework(adminToken, input.date, input.subject, input.text)
                // A refused change ends in message_error_undefined. A null result means an
                // HTTP error message has already been posted.
                unwrapResult(response)?.also { result ->
                    if (result.responseCode == 1) savedItem.value = HomeworkEntry(result.newId, input.date, input.subject, input.text)
                    else postUnknownError(result)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                errorMessage.value = R.string.message_error_connection
            }
        }
    }

    fun saveHomework(item: HomeworkEntry) {
        scope.launch {
            try {
                val adminToken = LightSchool.getPreferences().getString("AdminToken", "")!!
                val response = api.editHomework(adminToken, item.taskId, item.subject, item.hometask)
                unwrapResult(response)?.also { result ->
                    if (result.responseCode == 1) changedItem.value = item else postUnknownError(result)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                errorMessage.value = R.string.message_error_connection
            }
        }
    }

    /**
     * Распаковывает значение ответа из [response]
     *
     * @param response ответ от сервера
     */
    @Suppress("SameParameterValue")
    fun <T> unwrapResult(response: Response<T>): T? {
        return if (response.isSuccessful && response.body() != null) {
            response.body()
        } else {
            postHttpErrorMessage(response.code())
            null
        }
    }

    /**
     * Вызывается, когда сервер отказал в изменении (response_code не 1)
     */
    fun postUnknownError(@Suppress("UNUSED_PARAMETER") result: ApiResult) {
        errorMessage.value = R.string.message_error_undefined
    }

    /**
     * Вызывается, когда получены ошибки HTTP от сервера.
     * Этот метод говорит пользователю по-людски, что произошла ошибка
     *
     * @param code код http ошибки
     */
    private fun postHttpErrorMessage(code: Int) {
        // Only 404, 500 and 503 get their own text. For example, 502 shows the undefined message.
        errorMessage.value = when (code) {
            404 -> R.string.message_404
            500 -> R.string.message_500
            503 -> R.string.message_503
            else -> R.string.message_error_undefined
        }
    }

    /**
     * "Статические" переменные и методы
     */
    companion object {

        /**
         * getInstance assigns this and OnlineHomeworkTabsFragment clears it on a real exit.
         * ResponseLogInterceptor reads it to post lastResponse.
         */
        var current: HomeworkViewModel? = null

        /**
         * Чтобы получить экземпляр ViewModel нужно использовать этот метод
         *
         * @return ViewModel API запросов домашнего задания
         */
        fun getInstance(): HomeworkViewModel {
            val instance = current
            if (instance != null) {
                return instance
            } else {
                // Falls back to an empty URL when none is stored.
                val apiUrl = LightSchool.getPreferences().getString("HomeworkApiUrl", "")!!
                val newInstance = HomeworkViewModel(HomeworkApi.createApi(apiUrl))
                current = newInstance
                return newInstance
            }
        }

        fun reloadApi() {
            // Does nothing until getInstance has run. The api is swapped in place, so observers of
            // the existing LiveData stay attached.
            current?.also { old ->
                val apiUrl = LightSchool.getPreferences().getString("HomeworkApiUrl", "")!!
                old.api = HomeworkApi.createApi(apiUrl)
            }
        }
    }
}

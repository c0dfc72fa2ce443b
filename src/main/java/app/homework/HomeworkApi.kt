/*
 * Declares a Retrofit service whose four calls post form-encoded fields, each including
 * admin_token, to PHP scripts under a base URL, and builds that service in createApi. When the
 * IsDebugApi preference is set at build time, an OkHttp interceptor copies the text of each
 * response body into the current view model's lastResponse before Gson parses it.
 */
package app.homework

import app.homework.model.ApiResult
import app.homework.model.HomeworkEntry
import com.google.gson.Gson
import com.galvilor.lightschool.LightSchool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface HomeworkApi {

    @FormUrlEncoded
    @POST("getHomework.php")
    suspend fun getHomework(@Field("admin_token") adminToken: String):
            Response<ArrayList<HomeworkEntry>>

    @FormUrlEncoded
    @POST("addHomework.php")
    suspend fun addHomework(@Field("admin_token") adminToken: String,
                    @Field("timestamp") timestamp: Long,
                    @Field("subject") subject: String,
                    @Field("hometask") hometask: String): Response<ApiResult>

    @FormUrlEncoded
    @POST("editHomework.php")
    suspend fun editHomework(@Field("admin_token") adminToken: String,
                     @Field("id") id: Long,
                     @Field("subject") subject: String,
                     @Field("hometask") hometask: String): Response<ApiResult>

    @FormUrlEncoded
    @POST("deleteHomework.php")
    suspend fun deleteHomework(@Field("admin_token") adminToken: String,
                       @Field("id") id: Long): Response<ApiResult>

    companion object {

        fun createApi(apiUrl: String): HomeworkApi {

            val okHttpClient: OkHttpClient = OkHttpClient.Builder().apply {
                // The flag is read only here, so changing it takes effect once createApi runs
                // again, as reloadApi does.
                if (LightSchool.getPreferences().getBoolean("IsDebugApi", false)) {
                    addInterceptor(ResponseLogInterceptor)
                }
            }.build()
            val retroFitClient: Retrofit = Retrofit.Builder().apply {
                client(okHttpClient)
                // Endpoint paths such as getHomework.php resolve relative to this URL, and
                // Retrofit rejects a base URL without a trailing slash.
                baseUrl(apiUrl)
                addConverterFactory(GsonConverterFactory.create(Gson()))
            }.build()
            return retroFitClient.create(HomeworkApi::class.java)
        }

        /** Логгер ответов от сервера в [HomeworkViewModel.lastResponse] */
        private object ResponseLogInterceptor : Interceptor {
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                val response = chain.proceed(chain.request())
                // A response with no body is returned as is.
                return response.body()?.let { body ->
                    val bodyString = body.string()
                    HomeworkViewModel.current?.lastResponse?.postValue(bodyString)
                    // string() consumes the body stream, which OkHttp lets be read only once, so
                    // the text is wrapped in a new body with the same content type for Retrofit to
                    // parse.
                    response.newBuilder()
                            .body(ResponseBody.create(body.contentType(), bodyString))
                            .build()
                } ?: response
            }
        }
    }
}

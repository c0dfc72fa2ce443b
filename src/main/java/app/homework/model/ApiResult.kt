/*
 * Holds a server reply mapped by Gson from snake_case keys; any missing key keeps its 0 default.
 */
package app.homework.model

import com.google.gson.annotations.SerializedName

data class ApiResult(
        @SerializedName("response_code")
        var responseCode: Int = 0,
        @SerializedName("new_id")
        var newId: Long = 0,
        @SerializedName("error_code")
        var errorCode: Int = 0
)

package app.network

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An entry of the cloud store (cloud/api/cloud/add and cloud/api/cloud/select).
 */
@Keep
data class CloudData(
    @Expose @SerializedName("id") val id: Int = 0,
    @Expose @SerializedName("uid") val uid: Int = 0,
    @Expose @SerializedName("cate") val cate: String = "",
    @Expose @SerializedName("text") val text: String = "",
    @Expose @SerializedName("model") val model: String = "",
    @Expose @SerializedName("create_time") val createTime: Long = 0
)

package com.tellebex.gszhqd.utils

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * JSON requests to the backend. Replies come back on the main thread: the whole body as a
 * JSONObject to onSuccess; a failed call, a non-2xx reply or a body that is not JSON to onError.
 */
class OkHttpUtils private constructor() {

    interface HttpCallBack {
        fun onSuccess(data: JSONObject)
        fun onError(meg: String?)
    }

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()
    private val handler = Handler(Looper.getMainLooper())

    fun postJson(url: String, json: String, callBack: HttpCallBack) {
        val body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json)
        enqueue(Request.Builder().url(url).post(body).build(), callBack)
    }

    fun getJson(url: String, params: HashMap<String, String>, callBack: HttpCallBack) {
        val builder = HttpUrl.get(url).newBuilder()
        for ((key, value) in params) builder.addQueryParameter(key, value)
        enqueue(Request.Builder().url(builder.build()).get().build(), callBack)
    }

    private fun enqueue(request: Request, callBack: HttpCallBack) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post { callBack.onError(e.message) }
            }

            override fun onResponse(call: Call, response: Response) {
                val text = response.use { it.body()?.string() }
                val json = if (response.isSuccessful) runCatching { JSONObject(text ?: "") }.getOrNull() else null
                handler.post {
                    if (json != null) callBack.onSuccess(json) else callBack.onError("${response.code()} $text")
                }
            }
        })
    }

    companion object {
        private val instance = OkHttpUtils()

        @JvmStatic
        fun getInstance(): OkHttpUtils = instance
    }
}

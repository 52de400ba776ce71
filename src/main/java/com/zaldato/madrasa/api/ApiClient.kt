/*
 * Declares the backend endpoints for Retrofit, each returning an RxJava2 Observable. create builds
 * the implementation from a base URL, using Gson for JSON bodies and one-minute connect and read
 * timeouts. Endpoints typed Observable<Response<T>> emit HTTP error statuses as values, so the
 * caller must check isSuccessful. The others emit onError for any non-2xx status. Authenticated
 * calls take the Authorization header value exactly as the caller passes it.
 */
package com.zaldato.madrasa.api

import com.zaldato.madrasa.models.Category
import com.zaldato.madrasa.models.Country
import com.zaldato.madrasa.models.Lesson
import com.zaldato.madrasa.models.Question
import com.zaldato.madrasa.models.SubSection
import com.zaldato.madrasa.models.api.AccessToken
import com.zaldato.madrasa.models.api.Credentials
import com.zaldato.madrasa.models.api.Feedback
import com.zaldato.madrasa.models.api.Like
import com.zaldato.madrasa.models.api.Message
import com.zaldato.madrasa.models.api.Profile
import com.zaldato.madrasa.models.api.Winner
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiClient {

    @POST("login")
    fun postLogin(@Body credentials: Credentials): Observable<Response<AccessToken>>

    @POST("register")
    fun postRegister(@Body credentials: Credentials): Observable<Response<AccessToken>>

    /**
     * Retrofit resolves a path starting with "/" from the host root and drops any path in the base
     * URL; paths without a leading slash are appended to the base URL's path.
     */
    @POST("/register/google/mobile")
    fun getRegisterGoogle(@Query("idToken") idToken: String): Observable<AccessToken>

    @GET("/register/facebook/callback")
    fun getRegisterFacebook(@Query("code") facebookToken: String,
                            @Query("get-token") getToken: String): Observable<AccessToken>

    @GET("profile")
    fun getProfile(@Header("Authorization") token: String): Observable<Profile>

    @POST("profile")
    fun postProfile(@Header("Authorization") token: String, @Body profile: Profile): Observable<Message>

    /**
     * "with:sub_sections" is a literal path segment, so each returned Category carries its
     * sub-sections.
     */
    @GET("category/with:sub_sections")
    fun getCategories(): Observable<List<Category>>

    @GET("category/{id}/with:sub_sections")
    fun getCategory(@Path("id") id: String): Observable<Category>

    @GET("subsection/{id}/with:lessons")
    fun getSubSection(@Path("id") id: String): Observable<SubSection>

    @GET("lesson/{id}")
    fun getLesson(@Header("Authorization") token: String, @Path("id") id: String): Observable<Lesson>

    @GET("/like/{lessonId}")
    fun getLike(@Header("Authorization") token: String, @Path("lessonId") lessonId: String): Observable<Like>

    @POST("lesson/feedback")
    fun postFeedback(@Header("Authorization") token: String, @Body feedback: Feedback): Observable<Message>

    @GET("question/current")
    fun getCurrentQuestion(@Header("Authorization") token: String): Observable<Question>

    @GET("winner")
    fun getWinners(): Observable<List<Winner>>

    /**
     * Sends answerId as a form-encoded field rather than as JSON.
     */
    @FormUrlEncoded
    @POST("question/answer")
    fun postAnswer(@Header("Authorization") token: String, @Field("answerId") answerId: String): Observable<Message>

    /**
     * Requests a static JSON file, so it is called through a client whose base URL points at the
     * assets host, as AssetsHandler does.
     */
    @GET("locations/ar/countries.json")
    fun getCountries(): Observable<Response<List<Country>>>

    companion object {
        // Retrofit requires apiUrl to end with "/", otherwise build() throws
        // IllegalArgumentException.
        fun create(apiUrl: String): ApiClient {
            val httpClient = okhttp3.OkHttpClient.Builder()
                    .connectTimeout(1, TimeUnit.MINUTES)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build()

            val retrofit = Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(apiUrl)
                    .client(httpClient)
                    .build()

            return retrofit.create(ApiClient::class.java)
        }
    }
}

// Stand-in for the app's backend (stubs/server, not app code): API, assets and search on
// 127.0.0.1:Config.PORT. Content comes from server/data.json on the class path; users, tokens,
// profiles, likes, feedback and answers live in memory. Start it with StubServer.start() (tests)
// or run stubs.server.StubServerKt (main).
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.zaldato.madrasa.helpers.Config
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/** id: the email, or "google:<idToken>" / "facebook:<code>". */
class User(val id: String, var password: String? = null) {
    var profile: JsonObject = profileOf(JsonObject())
}

data class FeedbackEntry(val userId: String, val lessonId: String, val text: String)

private val PROFILE_KEYS = listOf("first_name", "last_name", "country_of_residence", "date_of_birth",
    "nationality", "city", "gender", "type")

fun profileOf(body: JsonObject) = JsonObject().apply { PROFILE_KEYS.forEach { add(it, body[it] ?: JsonNull.INSTANCE) } }

private fun JsonObject.str(k: String) = get(k)?.takeIf { it.isJsonPrimitive }?.asString
private fun JsonObject.list(k: String) = getAsJsonArray(k)?.map { it.asJsonObject } ?: emptyList()

private val INDEXES = listOf("Category", "Section", "SubSection", "Lesson")
private val CHILDREN = listOf("sections", "sub_sections", "lessons")
private val PARENTS = listOf("category", "section", "sub_section")

class HttpError(val code: Int, msg: String) : Exception(msg)

object StubServer {
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    val data: JsonObject = javaClass.classLoader.getResourceAsStream("server/data.json")!!
        .reader(Charsets.UTF_8).use { JsonParser().parse(it).asJsonObject }
    val categories = data.list("categories")

    val users = ConcurrentHashMap<String, User>()
    val tokens = ConcurrentHashMap<String, User>()
    /** (user id, lesson id) pairs. */
    val likes: MutableSet<Pair<String, String>> = ConcurrentHashMap.newKeySet()
    val feedback = CopyOnWriteArrayList<FeedbackEntry>()
    /** user id -> the answer id the user last gave. */
    val answers = ConcurrentHashMap<String, String>()
    /** The current question as in data.json; null means none (404). */
    @Volatile var question: JsonObject? = data.getAsJsonObject("question")

    private var server: HttpServer? = null

    /** Starts the server once; later calls do nothing. */
    @Synchronized fun start() {
        if (server != null) return
        try {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", Config.PORT), 0).apply {
                executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "stub-server").apply { isDaemon = true } }
                createContext("/") { x -> handle(x) }
                start()
            }
        } catch (e: BindException) {
            System.err.println("StubServer: port ${Config.PORT} in use (started by another class loader?): $e")
        }
    }

    private fun subSections() = categories.flatMap { it.list("sections") }.flatMap { it.list("sub_sections") }
    private fun lessons() = subSections().flatMap { it.list("lessons") }

    private fun lesson(id: String?, u: User?) = lessons().find { it.str("id") == id }?.deepCopy()?.apply {
        addProperty("like", u?.let { Pair(it.id, id) in likes })
    }

    private fun category(c: JsonObject) = c.deepCopy().apply {
        list("sections").forEach { s -> s.list("sub_sections").forEach { it.remove("lessons") } }
    }

    private fun params(s: String?) = (s ?: "").split("&").filter { "=" in it }
        .associate { p -> p.split("=", limit = 2).map { URLDecoder.decode(it, "UTF-8") }.let { it[0] to it[1] } }

    private fun newToken(u: User) = mapOf("accessToken" to UUID.randomUUID().toString().also { tokens[it] = u })

    private fun message(m: String) = mapOf("message" to m)

    private fun providerUser(id: String?, provider: String): Any {
        if (id.isNullOrEmpty()) throw HttpError(422, "missing token")
        return newToken(users.computeIfAbsent("$provider:$id") { User(it) })
    }

    private fun handle(x: HttpExchange) {
        var code = 200
        val out: Any? = try {
            route(x)
        } catch (e: HttpError) {
            code = e.code
            message(e.message!!)
        } catch (e: JsonParseException) {
            code = 400
            message("bad JSON")
        } catch (e: Exception) {
            code = 500
            message(e.toString())
        }
        val bytes = gson.toJson(out).toByteArray(Charsets.UTF_8)
        x.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        x.sendResponseHeaders(code, bytes.size.toLong())
        x.responseBody.use { it.write(bytes) }
    }

    private fun route(x: HttpExchange): Any? {
        val r = "${x.requestMethod} ${x.requestURI.path}"
        val query = params(x.requestURI.rawQuery)
        val text by lazy { x.requestBody.readBytes().toString(Charsets.UTF_8) }
        val json by lazy {
            JsonParser().parse(text).takeIf { it.isJsonObject }?.asJsonObject ?: throw JsonParseException("not an object")
        }
        val user = x.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
        val me by lazy { user ?: throw HttpError(401, "unauthenticated") }
        var g = ""
        fun on(re: String) = Regex(re).matchEntire(r)?.also { g = it.groupValues.getOrElse(1) { "" } } != null
        fun notFound(): Nothing = throw HttpError(404, "not found")

        return when {
            on("POST /api/(login|register)") -> {
                val email = json.str("email")
                val password = json.str("password")
                if (email.isNullOrBlank() || password.isNullOrEmpty()) throw HttpError(422, "email and password required")
                if (g == "register") {
                    if (users.putIfAbsent(email, User(email, password)) != null) throw HttpError(422, "email already taken")
                } else if (users[email]?.password != password) throw HttpError(401, "wrong email or password")
                newToken(users[email]!!)
            }
            on("POST /register/google/mobile") -> providerUser(query["idToken"], "google")
            on("GET /register/facebook/callback") -> providerUser(query["code"], "facebook")
            on("GET /api/profile") -> me.profile
            on("POST /api/profile") -> {
                me.profile = profileOf(json)
                message("profile saved")
            }
            on("GET /api/category/with:sub_sections") -> categories.map { category(it) }
            on("GET /api/category/([^/]+)/with:sub_sections") ->
                category(categories.find { it.str("id") == g } ?: notFound())
            on("GET /api/subsection/([^/]+)/with:lessons") -> subSections().find { it.str("id") == g } ?: notFound()
            on("GET /api/lesson/([^/]+)") -> lesson(g, user) ?: notFound()
            on("GET /like/([^/]+)") -> {
                val key = Pair(me.id, g)
                lesson(g, null) ?: notFound()
                val liked = key !in likes
                if (liked) likes += key else likes -= key
                mapOf("like" to liked, "message" to if (liked) "liked" else "unliked")
            }
            on("POST /api/lesson/feedback") -> {
                val lessonId = json.str("lesson_id")
                val body = json.str("text")
                if (lessonId == null || body.isNullOrBlank()) throw HttpError(422, "lesson_id and text required")
                feedback += FeedbackEntry(me.id, lessonId, body)
                message("feedback received")
            }
            on("GET /api/question/current") -> {
                val u = me
                val q = question ?: notFound()
                val ids = q.list("answers").map { it.str("id") }
                val mine = answers[u.id]?.takeIf { it in ids }
                q.deepCopy().apply {
                    addProperty("has_answered", mine != null)
                    addProperty("user_answer_id", mine)
                    add("lesson_", lesson(q.str("lesson_id"), u))
                }
            }
            on("POST /api/question/answer") -> {
                val u = me
                val answerId = params(text)["answerId"]
                val ids = (question ?: notFound()).list("answers").map { it.str("id") }
                if (answerId !in ids) throw HttpError(422, "not an answer of the current question")
                if (answers[u.id] in ids) throw HttpError(422, "already answered")
                answers[u.id] = answerId!!
                message("answer saved")
            }
            on("GET /api/winner") -> data["winners"]
            on("GET /assets/locations/ar/countries.json") -> data["countries"]
            // Answers the shape of Algolia's multi-query search call, but each result here holds
            // only hits, nbHits, query and index, without Algolia's paging fields such as page,
            // nbPages and hitsPerPage.
            on("POST /search/1/indexes/\\*/queries") -> mapOf("results" to json.getAsJsonArray("requests").map {
                val req = it.asJsonObject
                // A missing query becomes an empty string, and an empty query finds nothing here,
                // whereas Algolia returns every record for an empty query.
                val q = params(req.str("params"))["query"] ?: ""
                val index = req.str("indexName") ?: ""
                val hits = search(q.trim(), index)
                mapOf("hits" to hits, "nbHits" to hits.size, "query" to q, "index" to index)
            })
            else -> notFound()
        }
    }

    /** Enabled items (with enabled parents) at the index's level whose title, title_en, description or tags hold q. */
    fun search(q: String, index: String): List<JsonObject> {
        // Every match comes back in data order, while Algolia ranks hits, tolerates typos and
        // returns one page of them (20 by default).
        val hits = mutableListOf<JsonObject>()
        fun visit(o: JsonObject, level: Int, parents: List<JsonObject>) {
            if (o.get("enabled")?.asBoolean == false) return
            val texts = listOf("title", "title_en", "description").mapNotNull { o.str(it) } +
                (o.getAsJsonArray("tags") ?: JsonArray()).map { it.asString }
            if (q.isNotEmpty() && INDEXES[level] == index && texts.any { it.contains(q, ignoreCase = true) }) {
                // Unlike Algolia's hits, these carry no _highlightResult object.
                hits += JsonObject().apply {
                    listOf("title", "title_en", "icon_url", "slug", "description", "description_en", "tags")
                        .forEach { k -> o.get(k)?.let { add(k, it) } }
                    addProperty("color", (parents.firstOrNull() ?: o).str("color"))
                    addProperty("objectID", o.str("id"))
                    parents.forEachIndexed { i, p ->
                        addProperty("${PARENTS[i]}_id", p.str("id"))
                        addProperty("${PARENTS[i]}_title", p.str("title"))
                    }
                }
            }
            if (level < 3) o.list(CHILDREN[level]).forEach { visit(it, level + 1, parents + o) }
        }
        categories.forEach { visit(it, 0, emptyList()) }
        return hits
    }
}

fun main() {
    StubServer.start()
    println("StubServer on http://127.0.0.1:${Config.PORT}/")
    Thread.currentThread().join()
}

// Stand-in for the app's CMS, sign-in and membership server (not the real one): serves what
// AuthenticationApiService, MilaRelApiService and getNewsRequest call, from stubs/data.json, on
// 127.0.0.1. SMS codes are written to this log; every phone is a non-member unless a caller sets
// it with setMembership. Media and image URLs point back at this server.
package stubserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class StubServer(port: Int, dataFile: File = File("stubs/data.json")) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val baseUrl = "http://127.0.0.1:${server.address.port}/"
    private val data = Json.parseToJsonElement(dataFile.readText()).jsonObject
    private val random = SecureRandom()
    private val smsCodes = ConcurrentHashMap<String, String>()
    private val accessTokens = ConcurrentHashMap<String, Long>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val memberships = ConcurrentHashMap<String, JsonObject>()

    /** Lifetime of the access tokens it issues, in seconds. */
    @Volatile var tokenLifetimeSeconds = 3600L
    /** While true, every request gets 503, as from a server that is down. */
    @Volatile var down = false
    /** Phones that asked for a code, in order. */
    val smsRequests = mutableListOf<String>()

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                log("error: $e")
                respond(exchange, 500, "text/plain", e.toString().toByteArray())
            }
        }
        server.start()
        log("listening on $baseUrl")
    }

    fun stop() = server.stop(0)

    fun lastCode(phone: String): String? = smsCodes[phone]

    /** Makes a phone a member whose plan is active (or not) for another 30 days. */
    fun setMembership(phone: String, active: Boolean) {
        val now = OffsetDateTime.now().toEpochSecond()
        memberships[phone] = membership(1, if (active) "active" else "expired", now - 30 * 86400, now + if (active) 30 * 86400 else -86400)
    }

    /** Forgets every issued access token, so that each one now gets 401. */
    fun expireAccessTokens() = accessTokens.clear()

    fun reset() {
        smsCodes.clear(); accessTokens.clear(); refreshTokens.clear(); memberships.clear(); smsRequests.clear()
        tokenLifetimeSeconds = 3600L
        down = false
    }

    private fun log(message: String) = println("[stub] $message")

    private fun membership(planId: Int, status: String, start: Long, end: Long) = buildJsonObject {
        put("planId", planId); put("planTitle", if (planId == 0) "" else "عضویت الماسی")
        put("startDate", start); put("endDate", end); put("status", status)
        put("payUrl", "${baseUrl}membership"); put("promotion", "0")
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        val query = parameters(exchange.requestURI.rawQuery) +
            if (exchange.requestMethod == "POST") parameters(exchange.requestBody.readBytes().decodeToString()) else emptyMap()
        log("${exchange.requestMethod} /$path ${query.keys}")
        when {
            down -> respond(exchange, 503, "text/plain", "down".toByteArray())
            path == "api/MobileLogin/SMS" -> {
                val phone = query["phone"].orEmpty()
                smsRequests += phone
                if (Regex("09\\d{9}").matches(phone)) {
                    val code = (100000 + random.nextInt(900000)).toString()
                    smsCodes[phone] = code
                    log("SMS code for $phone: $code")
                    respondJson(exchange, 200, JsonPrimitive("0"))
                } else {
                    respondJson(exchange, 200, JsonPrimitive("1"))
                }
            }
            path == "api/MobileLogin/Auth" -> {
                val phone = query["phone"].orEmpty()
                val code = smsCodes[phone]
                if (code != null && code == query["code"]) {
                    smsCodes.remove(phone)
                    respondJson(exchange, 200, issueToken(phone))
                } else {
                    respondJson(exchange, 401, buildJsonObject { put("error", "wrong code") })
                }
            }
            path == "api/MobileLogin/CheckMembership" -> {
                val phone = query["phone"].orEmpty()
                respondJson(exchange, 200, memberships[phone] ?: membership(0, "inactive", 0, 0))
            }
            path == "api/MobileLogin/Relogin" -> {
                val phone = query["phone"].orEmpty()
                if (refreshTokens[query["refresh_token"].orEmpty()] == phone) {
                    respondJson(exchange, 200, issueToken(phone))
                } else {
                    respondJson(exchange, 401, buildJsonObject { put("error", "invalid refresh token") })
                }
            }
            path == "api/graphql" -> if (authorized(exchange)) respondJson(exchange, 200, graphQl(query["query"].orEmpty()))
            path == "api/news" -> if (authorized(exchange)) respondJson(exchange, 200, newsList(query["cursor"].orEmpty()))
            path.startsWith("media/") -> respond(exchange, 200, "audio/mpeg", silentMp3(60))
            path.startsWith("images/") -> respond(exchange, 200, "image/png", Png.solid(100, 152, path.hashCode()))
            else -> respond(exchange, 404, "text/plain", "not found".toByteArray())
        }
    }

    private fun parameters(text: String?): Map<String, String> = text.orEmpty().split("&").filter { "=" in it }
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun issueToken(subject: String): JsonObject {
        val access = "at-" + random.nextLong().toULong().toString(16)
        val refresh = "rt-" + random.nextLong().toULong().toString(16)
        accessTokens[access] = System.currentTimeMillis() + tokenLifetimeSeconds * 1000
        refreshTokens[refresh] = subject
        return buildJsonObject {
            put("access_token", access); put("token_type", "Bearer")
            put("expires_in", tokenLifetimeSeconds); put("refresh_token", refresh)
        }
    }

    private fun authorized(exchange: HttpExchange): Boolean {
        val token = exchange.requestHeaders.getFirst("Authorization").orEmpty().substringAfter("Bearer ", "")
        val expiry = accessTokens[token]
        if (expiry != null && expiry > System.currentTimeMillis()) return true
        respondJson(exchange, 401, buildJsonObject { put("error", "unauthorized") })
        return false
    }

    private fun published(item: JsonElement): String = OffsetDateTime.now(ZoneOffset.UTC)
        .minusDays(item.jsonObject["daysAgo"]!!.jsonPrimitive.int.toLong()).withNano(0).toString()

    /** The root field of the query (onlineEpisode), newest first, 100 a page from skip. */
    private fun graphQl(query: String): JsonObject {
        // Only the first field after a brace and a skip argument are read. Unlike a GraphQL
        // server, this ignores the selection set, variables and other arguments, so every listed
        // episode field comes back whatever was asked.
        val field = Regex("\\{\\s*(\\w+)").find(query)?.groupValues?.get(1)
        val skip = Regex("skip:\\s*(\\d+)").find(query)?.groupValues?.get(1)?.toInt() ?: 0
        val items: JsonArray = when (field) {
            "onlineEpisode" -> buildJsonArray {
                data["episodes"]!!.jsonArray.sortedBy { it.jsonObject["daysAgo"]!!.jsonPrimitive.int }
                    .drop(skip).take(100).forEach { add(episode(it.jsonObject)) }
            }
            else -> JsonArray(emptyList())
        }
        return buildJsonObject { put("data", buildJsonObject { put(field ?: "unknown", items) }) }
    }

    private fun episode(item: JsonObject) = buildJsonObject {
        val uri = item["uri"]!!.jsonPrimitive.content
        for (key in listOf("uri", "title", "subtitle", "keywords", "summary", "content", "duration")) put(key, item[key]!!)
        put("podcastUri", "${baseUrl}podcast/$uri")
        put("podcastImageResId", null as String?)
        put("podcastImageUrl", buildJsonObject { put("urls", buildJsonArray { add(JsonPrimitive("${baseUrl}images/$uri.png")) }) })
        put("mediaAsset", buildJsonObject { put("urls", buildJsonArray { add(JsonPrimitive("${baseUrl}media/$uri.mp3")) }) })
        put("published", published(item))
    }

    /** The news from the cursor's day on (all of them for an empty or unknown cursor), newest first. */
    private fun newsList(cursor: String): JsonArray {
        val news = data["news"]!!.jsonArray.map { it.jsonObject }
        val index = news.indexOfFirst { it["alias"]!!.jsonPrimitive.content == cursor }
        return buildJsonArray {
            (if (index < 0) news else news.take(index + 1)).forEach { item ->
                add(buildJsonObject {
                    put("alias", item["alias"]!!); put("title", item["title"]!!); put("body", item["body"]!!)
                    put("url", "${baseUrl}news/${item["alias"]!!.jsonPrimitive.content}")
                })
            }
        }
    }

    /** A constant-bitrate MP3 of silence: MPEG-1 layer III frames, 32 kbit/s, 44.1 kHz, mono. */
    private fun silentMp3(seconds: Int): ByteArray {
        val frame = ByteArray(104).also { it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x10; it[3] = 0xC0.toByte() }
        val out = ByteArrayOutputStream()
        repeat(seconds * 44100 / 1152) { out.write(frame) }
        return out.toByteArray()
    }

    private fun respondJson(exchange: HttpExchange, status: Int, body: JsonElement) =
        respond(exchange, status, "application/json; charset=utf-8", body.toString().toByteArray())

    private fun respond(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            StubServer(args.firstOrNull()?.toInt() ?: 8085)
        }
    }
}

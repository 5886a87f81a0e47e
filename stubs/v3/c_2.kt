/*
 * Stand-in for the system's credential manager, a sign-in service that is not rebuilt: it makes
 * plain passkeys (no keys, no signatures) kept for the process and answers from the request JSON
 * it is given, off the main thread as the system's UI would.
 */
package v3

import android.content.Context
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.PublicKeyCredential
import java.security.SecureRandom
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class c_2(val kind: Int, val context: Context) {
    // Makes a passkey for the request's rp.id and user and answers registration JSON.
    suspend fun l(context: Context, request: CreatePublicKeyCredentialRequest): Any =
        withContext(Dispatchers.Default) {
            val options = JSONObject(request.requestJson)
            val id = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(16).also { SecureRandom().nextBytes(it) })
            val passkey = JSONObject().put("id", id).put("rpId", options.getJSONObject("rp").getString("id"))
                .put("user", options.getJSONObject("user"))
            synchronized(passkeys) { passkeys.add(passkey) }
            CreatePublicKeyCredentialResponse(response(passkey, "webauthn.create", options).toString())
        }

    companion object {
        private val passkeys = mutableListOf<JSONObject>()

        // Takes a kept passkey for the request's rpId, one of allowCredentials when listed.
        @JvmStatic
        suspend fun n(context: Context, request: GetCredentialRequest): GetCredentialResponse =
            withContext(Dispatchers.Default) {
                val options = JSONObject(request.credentialOptions.first().requestJson)
                val allowed = options.optJSONArray("allowCredentials")
                val ids = (0 until (allowed?.length() ?: 0)).map { allowed!!.getJSONObject(it).getString("id") }
                val passkey = synchronized(passkeys) {
                    passkeys.lastOrNull { it.getString("rpId") == options.getString("rpId") && (ids.isEmpty() || it.getString("id") in ids) }
                } ?: throw M0.k()
                GetCredentialResponse(PublicKeyCredential(response(passkey, "webauthn.get", options).toString()))
            }

        private fun response(passkey: JSONObject, type: String, options: JSONObject): JSONObject {
            val clientData = JSONObject().put("type", type).put("challenge", options.getString("challenge"))
            val response = JSONObject().put("clientData", clientData).put("userHandle", passkey.getJSONObject("user").optString("id"))
            return JSONObject().put("id", passkey.getString("id")).put("rawId", passkey.getString("id"))
                .put("type", "public-key").put("response", response)
        }
    }
}

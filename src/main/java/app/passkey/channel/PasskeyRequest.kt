/*
 * Runs a passkey registration or sign-in for a Flutter method call and answers the channel with
 * the response JSON on success or an error code on any exception. The guard's active flag is
 * cleared on every exit path.
 */
package app.passkey.channel

import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential

import com.a2vanta.mobile.MainActivity

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope

import M0.b_2
import M0.e_2
import M0.f_2
import M0.g_2
import M0.j_2
import M0.k

class PasskeyRequest(
    private val activity: MainActivity,
    private val call: MethodCall,
    private val payload: String,
    private val result: MethodChannel.Result,
    private val guard: CallGuard,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        try {
            val client = v3.c_2(9, activity)
            // Only the method "register" creates a credential; every other method name is handled
            // as a sign-in using the same payload.
            val response =
                if (call.method == "register") {
                    (client.l(activity, CreatePublicKeyCredentialRequest(payload)) as CreatePublicKeyCredentialResponse)
                        .registrationResponseJson
                } else {
                    (
                        v3.c_2.n(activity, GetCredentialRequest(listOf(GetPublicKeyCredentialOption(payload))))
                            .credential as PublicKeyCredential
                    ).authenticationResponseJson
                }
            result.success(response)
        } catch (error: Exception) {
            // Known exception types map to a code; anything else, including a failed cast above,
            // reports ceremony_failed.
            result.error(
                when (error) {
                    is b_2,
                    is g_2,
                    -> "cancelled"
                    is e_2,
                    is f_2,
                    is j_2,
                    -> "provider_unavailable"
                    is k -> "no_credential"
                    else -> "ceremony_failed"
                },
                "Passkey request did not complete",
                null,
            )

            // Cancellation is rethrown after replying so the surrounding coroutine still ends as
            // cancelled.
            if (error is CancellationException) {
                throw error
            }
        } finally {
            // Runs on success, error and rethrown cancellation alike.
            guard.active = false
        }
    }
}

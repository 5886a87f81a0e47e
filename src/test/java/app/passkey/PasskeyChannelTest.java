/*
 * The passkey channel as MainActivity serves it through its messenger: supported, origin,
 * register and authenticate, their error codes and the one-request guard.
 */
package app.passkey;

import static host.Start.await;
import static host.Start.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a2vanta.mobile.MainActivity;

import host.Start;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasskeyChannelTest {
    private static final String REGISTER = "{\"rp\": {\"id\": \"example.org\"}, \"user\": {\"id\": \"dQ\"}, \"challenge\": \"c1\"}";

    /**
     * setup() runs onCreate, where the FlutterActivity base makes the engine and calls
     * configureFlutterEngine before any call is sent.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Null options send an empty argument map, so the call's "options" argument reads as null,
     * which is the invalid_options case below.
     */
    private String call(String method, String options) throws InterruptedException {
        return await(send(activity, method, options == null ? Map.of() : Map.of("options", options)));
    }

    @Test
    public void supportedOriginAndOtherMethods() throws Exception {
        assertEquals("success true", call("supported", null));
        // Before Start.sign there is no certificate to hash, so origin is expected to answer
        // unsupported.
        assertTrue(call("origin", null).startsWith("error unsupported"));
        byte[] certificate = {0x30, 0x01, 0x02};
        Start.sign(activity, certificate);
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(certificate);
        // The origin is the SHA-256 of the certificate bytes in unpadded URL-safe Base64 after
        // "android:apk-key-hash:".
        assertEquals("success android:apk-key-hash:" + Base64.getUrlEncoder().withoutPadding().encodeToString(hash), call("origin", null));
        assertEquals("notImplemented", call("nosuch", null));
    }

    @Test
    public void authenticateAnswersWithTheRegisteredCredential() throws Exception {
        // substring(8) drops the "success " prefix so the rest parses as the response JSON.
        JSONObject registration = new JSONObject(call("register", REGISTER).substring(8));
        JSONObject authentication = new JSONObject(call("authenticate", "{\"rpId\": \"example.org\", \"challenge\": \"c2\"}").substring(8));
        assertEquals("public-key", registration.getString("type"));
        // With no allowCredentials, the lookup takes the last kept passkey for example.org, which
        // is the one just registered.
        assertEquals(registration.getString("id"), authentication.getString("id"));
        assertTrue(registration.toString().contains("c1") && authentication.toString().contains("c2"));
    }

    @Test
    public void errorsAndTheGuard() throws Exception {
        // No kept passkey has rpId other.test, so the lookup throws and the reply is
        // no_credential.
        assertTrue(call("authenticate", "{\"rpId\": \"other.test\", \"challenge\": \"c3\"}").startsWith("error no_credential"));
        assertTrue(call("register", null).startsWith("error invalid_options"));
        assertTrue(call("register", "not json").startsWith("error ceremony_failed"));
        // Without await this register stays in flight on the background dispatcher, so the next
        // one meets the guard; after it finishes, a new register succeeds.
        String[] first = send(activity, "register", Map.of("options", REGISTER));
        assertTrue(call("register", REGISTER).startsWith("error busy"));
        assertTrue(await(first).startsWith("success"));
        assertTrue(call("register", REGISTER).startsWith("success"));
    }
}

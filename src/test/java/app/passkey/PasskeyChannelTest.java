/*
 * The passkey channel as MainActivity serves it through its messenger: supported, origin,
 * register and authenticate, their error codes and the one-request guard.
 */
package app.passkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;

import com.a2vanta.mobile.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class PasskeyChannelTest {
    private static final String REGISTER = "{\"rp\": {\"id\": \"example.org\"}, \"user\": {\"id\": \"dQ\"}, \"challenge\": \"c1\"}";

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private String[] send(String method, String options) {
        String[] reply = {null};
        Map<String, Object> arguments = new HashMap<>();
        if (options != null) {
            arguments.put("options", options);
        }
        activity.getFlutterEngine().getDartExecutor().send(MainActivity.CHANNEL, new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) { reply[0] = "success " + result; }
            public void error(String code, String message, Object details) { reply[0] = code; }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        return reply;
    }

    private static String await(String[] reply) throws InterruptedException {
        for (int i = 0; reply[0] == null && i < 5000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
        return reply[0];
    }

    private String call(String method, String options) throws InterruptedException {
        return await(send(method, options));
    }

    @Test
    public void supportedOriginAndOtherMethods() throws Exception {
        assertEquals("success true", call("supported", null));
        assertEquals("unsupported", call("origin", null));
        byte[] certificate = {0x30, 0x01, 0x02};
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature(certificate)});
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signingInfo = signingInfo;
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(certificate);
        assertEquals("success android:apk-key-hash:" + Base64.getUrlEncoder().withoutPadding().encodeToString(hash), call("origin", null));
        assertEquals("notImplemented", call("nosuch", null));
    }

    @Test
    public void authenticateAnswersWithTheRegisteredCredential() throws Exception {
        JSONObject registration = new JSONObject(call("register", REGISTER).substring(8));
        JSONObject authentication = new JSONObject(call("authenticate", "{\"rpId\": \"example.org\", \"challenge\": \"c2\"}").substring(8));
        assertEquals("public-key", registration.getString("type"));
        assertEquals(registration.getString("id"), authentication.getString("id"));
        assertTrue(registration.toString().contains("c1") && authentication.toString().contains("c2"));
    }

    @Test
    public void errorsAndTheGuard() throws Exception {
        assertEquals("no_credential", call("authenticate", "{\"rpId\": \"other.test\", \"challenge\": \"c3\"}"));
        assertEquals("invalid_options", call("register", null));
        assertEquals("ceremony_failed", call("register", "not json"));
        String[] first = send("register", REGISTER);
        assertEquals("busy", call("register", REGISTER));
        assertTrue(await(first).startsWith("success"));
        assertTrue(call("register", REGISTER).startsWith("success"));
    }
}

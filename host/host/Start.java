/*
 * The start: the Android host's part only. It runs MainActivity under Robolectric through its
 * lifecycle, gives the package the signing certificate read from a file as the installer would,
 * then sends each call of a calls file through the Flutter messenger, runs the main looper until
 * the call is answered and prints one line per reply. A calls file line is a method name,
 * optionally followed by a JSON object of arguments; a line ending in " &" is sent without
 * waiting, so that the next call follows it back to back.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;

import com.a2vanta.mobile.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("start.calls", args[0]);
        System.setProperty("start.certificate", args.length > 1 ? args[1] : "");
        org.junit.runner.Result run = new JUnitCore().run(Request.method(Start.class, "serve"));
        for (Failure failure : run.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(run.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void serve() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String certificate = System.getProperty("start.certificate");
        if (!certificate.isEmpty()) {
            sign(activity, Files.readAllBytes(Path.of(certificate)));
        }
        List<String[]> pending = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(System.getProperty("start.calls")))) {
            line = line.strip();
            if (line.isEmpty()) {
                continue;
            }
            boolean wait = !line.endsWith(" &");
            String[] parts = (wait ? line : line.substring(0, line.length() - 2)).split("\\s+", 2);
            Map<String, Object> arguments = new HashMap<>();
            if (parts.length > 1) {
                JSONObject json = new JSONObject(parts[1]);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    arguments.put(key, json.get(key));
                }
            }
            pending.add(send(activity, parts[0], arguments));
            if (wait) {
                for (String[] reply : pending) {
                    System.out.println(reply[0] + " -> " + await(reply));
                }
                pending.clear();
            }
        }
    }

    // Gives the activity's package the certificate as its one signer, as the installer would.
    public static void sign(MainActivity activity, byte[] certificate) {
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature(certificate)});
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signingInfo = signingInfo;
    }

    // Sends a call through the activity's messenger; its reply's text lands in the array's second slot.
    public static String[] send(MainActivity activity, String method, Map<String, Object> arguments) {
        String[] reply = {method, null};
        activity.getFlutterEngine().getDartExecutor().send(MainActivity.CHANNEL, new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) { reply[1] = "success " + result; }
            public void error(String code, String message, Object details) { reply[1] = "error " + code + " " + message; }
            public void notImplemented() { reply[1] = "notImplemented"; }
        });
        return reply;
    }

    // Runs the main looper until the reply is in, for ten seconds at most.
    public static String await(String[] reply) throws InterruptedException {
        for (long deadline = System.currentTimeMillis() + 10000; reply[1] == null && System.currentTimeMillis() < deadline; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
        return reply[1] == null ? "no reply" : reply[1];
    }
}

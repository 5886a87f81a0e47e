/*
 * The app's activity: when its Flutter engine is configured, it serves the passkey channel with
 * a PasskeyChannelHandler that allows one request at a time.
 */
package com.a2vanta.mobile;

import app.passkey.PasskeyChannelHandler;
import app.passkey.channel.CallGuard;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public class MainActivity extends FlutterActivity {
    public static final String CHANNEL = "app.passkey";

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        new MethodChannel(flutterEngine.getDartExecutor(), CHANNEL)
                .setMethodCallHandler(new PasskeyChannelHandler(0, this, new CallGuard()));
    }
}

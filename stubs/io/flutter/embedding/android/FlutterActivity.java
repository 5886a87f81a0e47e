/*
 * Stand-in for Flutter's FlutterActivity: makes the engine in onCreate and hands it to
 * configureFlutterEngine; its lifecycle is created and destroyed with the activity.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private final Lifecycle lifecycle = new Lifecycle();
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine();
        configureFlutterEngine(flutterEngine);
        lifecycle.setState(Lifecycle.State.CREATED);
    }

    @Override
    protected void onDestroy() {
        lifecycle.setState(Lifecycle.State.DESTROYED);
        super.onDestroy();
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}

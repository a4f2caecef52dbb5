package com.belvinex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belvinex.data.UserSession;
import com.belvinex.db.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import localapi.LocalApiServer;

/**
 * Base of the tests and the start: the local API server that the app is pointed at (set again
 * after each test, so a test may point it elsewhere), the app started from its launcher, and the
 * main looper run (with its clock) until the app's background work lands.
 */
public class AppRun {

    private static LocalApiServer server;

    /** Starts the local API server once and points the app's setting at it, before the app starts. */
    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            try {
                // The port that the bundled database's image URLs name, else a free one.
                server = LocalApiServer.start(LocalApiServer.DEFAULT_PORT);
            } catch (IOException busy) {
                server = LocalApiServer.start(0);
            }
        }
        System.setProperty("belvinex.api.url", server.url());
    }

    /** Lets the test's background work end inside it, then points the app at the server again. */
    @After
    public void pointAtServer() throws Exception {
        final int[] quiet = new int[1];
        // quiet three checks in a row, so that a thread just woken by the looper is seen
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                quiet[0] = backgroundWorkRunning() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet[0] + 1;
                return quiet[0] == 3;
            }
        });
        startServer();
    }

    /**
     * True while a thread other than this one runs the app's code, unless its first app frame is
     * a run() loop waiting in Object.wait for more work.
     */
    private static boolean backgroundWorkRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = thread.getValue();
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.belvinex.")) {
                    if (thread.getKey() != Thread.currentThread() && !(frame.getMethodName().equals("run")
                            && stack[0].getClassName().equals("java.lang.Object"))) {
                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Each test is a new start of the app's process: the statics that the app keeps for its one
     * Application (the session's preferences, the database) hold nothing of the test before.
     */
    @Before
    public void freshProcess() throws Exception {
        for (Field field : new Field[] { UserSession.class.getDeclaredField("prefs"),
                DatabaseHelper.class.getDeclaredField("instance") }) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper, 100 ms of its clock a step, until the condition holds (20 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Starts the launcher activity that the manifest names, as the device's launcher would. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the activity starts another one, and starts that one. */
    public static <T extends Activity> T next(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return start(started[0]);
    }

    /**
     * Hands the result of a finished activity back to the one that started it for a result, as
     * the system does when the opener comes back: onPause, onActivityResult, onResume.
     */
    public static void returnResult(Activity finished, Activity opener) throws Exception {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(opener);
        shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        instrumentation.callActivityOnResume(opener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app from its launcher through the first-launch due-date screen (skipped) to MainActivity. */
    public static MainActivity launchToMain() throws Exception {
        Activity dueDate = next(launch());
        shadowOf(dueDate).clickMenuItem(R.id.action_skip);
        return next(dueDate);
    }

    /** The shown text view with this text on the activity, or null. */
    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown on the activity and on a dialog over it. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

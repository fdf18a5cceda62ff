package com.dorvolix.livevideochat.randomchatting;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dorvolix.livevideochat.randomchatting.chatsc.Service_Mqtt;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Shared by the app's Robolectric tests (PAUSED main looper). */
public final class AppTestSupport {

    /** Runs main-looper tasks until the condition holds (other threads get short sleeps); fails after 15 s. */
    public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Opens the screen an intent names, as Android would (created, started, resumed, visible). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Intent intent) throws ClassNotFoundException {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The next screen the activity started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The class name of the next screen the activity started, or null. */
    public static String nextScreen(Activity activity) {
        Intent next = nextStarted(activity);
        return next == null ? null : next.getComponent().getClassName();
    }

    private static Process broker;

    /** Uses the MQTT broker on 127.0.0.1:1883, else starts Debian's mosquitto there (stopBroker() stops it). */
    public static void startBroker() throws Exception {
        if (listening(1883)) {
            return;
        }
        File conf = File.createTempFile("mosquitto", ".conf");
        conf.deleteOnExit();
        Files.writeString(conf.toPath(), "listener 1883 127.0.0.1\nallow_anonymous true\n");
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        long deadline = System.currentTimeMillis() + 10_000;
        while (!listening(1883)) {
            if (!broker.isAlive() || System.currentTimeMillis() > deadline) {
                fail("mosquitto did not start on 127.0.0.1:1883");
            }
            Thread.sleep(50);
        }
    }

    /** Stops the broker startBroker() started, if it started one. */
    public static void stopBroker() {
        if (broker != null) {
            broker.destroy();
            broker = null;
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs the chat MQTT service the app started (ChatApplication.startMqttService) as Android would; Robolectric
     * binds no real service, so Paho's MqttService binder is handed to it first.
     */
    public static ServiceController<Service_Mqtt> runStartedMqttService(Application app) {
        Intent paho = new Intent(app, MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                Robolectric.buildService(MqttService.class, paho).create().get().onBind(paho));
        return Robolectric.buildService(Service_Mqtt.class, nextStartedMqttService(app)).create().startCommand(0, 1);
    }

    /** The next start of Service_Mqtt the app asked for (other services' starts are skipped). */
    public static Intent nextStartedMqttService(Application app) {
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(Service_Mqtt.class.getName())) {
                return started;
            }
        }
        throw new AssertionError("Service_Mqtt was not started");
    }

    /** Another device's form POST to the back-end stand-in's v1/{call}: its answer. */
    public static String post(String call, String form) throws Exception {
        URLConnection http = new URL("http://127.0.0.1:8080/v1/" + call).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}

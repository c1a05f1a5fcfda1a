package org.linphone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.linphone.services.config.NavigatorConfig;
import org.linphone.services.fileupload.MapMemStore;
import org.linphone.services.fileupload.PhotoMemStore;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.RestServer;

/**
 * Each test gets fresh process-wide state and its own stand-in REST server on a free port, with
 * NavigatorConfig pointed at it and signed out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    protected RestServer server;

    @Before
    public void freshState() throws Exception {
        reset(NavigatorConfig.class, "_instance", new NavigatorConfig());
        reset(PhotoMemStore.class, "_instance", null);
        reset(MapMemStore.class, "_instance", null);
        LinphonePreferences.instance().setContext(RuntimeEnvironment.getApplication());
        server = new RestServer(0, Arrays.asList("nav@example.com:secret:m", "client@example.com:pw:f"));
        signIn("nav@example.com", "secret");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What the sign-in screen leaves behind: the server, a user name and a password. */
    protected void signIn(String user, String password) {
        NavigatorConfig.instance().setBaseUrl("http://localhost:" + server.port() + "/");
        NavigatorConfig.instance().setUserName(user);
        NavigatorConfig.instance().setUserPass(password);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Waits for the server to print a line that contains each of the fragments. */
    protected void awaitServer(String... fragments) throws InterruptedException {
        await(() -> server.log().stream().anyMatch(line -> Arrays.stream(fragments).allMatch(line::contains)));
    }

    private static void reset(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

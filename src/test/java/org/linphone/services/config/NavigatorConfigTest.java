/*
 * Checks the rules other code relies on, mostly through the one NavigatorConfig instance: which
 * setters notify observers, when the flashlight counts as on, the units of redial, how the call
 * timer is torn down, and the failed-login limit. It also checks CallType parsing, SimpleLock
 * blocking and how Gson reads UserStatus and Gender. Several assertions expect config defaults,
 * such as a redial of 30000 ms and no failed-login limit in force, so each test needs the instance
 * in that state when it starts.
 */
package org.linphone.services.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.linphone.AppTestBase;
import org.linphone.services.auth.UserStatus;
import org.linphone.services.userdtos.Gender;
import org.linphone.services.userdtos.UserClientDto;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the jobs rest on: NavigatorConfig's observers, flashlight, redial, call timer and
 * failed-login rules, CallType names, SimpleLock, and the Gson names of UserStatus and Gender.
 */
public class NavigatorConfigTest extends AppTestBase {

    /**
     * Every test reads and writes this same instance rather than a fresh object.
     */
    private final NavigatorConfig config = NavigatorConfig.instance();

    @Test
    public void observersRunOncePerWatchAndOnlyForNotifyingSetters() {
        AtomicInteger calls = new AtomicInteger();
        // The method reference serves as the observer's single callback, so the counter records
        // each notification.
        NavigatorConfigObserver observer = calls::incrementAndGet;
        config.watch(observer);
        // Watching the same observer twice registers it twice: one notifying setter below raises
        // the count to 2.
        config.watch(observer);
        config.setPointerMode(true);
        assertEquals(2, calls.get());

        config.unwatch(observer);
        // The count staying at 2 shows that neither setRedial nor setCurrentQueue notifies
        // observers.
        config.setRedial(5);
        config.setCurrentQueue(null);
        assertEquals(2, calls.get());
        // setCurrentUser raises the count by two, from 2 to 4, and getUserStatus then reads the
        // user's sipStatus field.
        config.setCurrentUser(new Gson().fromJson("{\"sipStatus\":\"busy\"}", UserClientDto.class));
        assertEquals(4, calls.get());
        assertEquals("busy", config.getUserStatus());
    }

    @Test
    public void flashlightNeedsOneOrTheDefaultSetting() {
        // Enabling has no effect until setFlashlightExists(true) is called: the getter stays false
        // here.
        config.setFlashLightEnabled(true);
        assertFalse(config.isFlashLightEnabled());
        config.setFlashlightExists(true);
        config.setFlashLightEnabled(true);
        assertTrue(config.isFlashLightEnabled());

        config.setFlashLightEnabled(false);
        // With the flashlight disabled, a default_flashlight preference of true still makes the
        // getter true. commit writes synchronously, so the getter sees the value at once.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("default_flashlight", true).commit();
        assertTrue(config.isFlashLightEnabled());
    }

    @Test
    public void redialIsKeptInSecondsAndGivenInMilliseconds() {
        // The default is 30 seconds, given as 30000 ms.
        assertEquals(Integer.valueOf(30000), config.getRedial());
        config.setRedial(5);
        // null leaves the stored 5 seconds in place, which the getter gives as 5 * 1000 = 5000.
        config.setRedial(null);
        assertEquals(Integer.valueOf(5000), config.getRedial());
    }

    @Test
    public void clearingTheCallTimerCancelsItAndItsTasks() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
            }
        };
        timer.schedule(task, 60000);
        config.setCallTimer(timer);
        config.addCallTimerTasks(task);
        // Clearing the timer cancels each task added with addCallTimerTasks. cancel() then returns
        // false because the 60 s task can neither have run yet nor be cancelled a second time.
        // Scheduling on the old timer throws IllegalStateException because the timer itself was
        // cancelled.
        config.setCallTimer(null);
        assertFalse(task.cancel());
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 1));
    }

    @Test
    public void loginFailsAtTheLimitUnlessTheLimitIsZeroOrALoginSucceeds() {
        // With no limit set, one failure does not count as a failed login.
        config.incrementFailedLoginCounter();
        assertFalse(config.isLoginFailed());
        config.setFailedLoginLimit(2);
        assertFalse(config.isLoginFailed());
        // The second failure brings the counter to 2, which equals the limit of 2, so the login
        // now counts as failed.
        config.incrementFailedLoginCounter();
        assertTrue(config.isLoginFailed());
        // A successful login clears the failed state.
        config.setLogIn(true);
        assertFalse(config.isLoginFailed());
    }

    @Test
    public void callTypeIgnoresCaseAndFallsBackToClient() {
        // Matching ignores case, and an unknown name or null gives CLIENT.
        assertEquals(CallType.NAVIGATOR, CallType.fromString("navigator"));
        assertEquals(CallType.CLIENT, CallType.fromString("leader"));
        assertEquals(CallType.CLIENT, CallType.fromString(null));
    }

    @Test
    public void simpleLockHoldsOthersUntilUnlocked() throws Exception {
        SimpleLock lock = new SimpleLock();
        lock.lock();
        Thread other = new Thread(() -> {
            lock.lock();
            lock.unlock();
        });
        other.start();
        // join(200) waits at most 200 ms. The thread is still alive because it is blocked in
        // lock().
        other.join(200);
        assertTrue(other.isAlive());
        // An interrupt while waiting must not hand over the lock.
        other.interrupt();
        other.join(200);
        assertTrue(other.isAlive());
        lock.unlock();
        // After unlock, the other thread can take the lock, release it and finish well within 5 s.
        other.join(5000);
        assertFalse(other.isAlive());
    }

    @Test
    public void gsonNamesOfUserStatusAndGender() {
        Gson gson = new Gson();
        // An absent exists field reads as true and an absent banned field as false.
        UserStatus defaults = gson.fromJson("{}", UserStatus.class);
        assertTrue(defaults.isExists());
        assertFalse(defaults.isBanned());
        UserStatus status = gson.fromJson(
                "{\"exists\":false,\"banned\":true,\"violationCount\":2,\"versionLocked\":true}", UserStatus.class);
        assertFalse(status.isExists());
        assertTrue(status.isBanned());
        assertEquals(2, status.getViolationCount());
        assertTrue(status.isVersionLocked());
        assertEquals(Gender.m, gson.fromJson("\"m\"", Gender.class));
        // Gson gives null for an enum name with no matching constant rather than throwing.
        assertNull(gson.fromJson("\"x\"", Gender.class));
    }
}

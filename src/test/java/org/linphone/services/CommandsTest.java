/*
 * Runs the app's REST commands against the per-test server and checks both the lines the server
 * logs and the state left in NavigatorConfig. It covers presence, queue, status, user data and
 * rating commands, the login and retry after a first 401, the failed-login limit, an unreachable
 * server, and direct calls on services that RetrofitServiceGenerator builds. Commands finish
 * asynchronously and report through callbacks, so results are captured in atomic references and
 * awaited with await or awaitServer. Those helpers idle the main looper, which lets work posted to
 * the UI thread run.
 */
package org.linphone.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.linphone.AppTestBase;
import org.linphone.services.auth.AuthToken;
import org.linphone.services.auth.LoginCommand;
import org.linphone.services.auth.LoginService;
import org.linphone.services.auth.SipAccountService;
import org.linphone.services.auth.UserPass;
import org.linphone.services.config.NavigatorConfig;
import org.linphone.services.fileupload.FileUploadService;
import org.linphone.services.geolocation.GeoLocation;
import org.linphone.services.geolocation.GeoService;
import org.linphone.services.presence.DictActions;
import org.linphone.services.presence.PresenceLogCmd;
import org.linphone.services.presence.PresenceOfflineCmd;
import org.linphone.services.presence.PresenceRefreshCmd;
import org.linphone.services.presence.PresenceRegistrationCmd;
import org.linphone.services.queues.QueueCommand;
import org.linphone.services.queues.QueueDeclineCmd;
import org.linphone.services.queues.QueueIncallCmd;
import org.linphone.services.queues.QueueRefreshCmd;
import org.linphone.services.queues.QueueReleaseCmd;
import org.linphone.services.rating.RatingByLeaderCmd;
import org.linphone.services.rating.RatingBySlaveCmd;
import org.linphone.services.status.StatusCommand;
import org.linphone.services.userdata.UserDataCommand;
import org.linphone.services.userdtos.ContactFullDto;
import org.linphone.services.userdtos.Gender;
import org.linphone.services.userdtos.UserClientDto;
import org.linphone.services.userdtos.UserDataDto;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * The REST jobs against the stand-in server; each test starts signed out, so its first request is
 * refused and the command logs in and tries again.
 */
public class CommandsTest extends AppTestBase {

    private static NavigatorConfig config() {
        return NavigatorConfig.instance();
    }

    @Test
    public void presenceCommandsReachTheServer() throws Exception {
        // Each awaitServer waits for a log line that gives the method, path, status and user for
        // one command.
        new PresenceRegistrationCmd("reg-1").action();
        awaitServer("POST /api/presence/registration 200 nav@example.com registered with reg-1");
        new PresenceRefreshCmd().action();
        awaitServer("200 nav@example.com presence refreshed");
        new PresenceOfflineCmd().action();
        awaitServer("DELETE /api/presence/offline 200 nav@example.com presence offline");
        new PresenceLogCmd(DictActions.push_sent).action();
        awaitServer("200 nav@example.com logged push_sent");
        // Only the first request is refused; the token from that login serves the later commands.
        assertTrue(server.log().get(0).contains("401"));
        assertTrue(config().getLogIn());
        assertEquals(NavigatorConfig.LoginResultReason.SUCCESS, config().getLoginResultReason());
    }

    @Test
    public void queueIsTakenForAContactOrACallbackThenUsedAndReleased() throws Exception {
        // get takes either a contact or a callback id, plus success and failure callbacks; the
        // failure callback is null here because none is expected.
        AtomicReference<String> taken = new AtomicReference<>();
        new QueueCommand().get(new ContactFullDto(7), taken::set, null);
        await(() -> taken.get() != null);
        assertEquals(taken.get(), config().getCurrentQueue().getId());
        // A queue taken for a contact isn't a callback queue, while the string id below marks one
        // as a callback.
        assertFalse(config().getCurrentQueue().isCallBack());
        awaitServer(taken.get() + " taken by nav@example.com for contact 7");

        taken.set(null);
        new QueueCommand().get("102", taken::set, null);
        await(() -> taken.get() != null);
        assertTrue(config().getCurrentQueue().isCallBack());
        awaitServer(taken.get() + " taken by nav@example.com for callback 102");

        // These commands act on the queue currently held, so each log line names the id taken
        // last.
        new QueueIncallCmd("102").action();
        awaitServer("POST /api/queue 200 " + taken.get() + " in call with 102");
        new QueueRefreshCmd().action();
        awaitServer(taken.get() + " refreshed 1 time(s)");
        new QueueReleaseCmd().action();
        awaitServer("DELETE /api/queue 200 " + taken.get() + " released");
        new QueueDeclineCmd().action();
        awaitServer("nav@example.com declined 1 call(s)");
    }

    @Test
    public void queueAndRatingCommandsSendNothingWithoutQueueOrLastCall() throws Exception {
        // With no queue taken and no last call set, the queue and rating commands must send
        // nothing.
        new QueueIncallCmd("102").action();
        new QueueRefreshCmd().action();
        new QueueReleaseCmd().action();
        new RatingBySlaveCmd("102", 3).action();
        new RatingByLeaderCmd("102", 3).action();
        new QueueDeclineCmd().action();
        // Decline needs neither, so it is the one request that arrives. Every log line being about
        // decline or login shows that nothing else reached the server.
        awaitServer("declined 1");
        assertTrue(server.log().stream().allMatch(line -> line.contains("decline") || line.contains("login")));
    }

    @Test
    public void statusTogglesAndIsStoredOnTheMainThread() throws Exception {
        AtomicInteger notifiedOnMain = new AtomicInteger();
        // Counts only notifications that arrive on the main looper. Exactly one means the new
        // status was stored through a post to the main thread, which await's idling runs.
        config().watch(() -> {
            if (Looper.myLooper() == Looper.getMainLooper()) notifiedOnMain.incrementAndGet();
        });
        new StatusCommand().changeStatus();
        await(() -> "online".equals(config().getUserStatus()));
        assertEquals(1, notifiedOnMain.get());
        awaitServer("POST /api/user/status 200 nav@example.com status online");

        // Going offline quietly still reaches the server, which logs the offline status.
        new StatusCommand().silentOffline();
        await(() -> "offline".equals(config().getUserStatus()));
        awaitServer("nav@example.com status offline");
    }

    @Test
    public void userDataComesForTheSignedInUserAndByCid() throws Exception {
        AtomicReference<UserClientDto> current = new AtomicReference<>();
        new UserDataCommand().getUserData(current::set, null);
        await(() -> current.get() != null);
        assertEquals("nav@example.com", current.get().getEmail());
        // The seeded account starts with an offline SIP status.
        assertEquals("offline", current.get().getSipStatus());

        // The language set in NavigatorConfig comes back in the answer, so it must go with the cid
        // request. The cid resolves to the client account, whose seeded gender is f.
        config().setLanguage("de");
        AtomicReference<UserDataDto> data = new AtomicReference<>();
        new UserDataCommand().getUserDataByCid(data::set, null, "c2");
        await(() -> data.get() != null);
        assertEquals("client", data.get().getName());
        assertEquals(Gender.f, data.get().getGender());
        assertEquals("de", data.get().getLanguage());
    }

    @Test
    public void refusedLoginsEndTheSessionAtTheLimit() throws Exception {
        // A wrong password with a limit of 2. The counts fit this order: a refused request, a
        // refused login, a second refused request, a second refused login that reaches the limit,
        // and a third refused request, after which the session ends with INVALID_PASSWORD.
        signIn("nav@example.com", "wrong");
        config().setFailedLoginLimit(2);
        config().setLogIn(true);
        new PresenceRefreshCmd().action();
        await(() -> !config().getLogIn());
        assertEquals(NavigatorConfig.LoginResultReason.INVALID_PASSWORD, config().getLoginResultReason());
        assertEquals(2, server.log().stream().filter(line -> line.contains("login refused")).count());
        assertEquals(3, server.log().stream().filter(line -> line.contains("no session")).count());
    }

    @Test
    public void noServerCallsTheFailureCallbackAndEndsTheSession() throws Exception {
        // With the server down, the blocking login throws, and stuurmanLogin records
        // SERVER_UNAVAILABLE without counting a failed login.
        server.stop();
        new LoginCommand().stuurmanLogin();
        assertEquals(NavigatorConfig.LoginResultReason.SERVER_UNAVAILABLE, config().getLoginResultReason());
        assertFalse(config().isLoginFailed());
        config().setLogIn(true);
        AtomicReference<String> failure = new AtomicReference<>();
        // The failure callback must get a message, and serviceUnavailable must end the session
        // while keeping the reason set.
        new QueueCommand().get(new ContactFullDto(7), null, failure::set);
        await(() -> failure.get() != null && !config().getLogIn());
        assertEquals(NavigatorConfig.LoginResultReason.SERVER_UNAVAILABLE, config().getLoginResultReason());
    }

    @Test
    public void remainingCallsReachTheServerThroughTheGenerator() throws Exception {
        String base = config().getBaseUrl();
        // The tokenless service logs in, and its token header then builds an authorised session
        // service.
        Response<Void> login = RetrofitServiceGenerator.createService(LoginService.class, base, null)
                .basicLogin(new UserPass("nav@example.com", "secret")).toBlocking().first();
        AuthToken token = new AuthToken(login.headers().get(RetrofitServiceGenerator.AUTH_HEADER));
        LoginService session = RetrofitServiceGenerator.createService(LoginService.class, base, token);

        // Only known users exist, and the client account is not banned, which checkban reports as
        // 0.
        assertTrue(session.userstatus("client@example.com").toBlocking().first().body().isExists());
        assertFalse(session.userstatus("nobody@example.com").toBlocking().first().body().isExists());
        assertEquals(Integer.valueOf(0), session.checkban("client@example.com").toBlocking().first().body().getData());
        assertEquals("101", RetrofitServiceGenerator.createService(SipAccountService.class, base, token)
                .getSipAuth().toBlocking().first().body().getUsername());
        assertEquals("client@example.com", RetrofitServiceGenerator.createService(RegistrationService.class, base, token)
                .getRegistration("102").toBlocking().first().getEmail());
        // The answer comes back as a plain String through the scalars converter, while the body
        // goes out as Gson's JSON, as the logged line shows.
        assertEquals("1", RetrofitServiceGenerator.createService(GeoService.class, base, token)
                .geo(new GeoLocation(53.9, 27.56), "101", "102").toBlocking().first());
        awaitServer("location 1 kept: 101/102 {\"latitude\":53.9,\"longitude\":27.56}");

        FileUploadService files = RetrofitServiceGenerator.createService(FileUploadService.class, base, token);
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 0, 1, 2, (byte) 0xFF, (byte) 0xD9};
        // upload answers with the new file's id as text; downloading by that id must return
        // exactly the bytes sent.
        String id = files.upload(RequestBody.create(MediaType.parse("image/jpeg"), photo), "101", "102")
                .toBlocking().first();
        assertArrayEquals(photo, files.download(Long.valueOf(id)).toBlocking().first().body().bytes());

        // After logout the same token is refused with 401, so the session ended on the server.
        assertEquals(200, session.basicLogout().toBlocking().first().code());
        assertEquals(401, session.userstatus("client@example.com").toBlocking().first().code());
    }
}

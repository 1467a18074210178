/*
 * Checks two behaviours of the app's network layer against the test server that TestApp provides.
 * A request to an unknown route must end in the callback's onFail carrying the HTTP status.
 * Requests made after a user is set on TordarexAppProxy must carry that user's id and a token.
 * Each test builds a Result callback, sends a request, blocks in TestApp.waitFor until Result.done
 * reports a reply, and then inspects the body, the error, or the parameters the server recorded.
 */
package cn.calrario.teacher;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import base.NetApi;
import base.TordarexAppProxy;
import model.BaseModel;
import model.User;
import net.NetError;
import net.netapi.BaseNetApi;
import request.LoginRequest;
import server.Reply;
import utils.JPushMD5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules every job rests on: failures reaching onFail, the user's identity on requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class NetApiTest {

    /** Records one reply. */
    static class Result implements BaseNetApi.OnNetCallback<String> {
        /**
         * Raw reply text from onSuccess; stays null when the request failed.
         */
        String body;
        NetError error;

        public void onSuccess(String s) {
            body = s;
        }

        public void onFail(NetError e) {
            error = e;
        }

        /**
         * Serves as the waitFor condition: it is true once either callback has fired, so a test
         * stops waiting on success and on failure alike.
         */
        boolean done() {
            return body != null || error != null;
        }
    }

    /**
     * Logs in through LoginRequest with the password MD5-hashed, waits for the reply, asserts it
     * did not fail, and parses the JSON body into a BaseModel wrapping the User.
     */
    private static BaseModel<User> login(String phone, String password) {
        Result r = new Result();
        LoginRequest.login(RuntimeEnvironment.getApplication(), phone, JPushMD5.getMD5(password), r);
        TestApp.waitFor(r::done);
        assertNull(r.error);
        return new Gson().fromJson(r.body, new TypeToken<BaseModel<User>>() {}.getType());
    }

    @Test
    public void failedReplyReachesOnFail() {
        Result r = new Result();
        // A route the server does not know; the 404 must arrive as NetError.errorCode, with no
        // body.
        NetApi.getInstance().request(RuntimeEnvironment.getApplication(), base.Config.BASE_URL + "no/such", r);
        TestApp.waitFor(r::done);
        assertNull(r.body);
        assertEquals(404, r.error.errorCode);
    }

    @Test
    public void requestsCarryTheLoggedInUser() {
        // The route replies with the userName of whoever the request identifies, so the reply
        // shows which user the request carried.
        TestApp.server().api("test/whoami", p -> Reply.ok(TestApp.server().requireUser(p).userName));
        TordarexAppProxy.getInstance().setUser(login("13800000002", "123456").getData());

        Result r = new Result();
        NetApi.getInstance().request(RuntimeEnvironment.getApplication(), base.Config.BASE_URL + "test/whoami",
                new HashMap<String, String>(), r);
        TestApp.waitFor(r::done);

        BaseModel<String> reply = new Gson().fromJson(r.body, new TypeToken<BaseModel<String>>() {}.getType());
        assertTrue(reply.getMsg(), reply.isSuccess());
        assertEquals("张校长", reply.getData());
        assertEquals("1b4e28ba-2fa1-41d2-883f-0016d3cca427", TestApp.server().lastRequest("test/whoami").get("userId"));
        assertNotNull(TestApp.server().lastRequest("test/whoami").get("token"));
    }
}

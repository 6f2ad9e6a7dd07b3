/*
 * Runs RetrieveStringsQuery from the home screen with a Recorder as its callback and checks which
 * callback fires for each backend state. A normal answer reaches onQueryResult, error code 1
 * reaches onQueryError with the service's message, and error code 5 ends in
 * onQueryResultWithQuery. run() executes one query and pumps the main looper until the recorder
 * changes or time runs out.
 */
package com.solbetor.finder.queries;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.solbetor.finder.Host;
import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.BaseResponse;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;
import com.solbetor.finder.entities.queries.responses.payloads.RetrieveStringsPayload;
import com.solbetor.finder.interfaces.QueryCallback;
import com.solbetor.finder.queries.configurations.RetrieveStringsQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The rules every query rests on: how an answer, an error code and an invalid request reach the screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseQueryTest {
    private Host host;

    /** Records what reached it. */
    static class Recorder implements QueryCallback {
        /**
         * The value "nothing" means no callback has fired yet, and run() keeps looping while it
         * holds.
         */
        String reached = "nothing";
        BaseResponse<? extends BasePayload> response;

        public void onQueryResult(int code, BaseResponse<? extends BasePayload> response) {
            reach("result", response);
        }

        public void onQueryResultWithQuery(int code, BaseResponse<? extends BasePayload> response,
                                           BaseQuery<? extends BasePayload, ? extends BaseRequest> query) {
            reach("result with query", response);
        }

        public void onQueryError(int code, BaseResponse<? extends BasePayload> response) {
            reach("error", response);
        }

        /**
         * Returns a new Handler on the main looper on each call, so anything posted through it
         * runs only when the test idles that looper.
         */
        public Handler getHandler() {
            return new Handler(Looper.getMainLooper());
        }

        /**
         * Each callback overwrites both fields, so only the last call is kept.
         */
        private void reach(String what, BaseResponse<? extends BasePayload> response) {
            reached = what;
            this.response = response;
        }
    }

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
    }

    /**
     * Waits at most 250 rounds of 20 ms, about five seconds, and returns the recorder either way;
     * on a timeout, reached stays "nothing" and the caller's assertion fails.
     */
    static Recorder run(StandardActivity screen) throws InterruptedException {
        Recorder recorder = new Recorder();
        new RetrieveStringsQuery(screen, recorder, new BaseRequest()).execute();
        for (int i = 0; i < 250 && recorder.reached.equals("nothing"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return recorder;
    }

    @Test
    public void aGoodAnswerReachesTheResultAndAnErrorCodeTheError() throws Exception {
        host = new Host(false);
        MainScreen home = host.home();

        Recorder answered = run(home);
        assertEquals("result", answered.reached);
        // Finds the data item whose master key is "Yes" in the first strings entry and expects its
        // first key to be "Yes" as well; findFirst().get() throws if no such item came back.
        assertEquals("Yes", ((RetrieveStringsPayload) answered.response.getPayload()).getStrings().get(0).getData()
                .stream().filter(d -> d.getMasterKey().equals("Yes")).findFirst().get().getKeys().get(0));

        host.backend.failWithErrorCode(1);
        Recorder failed = run(home);
        assertEquals("error", failed.reached);
        assertEquals("The service could not answer (error 1).", failed.response.getMessage());

        host.backend.failWithErrorCode(5); // the request's signature was refused: the screen re-inits
        assertEquals("result with query", run(home).reached);
    }
}

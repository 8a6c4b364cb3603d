/*
 * Tests CallHelper's success check and its retrying enqueue without a network. ScriptedCall
 * replays a scripted outcome for each send. heard() runs that call through CallHelper.enqueue and
 * collects what the caller's callback received. The tests pin down three things: codes 200 to 399
 * count as success, failures and rejected codes are resent, and the caller hears one result per
 * enqueue.
 */
package com.quaradex.teacherapp.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class CallHelperTest {

    /** A call whose n-th send answers with the n-th outcome: a Response, or a Throwable for a failure. */
    private static class ScriptedCall implements Call<String> {
        final List<Object> outcomes;
        /**
         * A one-element counter shared by the call and its clones. It counts every send and picks
         * the next outcome.
         */
        final int[] sends;

        ScriptedCall(List<Object> outcomes, int[] sends) {
            this.outcomes = outcomes;
            this.sends = sends;
        }

        @SuppressWarnings("unchecked")
        @Override public void enqueue(Callback<String> callback) {
            // If there are more sends than scripted outcomes, this throws
            // IndexOutOfBoundsException and the test fails.
            Object outcome = outcomes.get(sends[0]++);
            // Callbacks run synchronously inside enqueue, so heard() can return its list with the
            // results already in it.
            if (outcome instanceof Throwable) callback.onFailure(this, (Throwable) outcome);
            else callback.onResponse(this, (Response<String>) outcome);
        }
        /**
         * Clones share the outcome list and the counter, so a resend through a clone plays the
         * next outcome.
         */
        @Override public Call<String> clone() { return new ScriptedCall(outcomes, sends); }
        @Override public Response<String> execute() { throw new UnsupportedOperationException(); }
        @Override public boolean isExecuted() { return sends[0] > 0; }
        @Override public void cancel() { }
        @Override public boolean isCanceled() { return false; }
        @Override public Request request() { return new Request.Builder().url("http://127.0.0.1/").build(); }
        @Override public Timeout timeout() { return Timeout.NONE; }
    }

    private static Response<String> error(int code) {
        okhttp3.Response raw = new okhttp3.Response.Builder().code(code).message("HTTP " + code)
                .protocol(Protocol.HTTP_1_1).request(new Request.Builder().url("http://127.0.0.1/").build()).build();
        // Retrofit's Response.error rejects a raw response with a 2xx code, so the tests build
        // successes with Response.success instead.
        return Response.error(ResponseBody.create(MediaType.get("text/plain"), "no"), raw);
    }

    /** Sends through CallHelper.enqueue and returns what the caller heard: a Response, a Throwable. */
    private static List<Object> heard(List<Object> outcomes, int[] sends) {
        final List<Object> heard = new ArrayList<>();
        CallHelper.enqueue(new ScriptedCall(outcomes, sends), new Callback<String>() {
            @Override public void onResponse(Call<String> call, Response<String> response) { heard.add(response); }
            @Override public void onFailure(Call<String> call, Throwable t) { heard.add(t); }
        });
        return heard;
    }

    @Test
    public void successRangeIsTwoHundredUpToFourHundred() {
        assertFalse(CallHelper.isSuccessful(error(199)));
        assertTrue(CallHelper.isSuccessful(Response.success("ok")));
        // 304 and 399 pass even though they carry an error body and Retrofit's own isSuccessful
        // covers only 200 to 299.
        assertTrue(CallHelper.isSuccessful(error(304)));
        assertTrue(CallHelper.isSuccessful(error(399)));
        assertFalse(CallHelper.isSuccessful(error(400)));
    }

    @Test
    public void failuresAreRetriedTwiceThenReportedOnce() {
        IOException down = new IOException("down");
        List<Object> outcomes = new ArrayList<>();
        // Three failures: the first send plus two retries. Only the last failure reaches the
        // caller.
        outcomes.add(down);
        outcomes.add(down);
        outcomes.add(down);
        int[] sends = {0};
        List<Object> heard = heard(outcomes, sends);
        assertEquals(3, sends[0]);
        assertEquals(1, heard.size());
        assertEquals(down, heard.get(0));
    }

    @Test
    public void aRejectedCodeIsRetriedAndALaterSuccessIsAllTheCallerHears() {
        Response<String> ok = Response.success("ok");
        List<Object> outcomes = new ArrayList<>();
        // The 500 is resent rather than reported, and the second send succeeds.
        outcomes.add(error(500));
        outcomes.add(ok);
        int[] sends = {0};
        List<Object> heard = heard(outcomes, sends);
        assertEquals(2, sends[0]);
        assertEquals(1, heard.size());
        assertEquals(ok, heard.get(0));
    }

    @Test
    public void aSuccessIsHeardAtOnce() {
        List<Object> outcomes = new ArrayList<>();
        outcomes.add(Response.success("ok"));
        int[] sends = {0};
        List<Object> heard = heard(outcomes, sends);
        assertEquals(1, sends[0]);
        // A null errorBody shows the caller got the success response itself.
        assertNull(((Response<?>) heard.get(0)).errorBody());
    }
}

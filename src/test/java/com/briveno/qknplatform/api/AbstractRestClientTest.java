/*
 * Checks how AbstractRestClient.ParseResult classifies a raw response: each case feeds a string
 * straight to ParseResult with a Result<String> type and records which IApiCallback method fired.
 * An HTTP success with error_code "0" reaches onSuccess with its data, a non-zero code reaches
 * onError, an HTTP failure reaches onError even with a readable body, and a null, empty or
 * non-JSON body reaches onError with code "-1".
 */
package com.briveno.qknplatform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briveno.qknplatform.base.IApiCallback;
import com.briveno.qknplatform.entity.Result;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Type;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AbstractRestClientTest {
    private final Type mType = new TypeToken<Result<String>>() {
    }.getType();
    /**
     * An anonymous subclass with a no-op Post makes the abstract client constructible without any
     * network, so only the inherited parsing is exercised.
     */
    private final AbstractRestClient mClient = new AbstractRestClient(RuntimeEnvironment.getApplication()) {
        @Override
        public <T> void Post(String url, HashMap<String, String> paramMap, Type type,
                IApiCallback<T> listener) {
        }
    };

    private static class Outcome implements IApiCallback<String> {
        boolean mSuccess;
        Result<String> mResult;

        @Override
        public void onSuccess(Result<String> result) {
            mSuccess = true;
            mResult = result;
        }

        @Override
        public void onError(Result<String> result) {
            mResult = result;
        }
    }

    private Outcome parse(boolean bsucc, String content) {
        Outcome outcome = new Outcome();
        mClient.ParseResult(bsucc, content, mType, outcome);
        return outcome;
    }

    @Test
    public void parseResultSortsAnswersFromErrors() {
        Outcome ok = parse(true, "{\"error_code\":\"0\",\"data\":\"hello\"}");
        assertTrue(ok.mSuccess);
        assertEquals("hello", ok.mResult.data);

        Outcome refused = parse(true, "{\"error_code\":\"401\"}");
        assertFalse(refused.mSuccess);
        assertEquals("401", refused.mResult.error_code);

        Outcome httpFailure = parse(false, "{\"error_code\":\"0\",\"data\":\"hello\"}");
        assertFalse(httpFailure.mSuccess);
        assertEquals("hello", httpFailure.mResult.data);

        // Each unreadable body must still yield a Result carrying "-1", since the assertion
        // dereferences mResult and would fail on null.
        for (String unreadable : new String[] {null, "", "<html>502</html>"}) {
            Outcome outcome = parse(true, unreadable);
            assertFalse(outcome.mSuccess);
            assertEquals("-1", outcome.mResult.error_code);
        }
    }
}

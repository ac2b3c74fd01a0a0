/*
 * Tests CommerceAttributionService against a local AttributionServer whose address goes into the
 * sceneadsdk.host system property before the service is built. The first test changes the web and
 * HTTP user agents between the two queries, to show which source each call reads and that the call
 * sends it URL-encoded. It also checks that each JSON answer echoes the path and the body the
 * server received. The second test stops the server and expects exactly one error and no answer.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AttributionServer;

@RunWith(RobolectricTestRunner.class)
public class CommerceAttributionServiceTest {
    private final List<JSONObject> answers = new ArrayList<>();
    private final List<VolleyError> errors = new ArrayList<>();
    private AttributionServer server;

    private CommerceAttributionService start() throws Exception {
        server = new AttributionServer(0);
        System.setProperty("sceneadsdk.host", "http://127.0.0.1:" + server.getPort());
        return new CommerceAttributionService(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        // The first test overwrites http.agent, so it is cleared here to keep later tests
        // unaffected.
        System.clearProperty("http.agent");
    }

    /**
     * Up to 500 rounds of about 10 ms, running main-thread tasks so the service's response
     * callbacks are delivered.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void eachCallPostsItsBodyToItsPath() throws Exception {
        CommerceAttributionService service = start();
        // Only the web user agent is set for the first query and only the HTTP agent for the
        // second, so each expected body shows which source that call used.
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; Android 15)");
        System.setProperty("http.agent", "");
        service.queryNatureChannel(answers::add, errors::add);
        ShadowWebSettings.setDefaultUserAgent("");
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U)");
        service.predictAttribution(answers::add, errors::add);
        service.reportCommonBehavior(3, null);
        service.reportUserBehavior(7);
        // The reports have no callback, so their arrival is checked on the server, while the two
        // queries are counted through answers.
        await(() -> answers.size() == 2 && server.received("/api/callback/common").size() == 1
                && server.received("/api/callback/commonBehavior").size() == 1);

        // Form encoding turns the slash into %2F, spaces into +, parentheses into %28 and %29, and
        // the semicolon into %3B.
        assertEquals("[{\"uaWeb\":\"Mozilla%2F5.0+%28Linux%3B+Android+15%29\"}]",
                server.received("/api/callback/isNatureChannel").toString());
        assertEquals("[{\"uaHttp\":\"Dalvik%2F2.1.0+%28Linux%3B+U%29\"}]",
                server.received("/api/predictAttribution").toString());
        // A null second argument sends only the code.
        assertEquals("[{\"code\":3}]", server.received("/api/callback/commonBehavior").toString());
        assertEquals("[{\"userBehavior\":7}]", server.received("/api/callback/common").toString());
        assertTrue(errors.isEmpty());
        // Each answer names its path and carries the body the server got there, which must equal
        // the first body recorded for that path.
        for (JSONObject answer : answers) {
            String path = answer.getString("path");
            assertEquals(server.received(path).get(0), answer.getJSONObject("received").toString());
        }
    }

    @Test
    public void aServerThatIsDownReachesTheErrorListener() throws Exception {
        CommerceAttributionService service = start();
        // Stopping the server before the call leaves nothing listening, so the request fails and
        // the error reaches errors.
        server.stop();
        service.queryNatureChannel(answers::add, errors::add);
        await(() -> errors.size() == 1);
        assertTrue(answers.isEmpty());
    }
}

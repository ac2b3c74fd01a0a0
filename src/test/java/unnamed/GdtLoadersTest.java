/*
 * Runs each ad loader in ALL against the in-memory Inventory under Robolectric and checks the
 * listener events and statistics text it produces. Each test seeds position "pos" through offer,
 * builds a loader by reflection with a proxy listener that records method names into events, calls
 * load and often show, then may advance the main looper so delayed work runs. The shared state is
 * events, cleared on every load, plus activity and container, which startActivity must set up
 * before any test that shows into the container.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.Inventory;
import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.loader.AdLoader;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.gdtcore.GDTSource;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GdtLoadersTest {
    /**
     * The loaders the shared tests iterate; the shown array in the first test is indexed in this
     * same order.
     */
    private static final Class<?>[] ALL = {GdtBannerLoader.class, GdtInterstitialLoader.class,
            GdtInterstitialLoader2.class, GdtNativeExpressLoader.class, GdtNativeLoader.class,
            GdtNativeLoader2.class, GdtRewardVideoLoader.class, GdtRewardVideoLoader2.class, GdtSplashLoader.class};
    /**
     * Expected start of every statistics text: title, desc and corporation_name from offer, then
     * pkg_name and appname read from the ext JSON.
     */
    private static final String ADVERTISER = "title=T, desc=D, developer=Dev, package=com.app, app=App, ";

    /**
     * Names of the IAdListener methods the proxy receives, in call order; load clears it, so it
     * holds only the latest loader's calls.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        // Inventory is static, so emptying it keeps one test's ad from leaking into the next; the
        // no-ad test depends on this.
        Inventory.clear();
    }

    private void startActivity() {
        // Setting the container as content view attaches it to a window, which the splash test
        // compares against a detached container.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * The returned ad lets a test then set failOnShow or appInfo on the very ad the loaders will
     * fetch.
     */
    private Inventory.Ad offer(int ecpm, String level, String ext) throws Exception {
        Inventory.Ad ad = new Inventory.Ad(ecpm, level, new JSONObject().put("corporation_name", "Dev")
                .put("desc", "D").put("txt", "T").put("ext", ext));
        Inventory.put("pos", ad);
        return ad;
    }

    private AdLoader load(Class<?> type, Context context, int property) throws Exception {
        events.clear();
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(container);
        // Records the called method's name and returns null for every call, whichever branch the
        // conditional takes.
        IAdListener listener = (IAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAdListener.class}, (p, m, a) -> events.add(m.getName()) ? null : null);
        // Takes the first public constructor, so each loader's must accept these six arguments in
        // this order; the PositionConfigItem's second argument is the property that changes how
        // the price is read.
        AdLoader loader = (AdLoader) type.getConstructors()[0].newInstance(context, new GDTSource("app"),
                new PositionConfigBean.PositionConfigItem("pos", property), listener, params, "scene");
        loader.load();
        return loader;
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock, running callbacks posted within that span, such as the
        // splash's one-second ticks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void eachLoaderLoadsWithItsPriceShowsWithItsEventsAndFillsTheStatistics() throws Exception {
        // Events expected after onAdLoaded, indexed like ALL; the last entry, for the splash, has
        // a click from performClick and closes once its countdown runs during idle(6).
        String[] shown = {"onAdShowed, onAdClicked", "onAdShowed, onVideoFinish, onRewardFinish, onAdClosed",
                "onAdShowed, onAdClosed", "onAdShowed, onAdClicked", "onAdShowed, onAdClicked", "onAdShowed, onAdClicked",
                "onAdShowed, onVideoFinish, onRewardFinish, onAdClosed",
                "onAdShowed, onVideoFinish, onStimulateSuccess, onRewardFinish, onAdClosed",
                "onAdShowed, onAdClicked, onVideoFinish, onAdClosed"};
        startActivity();
        offer(1250, "3", "{\"pkg_name\":\"com.app\",\"appname\":\"App\"}");
        for (int i = 0; i < ALL.length; i++) {
            // Cleared so that child 0, when present, is the view this loader just added and the
            // click lands on it.
            container.removeAllViews();
            AdLoader loader = load(ALL[i], activity, 5);
            // With property 5 the price is ecpm divided by 100: 1250 gives 12.5, compared with
            // zero tolerance.
            assertEquals(ALL[i].getSimpleName(), 12.5, loader.getCurADSourceEcpmPrice(), 0);
            loader.show(activity);
            if (container.getChildCount() > 0) {
                container.getChildAt(0).performClick();
            }
            idle(6);
            assertEquals(ALL[i].getSimpleName(), "onAdLoaded, " + shown[i], String.join(", ", events));
            assertTrue(loader.getStatisticsAdBean().toString(), loader.getStatisticsAdBean().toString().startsWith(ADVERTISER));
        }
    }

    @Test
    public void exactEcpmIsSkippedAtMinusOneAndOtherPropertiesParseTheLevel() throws Exception {
        startActivity();
        // An ecpm of -1 makes property 5 yield 0, while property 2 reads the level string "7" as
        // 7.
        offer(-1, "7", "{}");
        for (Class<?> type : ALL) {
            assertEquals(type.getSimpleName(), 0, load(type, activity, 5).getCurADSourceEcpmPrice(), 0);
            assertEquals(type.getSimpleName(), 7, load(type, activity, 2).getCurADSourceEcpmPrice(), 0);
        }
    }

    @Test
    public void noAdFailsOverOnceWithItsStat() throws Exception {
        startActivity();
        for (Class<?> type : ALL) {
            AdLoader loader = load(type, activity, 5);
            // Work posted within this minute gets to run, yet the assertion still requires a
            // single onAdFailed and nothing else.
            idle(61);
            assertEquals(type.getSimpleName(), Collections.singletonList("onAdFailed"), events);
            assertTrue(loader.getStatisticsAdBean().toString().endsWith("events=[load failed: 4001-no ad for position pos]"));
        }
    }

    @Test
    public void withoutActivityBannerAndInterstitialsFailOver() throws Exception {
        // No startActivity here, so container stays null and the loaders get the application
        // context; failure must come during load, since no idling follows.
        offer(1250, "3", "{}");
        for (Class<?> type : new Class<?>[]{GdtBannerLoader.class, GdtInterstitialLoader.class, GdtInterstitialLoader2.class}) {
            AdLoader loader = load(type, RuntimeEnvironment.getApplication(), 5);
            assertEquals(type.getSimpleName(), Collections.singletonList("onAdFailed"), events);
            assertTrue(loader.getStatisticsAdBean().toString().contains("events=[load failed: GDT"));
        }
    }

    @Test
    public void splashShowsOnlyIntoAnAttachedContainerOfALiveActivity() throws Exception {
        startActivity();
        Inventory.Ad ad = offer(1250, "3", "{}");
        // The show then reports code 4002, which must surface as onAdShowFailed rather than
        // onAdFailed.
        ad.failOnShow = true;
        AdLoader loader = load(GdtSplashLoader.class, activity, 5);
        loader.show(activity);
        assertEquals("[onAdLoaded, onAdShowFailed]", events.toString());
        assertTrue(loader.getStatisticsAdBean().toString().endsWith("show failed: 4002-ad failed to show]"));

        ad.failOnShow = false;
        // This container is never set as content view, so it is detached and the show must fail.
        container = new FrameLayout(activity);
        load(GdtSplashLoader.class, activity, 5).show(activity);
        assertEquals("[onAdLoaded, onAdFailed]", events.toString());
        // Attached now, but the activity finishes before show, which must also fail and add no
        // view.
        activity.setContentView(container);
        AdLoader finishing = load(GdtSplashLoader.class, activity, 5);
        activity.finish();
        finishing.show(activity);
        assertEquals("[onAdLoaded, onAdFailed]", events.toString());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rewardVideosShowOnceAndTheSecondOnesErrorAfterLoadIsAShowFailure() throws Exception {
        startActivity();
        Inventory.Ad ad = offer(1250, "3", "{}");
        for (Class<?> type : new Class<?>[]{GdtRewardVideoLoader.class, GdtRewardVideoLoader2.class}) {
            AdLoader loader = load(type, activity, 5);
            loader.show(activity);
            // A second show on the same loader must not add another onAdShowed.
            loader.show(activity);
            assertEquals(type.getSimpleName(), 1, Collections.frequency(events, "onAdShowed"));
        }
        ad.failOnShow = true;
        AdLoader loader = load(GdtRewardVideoLoader2.class, activity, 5);
        loader.show(activity);
        assertEquals("[onAdLoaded, onAdShowFailed]", events.toString());
        assertTrue(loader.getStatisticsAdBean().toString().endsWith("show failed: 4002-ad failed to show]"));
    }

    @Test
    public void nativeAdWithAppInfoFillsTheRender() throws Exception {
        startActivity();
        // The render must list version, author, privacy and permissions from appInfo, one per line
        // in that order.
        offer(1250, "3", "{}").appInfo = new Inventory.AppInfo("2.1", "Dev", "https://p", "https://q");
        load(GdtNativeLoader2.class, activity, 5).show(activity);
        assertEquals("version 2.1\nauthor Dev\nprivacy https://p\npermissions https://q",
                ((TextView) container.getChildAt(0)).getText().toString());
    }

    @Test
    public void extThatIsNotJsonKeepsTitleDescAndDeveloper() throws Exception {
        startActivity();
        // An ext that is not JSON still leaves title, desc and developer, with package and app
        // null.
        offer(1250, "3", "not json");
        AdLoader loader = load(GdtInterstitialLoader2.class, activity, 5);
        loader.show(activity);
        assertTrue(loader.getStatisticsAdBean().toString().startsWith("title=T, desc=D, developer=Dev, package=null, app=null"));
    }
}

/*
 * Exercises each loader class in turn. For each class it registers a made-up ad in Inventory under
 * the class's simple name and builds the loader by reflection, with a listener proxy that records
 * callback names. It then loads and shows the loader into its own container and advances the main
 * looper by six seconds of virtual time before printing the results. Only the first class is
 * placed behind an extra loader at position empty, which gets no inventory entry here, and
 * setNextLoader links the two. callAttribution then starts the two queries and the two reports and
 * polls until both answers and both report logs exist.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qq.e.comm.Inventory;
import com.xmiles.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.xmiles.sceneadsdk.adcore.ad.loader.AdLoader;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.IAdListener;
import com.xmiles.sceneadsdk.base.net.NetUrlHelper;
import com.xmiles.sceneadsdk.gdtcore.GDTSource;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The scene ad SDK's host part for the GDT loaders: fills the GDT inventory, then creates, loads and
 * shows each loader for an Activity and a banner container, and prints what it heard. The first
 * banner position has no ad, so that loader fails over to the next. Then it makes the four
 * attribution calls against the server at NetUrlHelper.getHost() and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkExample {
    /**
     * The order matters: index i sets the ad id, the alternating property and whether a fail-over
     * pair is built, which happens only at index 0.
     */
    private static final Class<?>[] LOADERS = {GdtBannerLoader.class, GdtInterstitialLoader.class,
            GdtInterstitialLoader2.class, GdtNativeExpressLoader.class, GdtNativeLoader.class,
            GdtNativeLoader2.class, GdtRewardVideoLoader.class, GdtRewardVideoLoader2.class, GdtSplashLoader.class};

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        for (int i = 0; i < LOADERS.length; i++) {
            String name = LOADERS[i].getSimpleName();
            // ext is a JSON string nested inside the object, holding a package name and an app
            // name numbered by i.
            JSONObject advertiser = new JSONObject().put("corporation_name", "Maker " + i).put("txt", name + " title")
                    .put("desc", "An ad for " + name).put("ext", "{\"pkg_name\":\"com.example.app" + i + "\",\"appname\":\"App " + i + "\"}");
            // Example: i 3 gives the numbers 1253 and the string 3.
            Inventory.Ad ad = new Inventory.Ad(1250 + i, String.valueOf(i), advertiser);
            ad.appInfo = new Inventory.AppInfo("1." + i, "Maker " + i, "https://example.com/privacy", "https://example.com/permissions");
            // Keyed by the simple name, which is also the position id passed to create below, so
            // each loader can find the ad registered for it.
            Inventory.put(name, ad);

            // A fresh list and container for each class keep the loaders' events and views apart;
            // in the fail-over pair, both loaders share them, so the list mixes their callbacks.
            List<String> events = new ArrayList<>();
            FrameLayout container = new FrameLayout(activity);
            root.addView(container);
            // Even indexes get 5 and odd ones get 1: GdtBannerLoader gets 5, GdtInterstitialLoader
            // gets 1, and GdtSplashLoader at index 8 gets 5.
            int property = i % 2 == 0 ? 5 : 1;
            AdLoader loader = create(LOADERS[i], activity, name, property, container, events);
            AdLoader first = loader;
            // Only at index 0 is the front loader built at position empty; that front loader is
            // the one loaded and shown, and loader becomes its next loader.
            if (i == 0) {
                first = create(LOADERS[i], activity, "empty", property, container, events);
                first.setNextLoader(loader);
            }
            first.load();
            first.show(activity);
            // Advances the main looper's clock by six seconds, so delayed callbacks fire without
            // real waiting.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
            System.out.println(name + " (property " + property + "): " + events);
            // Price and statistics are read from the real loader, so in the fail-over pair they
            // describe the loader behind empty, and the next line prints the front loader's own
            // statistics.
            System.out.println("  price " + loader.getCurADSourceEcpmPrice() + ", statistics " + loader.getStatisticsAdBean());
            if (first != loader) {
                System.out.println("  failed over from position empty: " + first.getStatisticsAdBean());
            }
        }
        callAttribution(activity);
    }

    private static void callAttribution(Context context) throws InterruptedException {
        // The captured log lines are also echoed to standard output, while the polling loop below
        // reads them by tag.
        ShadowLog.stream = System.out; //the two reports only log their outcome
        CommerceAttributionService service = new CommerceAttributionService(context);
        List<Object> answers = new ArrayList<>();
        // Answers and errors go to the same list, so the loop counts two entries of either kind,
        // and the printout shows which kind arrived.
        service.queryNatureChannel(answers::add, answers::add);
        service.predictAttribution(answers::add, answers::add);
        // The reports take no callbacks; their only trace is a log line under their tags, which
        // the loop below waits for.
        service.reportCommonBehavior(1, "launch");
        service.reportUserBehavior(2);
        // Up to 500 rounds of about 10 ms each, running main-thread tasks every round; the loop
        // stops once two entries exist and each report tag has logged.
        for (int i = 0; i < 500 && (answers.size() < 2
                || ShadowLog.getLogsForTag("xmscenesdk_net_common_behavior").isEmpty()
                || ShadowLog.getLogsForTag("xmscenesdk_net_behavior").isEmpty()); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("Attribution calls to " + NetUrlHelper.getHost() + ":");
        for (Object answer : answers) {
            System.out.println("  query answer: " + answer);
        }
    }

    private static AdLoader create(Class<?> loaderClass, Activity activity, String positionId, int property,
                                   FrameLayout container, List<String> events) throws Exception {
        AdWorkerParams params = new AdWorkerParams();
        params.setBannerContainer(container);
        // The dynamic proxy implements every IAdListener method by adding the method's name to
        // events and returning null.
        IAdListener listener = (IAdListener) Proxy.newProxyInstance(IAdListener.class.getClassLoader(),
                new Class<?>[]{IAdListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                });
        // Takes the first public constructor, so each loader class must have one whose parameters
        // accept these six arguments in this order.
        return (AdLoader) loaderClass.getConstructors()[0].newInstance(activity, new GDTSource("example-app"),
                new PositionConfigBean.PositionConfigItem(positionId, property), listener, params, "scene-" + positionId);
    }
}

/*
 * Builds ad elements in a Robolectric activity and checks what they show and do. The tests cover
 * linked text, icons and alignment, network and local images, a remote notice web view, the
 * factory's refusals, and the container list. Network images and notice.html come from the local
 * config server started in setUp at TestSupport.HOST. Image and icon loads finish on later looper
 * turns, so those tests wait with TestSupport.waitFor. Clicks are checked through the activity's
 * shadow, which records started intents.
 */
package cn.uc.gamesdk.core.view.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.TestSupport;
import cn.uc.gamesdk.bridge.BridgeWebView;
import cn.uc.gamesdk.core.view.widget.config.WidgetConfigReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad elements and the widget config reader. */
@RunWith(RobolectricTestRunner.class)
public class AdvElementTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSdk();
        TestSupport.startConfigServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The factory picks the element kind from the JSON's itemType.
     */
    private AdvElement create(String json) throws Exception {
        return AdvElementFactory.create(activity, new JSONObject(json));
    }

    /**
     * Assumes the first TextView holds Spanned text built from the HTML, and fires its first link
     * span directly, as a tap on the link would.
     */
    private static void clickLink(View element) {
        TextView text = TestSupport.findViews(element, TextView.class).get(0);
        Spanned spanned = (Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
    }

    @Test
    public void textElementLinksOpenTheBrowserOrTheActionCallback() throws Exception {
        String html = "Read <a href='" + TestSupport.HOST + "notice.html'>more</a>";
        AdvElement browser = create("{\"itemType\": \"text\", \"textContent\": \"" + html + "\"}");
        // The anchor markup is rendered away, leaving "Read more".
        assertEquals("Read more", TestSupport.texts(browser).get(0));
        clickLink(browser);
        // Without showLinkWith, a link click starts a VIEW intent for its URL.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(TestSupport.HOST + "notice.html", opened.getDataString());

        AdvElement webview = create("{\"itemType\": \"text\", \"showLinkWith\": \"webview\","
                + " \"textContent\": \"" + html + "\"}");
        final List<Object> actions = new ArrayList<Object>();
        // With showLinkWith set to webview, the click goes to the action callback as code 258 plus
        // the URL, and no activity is started.
        webview.setActionCallback((code, url) -> actions.addAll(Arrays.asList(code, url)));
        clickLink(webview);
        assertEquals(Arrays.asList(258, TestSupport.HOST + "notice.html"), actions);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void textElementTakesAnIconLeftOfTheTextAndAnAlignment() throws Exception {
        AdvTextView text = new AdvTextView(activity, "Hello");
        TextView view = TestSupport.findViews(text, TextView.class).get(0);
        text.setIcon("btn_exdialog_close.png");
        // The icon loads asynchronously, and index 0 of the compound drawables is the left one.
        TestSupport.waitFor(() -> view.getCompoundDrawables()[0] != null, 10000);

        text.setAlign("right");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Right alignment is set as the ALIGN_PARENT_RIGHT rule on the text view's layout params.
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
    }

    @Test
    public void imageElementShowsANetworkImageByItsAspectRatioAndOpensItsTarget()
            throws Exception {
        AdvImageView image = new AdvImageView(activity, TestSupport.HOST + "ad.png", "Sale",
                TestSupport.HOST + "notice.html");
        // The element stays GONE until its image has loaded, and then turns VISIBLE.
        assertEquals(View.GONE, image.getVisibility());
        TestSupport.waitFor(() -> image.getVisibility() == View.VISIBLE, 10000);

        // The element is measured at an exact 300 px width with free height; the picture's height
        // of 150 shows it is sized from the image's proportions, here half as tall as it is wide.
        image.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        ImageView picture = TestSupport.findViews(image, ImageView.class).get(0);
        assertEquals(150, picture.getLayoutParams().height);
        assertTrue(TestSupport.texts(image).contains("Sale"));

        // A click on the element opens its target URL.
        image.performClick();
        assertEquals(TestSupport.HOST + "notice.html",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void imageElementLoadsALocalImageAndStaysHiddenWhenTheLoadFails() throws Exception {
        // The first name is a network URL that fails to load, the second a local name with no such
        // file, and the third a local file that exists.
        AdvImageView missing = new AdvImageView(activity, TestSupport.HOST + "missing.png", null);
        AdvImageView unknown = new AdvImageView(activity, "missing.png", null);
        AdvImageView local = new AdvImageView(activity, "btn_exdialog_close.png", null);
        // the loads run one after another: once the last shows, the others are done
        TestSupport.waitFor(() -> local.getVisibility() == View.VISIBLE, 10000);

        // Both failed loads leave their elements hidden.
        assertEquals(View.GONE, missing.getVisibility());
        assertEquals(View.GONE, unknown.getVisibility());
    }

    @Test
    public void remoteNoticeElementLoadsItsUrlInTheBridgeWebView() throws Exception {
        AdvElement remote = create("{\"itemType\": \"remoteNotice\", \"remoteNoticeUrl\": \""
                + TestSupport.HOST + "notice.html\"}");

        BridgeWebView web = TestSupport.findViews(remote, BridgeWebView.class).get(0);
        // The shadow web view records the URL that was passed to loadUrl.
        assertEquals(TestSupport.HOST + "notice.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void factoryGivesNullForWhatItCannotBuild() throws Exception {
        // The factory returns null for a null activity, null JSON, a missing or empty itemType, an
        // image or remoteNotice given no URL, a bare button, and an unknown type.
        assertNull(AdvElementFactory.create(null, new JSONObject("{\"itemType\": \"text\"}")));
        assertNull(AdvElementFactory.create(activity, null));
        assertNull(create("{}"));
        assertNull(create("{\"itemType\": \"\"}"));
        assertNull(create("{\"itemType\": \"image\"}"));
        assertNull(create("{\"itemType\": \"button\"}"));
        assertNull(create("{\"itemType\": \"remoteNotice\"}"));
        assertNull(create("{\"itemType\": \"video\"}"));
    }

    @Test
    public void containerShowsItsElementsInAVerticalScrollingList() {
        AdvContainerView container = new AdvContainerView(activity);
        container.addElements(Arrays.<AdvElement>asList(new AdvTextView(activity, "first"),
                new AdvTextView(activity, "second")));
        // addElements only stores the elements, and the list stays empty until addElementViews
        // adds their views.
        assertEquals(0, ((LinearLayout) container.getChildAt(0)).getChildCount());

        container.addElementViews();

        LinearLayout list = (LinearLayout) container.getChildAt(0);
        assertEquals(LinearLayout.VERTICAL, list.getOrientation());
        // The list is vertical and keeps the order in which the elements were added.
        assertEquals(Arrays.asList("first", "second"), TestSupport.texts(list));
    }

    /** A widget's config, as a library caller subclasses the reader. */
    static class PlayButtonConfig extends WidgetConfigReader {
        /**
         * Forwards to readConfigJson so that the test can call it with a path.
         */
        JSONObject read(String path) {
            return readConfigJson(path);
        }
    }

    @Test
    public void widgetConfigReaderReadsJsonOfTheUiProjectOrGivesNull() {
        PlayButtonConfig reader = new PlayButtonConfig();

        // Paths are relative to the UI project, and a missing file and a file that is not JSON
        // both give null.
        assertEquals("Play", reader.read("widget/play_button.json").optString("text"));
        assertNull(reader.read("widget/missing.json"));
        assertNull(reader.read("popup_bg.9.png"));
    }
}

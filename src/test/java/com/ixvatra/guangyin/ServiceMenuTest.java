/*
 * Builds the library menu on a FrameLayout inside a bare Activity, passes it lists of titled items
 * and checks what appears in the container and in the popup. Every tap reaches the listener
 * registered in setUp and is recorded in tapped. row names each bar child as an item view or the
 * more button. panel lists the popup's titles, with | for each plain divider view.
 */
package com.ixvatra.guangyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qiyukf.unicorn.ui.c.a;
import com.qiyukf.unicorn.ui.c.b;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The service action menu (library class com.qiyukf.unicorn.ui.c.a). */
public class ServiceMenuTest extends AppCase {

    /**
     * The tests expect the first recorded entry to come from the more button and the next from the
     * panel item tapped.
     */
    private final List<b> tapped = new ArrayList<>();
    private Activity host;
    private FrameLayout container;
    private a menu;

    @Before
    public void setUp() {
        // A bare Activity hosts the container, so the window's alpha seen in the tests is the
        // host's own.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(host);
        host.setContentView(container);
        menu = new a(container);
        // The cast gives the method reference a target type, which is needed because a is
        // overloaded on the menu.
        menu.a((a.a_2) tapped::add);
    }

    @Test
    public void threeOrMoreItemsShowTheFirstAndMoreWithTheRestInAPopup() {
        List<b> items = items("评价", "转人工", "留言", "结束会话");
        menu.a(items);
        // With four items the bar holds one item view plus the more button, and the other three go
        // to the panel.
        assertEquals("item,more", row());

        PopupWindow popup = openMore();
        assertSame(b.a.a, tapped.get(0).b());
        // Opening the popup dims the host window to 0.5, and closing it restores 1.
        assertEquals(0.5f, host.getWindow().getAttributes().alpha, 0f);
        assertEquals("转人工|留言|结束会话", panel(popup));

        ViewGroup panel = (ViewGroup) popup.getContentView();
        // Panel children alternate titles and dividers (转人工, |, 留言, |, 结束会话), so child 2 is 留言,
        // which is items.get(2).
        panel.getChildAt(2).performClick();
        assertSame(items.get(2), tapped.get(1));
        assertFalse(popup.isShowing());
        assertEquals(1f, host.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void oneOrTwoItemsInlineAndTheCurrentItemPanelDividesAllItems() {
        menu.a(items("评价"));
        assertEquals("item", row());
        menu.a(items("评价", "转人工"));
        assertEquals("item,item", row());
        menu.a(new ArrayList<>());
        // An empty list hides the container.
        assertEquals(View.GONE, container.getVisibility());

        // with a current item, two items already go to the panel: a divider between them
        menu.a(items("人工客服").get(0), items("留言", "结束会话"));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("item,more", row());
        assertEquals("留言|结束会话", panel(openMore()));
    }

    private static List<b> items(String... titles) {
        List<b> list = new ArrayList<>();
        for (String t : titles) {
            // Every item shares the same type constant and the same two platform icons; only the
            // title differs.
            list.add(new b(b.a.b, t, null, android.R.drawable.ic_menu_help, android.R.drawable.ic_menu_info_details));
        }
        return list;
    }

    /** The bar: "item" for an item view, "more" for the more button. */
    private String row() {
        // The bar is the container's first child.
        ViewGroup bar = (ViewGroup) container.getChildAt(0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            // An unexpected child shows as ?, so it fails the string comparison.
            out.add(v.findViewById(com.qiyukf.unicorn.R.id.ysf_action_menu_icon) != null ? "item" : v instanceof ImageView ? "more" : "?");
        }
        return String.join(",", out);
    }

    private PopupWindow openMore() {
        ViewGroup bar = (ViewGroup) container.getChildAt(0);
        // The more button is the bar's last child.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** The panel: item titles, "|" for each ysf_include_divider view. */
    private static String panel(PopupWindow popup) {
        ViewGroup panel = (ViewGroup) popup.getContentView();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < panel.getChildCount(); i++) {
            View v = panel.getChildAt(i);
            TextView title = v.findViewById(com.qiyukf.unicorn.R.id.ysf_action_menu_title);
            // Dividers are matched by exact class, so subclasses such as TextView are never taken
            // for a divider.
            s.append(title != null ? title.getText() : v.getClass() == View.class ? "|" : "?");
        }
        return s.toString();
    }
}

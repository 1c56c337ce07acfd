/*
 * Robolectric tests of the event screens, each built on an EventCloud opened before the test and
 * closed after it, together with the host activity's controller. Two tests host
 * TabEventPageFragment in a bare AppCompatActivity through openTab() and read its category pages'
 * RecyclerViews. The third hosts TabEventFragment with its calendar and filter dialog. Events sit
 * at fixed minute offsets from local midnight so they land on known days, and each check polls
 * with EventCloud.await.
 */
package com.quavorio.android.fragment;

import static com.quavorio.android.fragment.EventCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.jalvivia.linaction.utils.DateUtils;
import com.jalvivia.linaction.widget.EventEmptyView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.quavorio.android.APP;
import com.quavorio.android.R;
import com.quavorio.android.adapter.EventListPlusAdapter;
import com.quavorio.android.dialog.EventDeviceDialog;
import com.quavorio.android.entity.EventDate;
import com.quavorio.standin.cloud.CloudStandin;
import com.quavorio.xm_live_iot.activity.VideoPlayerActivity;
import com.quavorio.xm_live_iot.bean.EventInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The events tab (three category pages) against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventJobsTest {
    /**
     * Milliseconds: MINUTE is 60_000, and DAY is 24 * 60 * 60_000 = 86_400_000.
     */
    private static final long MINUTE = 60_000, DAY = 24 * 60 * MINUTE;
    private EventCloud world;
    /**
     * close() destroys the host through this controller, so every test must assign it.
     */
    private ActivityController<AppCompatActivity> hostController;
    private AppCompatActivity host;
    /**
     * Set only by openTab(); the calendar test leaves it null, so show() and page() cannot be used
     * there.
     */
    private TabEventPageFragment tab;

    @Before
    public void signIn() throws Exception {
        world = new EventCloud();
    }

    @After
    public void close() {
        hostController.pause().stop().destroy();
        world.close();
    }

    @Test
    public void browsesEachCategoryByDayPagingBackInTime() {
        long today = startOfToday();
        // Twelve FRONT InfoEvents today, from 01:00 to 01:11 one minute apart; the fourteen
        // InfoEvents go to page 0.
        for (int i = 0; i < 12; i++) {
            world.cloud.addEvent(EventCloud.FRONT, "InfoEvent", today + 60 * MINUTE + i * MINUTE);
        }
        for (int i = 0; i < 13; i++) {
            // Thirteen BACK InfoEvents yesterday, from 01:00 to 01:12.
            world.cloud.addEvent(EventCloud.BACK, "InfoEvent", today - DAY + 60 * MINUTE + i * MINUTE);
        }
        // One BACK CloudEvent three days ago with a 3 s clip; it is the only event on the visitor
        // page.
        world.videoEvent(EventCloud.BACK, "CloudEvent", today - 3 * DAY + 60 * MINUTE, 3);
        openTab();

        // A page holds 20: today's 12 and yesterday's newest 8; the next page ends at the last one.
        RecyclerView operations = page(0);
        // events() sums over the day groups, so a total of 20 means both days are present.
        await("first page", () -> events(operations) == 20);
        List<EventDate> days = adapter(operations).getData();
        assertEquals(2, days.size());
        // The first group's label is the formatted date joined to the word "Today".
        assertEquals(DateUtils.formatTimeString(today, "yyyy年MM月dd日") + " | Today", days.get(0).getDate() + " | " + days.get(0).getNice_date());
        assertEquals("Yesterday", days.get(1).getNice_date());
        // 8 = 20 − 12: only yesterday's eight newest fit on the first page.
        assertEquals(8, days.get(1).getList().size());
        // Scrolled to the end once the refresh has settled.
        await("loading more", ((SmartRefreshLayout) operations.getParent())::autoLoadMore);
        // 25 = 12 + 13: the next page brings yesterday's other five, merged into the same group,
        // so there are still two groups.
        await("second page", () -> events(operations) == 25);
        assertEquals(2, adapter(operations).getData().size());
        assertEquals(13, adapter(operations).getData().get(1).getList().size());

        show(1);
        RecyclerView visitors = page(1);
        // Only the CloudEvent from three days back is on this page.
        await("visitor page", () -> events(visitors) == 1);
        assertEquals("3 days ago", adapter(visitors).getData().get(0).getNice_date());

        show(2);
        RecyclerView warnings = page(2);
        // The warnings page has no events, so its adapter holds an EventEmptyView; being attached
        // to the window shows it is on screen and not only set.
        await("empty view", () -> adapter(warnings).getEmptyView() instanceof EventEmptyView
                && adapter(warnings).getEmptyView().isAttachedToWindow());
        assertTrue(adapter(warnings).getData().isEmpty());

        // Recreated as after a rotation, the restored page asks for warnings again.
        int asked = world.cloud.log().size();
        hostController.recreate();
        await("asked again", () -> world.cloud.log().size() > asked);
        // asked was the log size before recreating, so the entry at that index is the first
        // request made afterwards, and it must ask for ErrorEvent.
        assertTrue(world.cloud.log().get(asked).contains("\"event\":[\"ErrorEvent\"]"));
    }

    @Test
    public void deletesAnEventFromItsPlayerAndTheListDropsIt() {
        long today = startOfToday();
        // kept is FRONT at 01:00 and gone is BACK at 01:01, so gone is newer and is listed first.
        CloudStandin.Event kept = world.videoEvent(EventCloud.FRONT, "CloudEvent", today + 60 * MINUTE, 3);
        CloudStandin.Event gone = world.videoEvent(EventCloud.BACK, "CloudEvent", today + 61 * MINUTE, 3);
        openTab();
        show(1);
        RecyclerView visitors = page(1);
        await("visitor page", () -> events(visitors) == 2);

        // Newest first: the first row of the day is the event to delete.
        await("rows laid out", () -> dayRows(visitors) != null && dayRows(visitors).findViewHolderForAdapterPosition(0) != null);
        DateUtils.timestamp = 0;
        dayRows(visitors).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row starts VideoPlayerActivity for a result, and the "position" extra carries the
        // listed event itself, not an index.
        ShadowActivity.IntentForResult open = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(VideoPlayerActivity.class.getName(), open.intent.getComponent().getClassName());
        EventInfo.HistoryListDTO item = (EventInfo.HistoryListDTO) open.intent.getSerializableExtra("position");
        assertEquals(gone.id, item.getEvent_id());

        // The player is built from the intent the list sent, so it works on that same event.
        ActivityController<VideoPlayerActivity> playerController = Robolectric.buildActivity(VideoPlayerActivity.class, open.intent).setup();
        VideoPlayerActivity player = playerController.get();
        player.findViewById(com.quavorio.xm_live_iot.R.id.iv_event_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.quavorio.xm_live_iot.R.id.tv_id2).performClick();
        // The player finishing is the sign that the delete confirmed through tv_id2 has gone
        // through.
        await("deleted", player::isFinishing);
        // Delivers the player's result code to the host by hand, as Android would on return; the
        // reload awaited below comes after this.
        shadowOf(host).receiveResult(open.intent, shadowOf(player).getResultCode(), null);
        playerController.pause().stop().destroy();

        await("list reloaded", () -> events(visitors) == 1);
        assertEquals(kept.id, adapter(visitors).getData().get(0).getList().get(0).getEvent_id());
    }

    @Test
    @Config(application = APP.class) // the day list's adapter measures the screen through APP
    public void browsesACalendarDayWithDeviceAndLabelFilters() {
        long today = startOfToday();
        // ring is a FRONT CloudEvent today at 10:00 with label 1, loiter a BACK MotionEvent at
        // 11:00 with label 20, and locked a FRONT InfoEvent two days ago at 10:00 with label 21
        // and no clip.
        CloudStandin.Event ring = world.videoEvent(EventCloud.FRONT, "CloudEvent", today + 600 * MINUTE, 3, 1);
        CloudStandin.Event loiter = world.videoEvent(EventCloud.BACK, "MotionEvent", today + 660 * MINUTE, 3, 20);
        CloudStandin.Event locked = world.cloud.addEvent(EventCloud.FRONT, "InfoEvent", today - 2 * DAY + 600 * MINUTE, 21);
        hostController = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host = hostController.get();
        TabEventFragment calendar = new TabEventFragment();
        // The fragment is added directly rather than through openTab(), and commitNow lets its
        // view be read on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, calendar).commitNow();
        SwipeRecyclerView list = calendar.getView().findViewById(R.id.recycler_view);
        // Today and two days ago are the two dated days the decorator is expected to mark.
        CalendarDay shown = CalendarDay.from(LocalDate.now());
        CalendarDay earlier = CalendarDay.from(LocalDate.now().minusDays(2));

        // Newest first: loiter at 11:00 comes before ring at 10:00.
        await("today's events", () -> ids(list).equals(Arrays.asList(loiter.id, ring.id)));
        // mEventDecorator stays null until the fragment creates it, so it is tested before use.
        await("dots on the days with events", () -> calendar.mEventDecorator != null
                && calendar.mEventDecorator.shouldDecorate(shown) && calendar.mEventDecorator.shouldDecorate(earlier));

        // The back door only: its event today, and no dot where only the front door recorded.
        calendar.getView().findViewById(R.id.iv_filtration).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        tapText(filter.findViewById(R.id.recycler_view), "Back door");
        filter.findViewById(R.id.tv_confirm).performClick();
        await("the back door's event", () -> ids(list).equals(Collections.singletonList(loiter.id)));
        // The dot two days ago came only from FRONT's event, so with BACK alone it must go away.
        await("dots of the back door", () -> calendar.mEventDecorator.shouldDecorate(shown)
                && !calendar.mEventDecorator.shouldDecorate(earlier));

        // A device picked and then cancelled is not kept.
        calendar.getView().findViewById(R.id.iv_filtration).performClick();
        // filter still refers to the same dialog object, now shown again, so its views are reused.
        tapText(filter.findViewById(R.id.recycler_view), "Front door");
        filter.findViewById(R.id.tv_cancel).performClick();
        // Cancelling keeps the last confirmed selection, which is only BACK.
        assertEquals(Collections.singletonList(EventCloud.BACK), ((EventDeviceDialog) filter).getSelectSnList());

        // Both doors again, "door locked" only: nothing today; the dots (by device) are both days again.
        calendar.getView().findViewById(R.id.iv_filtration).performClick();
        tapText(filter.findViewById(R.id.recycler_view), "Back door");
        // The lock type is found through the app's own string resource, so the test does not
        // depend on its wording.
        tapText(filter.findViewById(R.id.recycler_view_type), host.getString(R.string.text_event_lock_close));
        filter.findViewById(R.id.tv_confirm).performClick();
        // The empty view being set shows the filtered answer has arrived, not just that the list
        // has not loaded yet.
        await("no locking today", () -> ids(list).isEmpty() && ((BaseQuickAdapter<?, ?>) list.getOriginAdapter()).getEmptyView() != null);
        await("dots of both doors", () -> calendar.mEventDecorator.shouldDecorate(shown)
                && calendar.mEventDecorator.shouldDecorate(earlier));
        MaterialCalendarView days = calendar.getView().findViewById(R.id.calendarView);
        days.setSelectedDate(earlier); // the week strip paged back
        // find() skips disabled TextViews, so only an enabled day showing that number can match.
        tapText(days, String.valueOf(earlier.getDay()));
        // locked, with label 21, is the only event on that day.
        await("that day's event", () -> ids(list).equals(Collections.singletonList(locked.id)));
    }

    /** The events tab as the main screen shows it. */
    private void openTab() {
        // commitNow attaches the fragment synchronously, so its pages can be looked up right away.
        hostController = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host = hostController.get();
        tab = new TabEventPageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView first = page(0);
        // The first page's empty view being set is taken as the sign that its first answer has
        // been handled.
        await("the first page's answer", () -> adapter(first).getEmptyView() != null);
    }

    private void show(int position) {
        ((TabLayout) tab.getView().findViewById(R.id.tab_layout)).getTabAt(position).select();
    }

    private RecyclerView page(int position) {
        // A page's view exists only once that page has been created, hence the wait before reading
        // its list.
        Fragment page = tab.fragmentList.get(position);
        await("page " + position, () -> page.getView() != null);
        return page.getView().findViewById(R.id.recycler_view);
    }

    private static EventListPlusAdapter adapter(RecyclerView list) {
        return (EventListPlusAdapter) list.getAdapter();
    }

    private static int events(RecyclerView list) {
        // Adds each day group's list size; groups of 12 and 8 give 20.
        int n = 0;
        for (EventDate day : adapter(list).getData()) {
            n += day.getList().size();
        }
        return n;
    }

    private static RecyclerView dayRows(RecyclerView list) {
        // The first day group's holder is null until it is laid out; its recycler_view_day then
        // holds that day's rows.
        RecyclerView.ViewHolder day = list.findViewHolderForAdapterPosition(0);
        return day == null ? null : day.itemView.findViewById(R.id.recycler_view_day);
    }

    @SuppressWarnings("unchecked")
    private static List<String> ids(SwipeRecyclerView list) {
        List<String> ids = new ArrayList<>();
        // The ids come from getOriginAdapter, the adapter SwipeRecyclerView was given, in list
        // order.
        for (EventInfo.HistoryListDTO item : ((BaseQuickAdapter<EventInfo.HistoryListDTO, ?>) list.getOriginAdapter()).getData()) {
            ids.add(item.getEvent_id());
        }
        return ids;
    }

    /** Taps the shown, enabled text (a list row, a chip, a calendar day) where it takes taps. */
    private static void tapText(View root, String text) {
        // Waits until the text is laid out, then searches again to get the view itself.
        EventCloud.await("laid out", () -> find(root, text) != null);
        View view = find(root, text);
        // Climbs from the matching TextView to the nearest ancestor with a click listener, for
        // example a row or a calendar day cell.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Depth-first search in child order: the first enabled TextView with exactly this text
        // wins.
        if (view instanceof TextView && view.isEnabled() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The ViewGroup check sits in the loop condition, so a plain View runs no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static long startOfToday() {
        // Local midnight today in the default time zone; today + 60 * MINUTE is then 01:00.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}

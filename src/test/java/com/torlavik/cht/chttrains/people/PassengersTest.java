/*
 * Exercises the passenger screens through Robolectric. The list screen starts the add form, the
 * form saves to the app's database, and the list shows new or edited rows once it is paused and
 * resumed. The tests keep one ActivityController for the list, so back can cycle that same screen
 * after each form closes. In select mode, the ticked passengers come back as a list in the
 * application's obj3 slot. Each test starts on an emptied Passenger table.
 */
package com.torlavik.cht.chttrains.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.AddPassengerActivity;
import com.torlavik.cht.chttrains.activity.PassengerManageActivity;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.model.Passenger;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Passengers added, chosen for an order, edited and swipe-deleted. */
@RunWith(RobolectricTestRunner.class)
public class PassengersTest {

    /**
     * Removes stored passengers before each test, since the counts and positions the tests assert
     * assume only their own saves.
     */
    @Before
    public void emptyTable() throws Exception {
        MyApplication.instance.getDbManagerInstance().delete(Passenger.class);
    }

    /** The manage screen as the order form (select) or the More menu (manage) opens it. */
    private ActivityController<PassengerManageActivity> openManage(boolean select) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSelectPassenger", select);
        bundle.putString("title", "Passengers");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PassengerManageActivity.class).putExtras(bundle);
        // Returns the controller rather than the activity, so a test can later pause and resume
        // this same screen.
        ActivityController<PassengerManageActivity> c = Robolectric.buildActivity(PassengerManageActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** Runs the passenger form that the manage screen started, fills what is given and saves. */
    private AddPassengerActivity fillForm(PassengerManageActivity manage, String name, String lastName, String passport) {
        // getNextStartedActivity takes the intent off the queue, so each form opens once; the
        // class check fails the test if the list started something else.
        Intent started = shadowOf(manage).getNextStartedActivity();
        assertEquals(AddPassengerActivity.class.getName(), started.getComponent().getClassName());
        AddPassengerActivity form = Robolectric.buildActivity(AddPassengerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.etPassengerName)).setText(name);
        ((EditText) form.findViewById(R.id.etPassengerLastName)).setText(lastName);
        ((EditText) form.findViewById(R.id.etPassportNum)).setText(passport);
        ((EditText) form.findViewById(R.id.etPassengerNationality)).setText("China");
        // The save runs at once; callers check isFinishing to see whether it passed, because a
        // refused form stays open, as the edit test shows.
        form.findViewById(R.id.btnPassengerSave).performClick();
        return form;
    }

    private static ListView list(PassengerManageActivity act) {
        return act.findViewById(R.id.listview);
    }

    /** Returns to the manage screen, which reloads after a change. */
    private static void back(ActivityController<PassengerManageActivity> c) {
        // Pausing and then resuming reruns the screen's resume work, and idling lets any reload it
        // posts finish before the list is read.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowText(ListView listView, int position, int id) {
        // getView with a null convertView inflates a new row, so the text read follows the
        // adapter's data even for rows not yet laid out.
        View row = listView.getAdapter().getView(position, null, listView);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addTwoThenSelectThemForAnOrder() throws Exception {
        // Select mode, where the same screen both adds passengers and returns the ones ticked.
        ActivityController<PassengerManageActivity> c = openManage(true);
        PassengerManageActivity act = c.get();
        for (String[] p : new String[][]{{"Wei", "Li", "E1234567"}, {"Anna", "Smith", "P7654321"}}) {
            act.findViewById(R.id.btnAdd).performClick();
            // Each form must finish on save, and back reloads the list so the second add lands
            // beside the first.
            assertTrue(fillForm(act, p[0], p[1], p[2]).isFinishing());
            back(c);
        }
        assertEquals(2, list(act).getCount());
        // A row shows given name and last name joined by one space, and the first saved passenger
        // is at position 0.
        assertEquals("Wei Li", rowText(list(act), 0, R.id.tvDisplayNameCheck));

        // Nothing chosen: the screen stays open and hands nothing back.
        act.findViewById(R.id.btnSavePassenger).performClick();
        // Confirm with nothing ticked leaves obj3 null.
        assertNull(MyApplication.instance.getObj3());

        // Ticking position 1 before 0 makes tap order the order handed back, so the second saved
        // passenger comes first in obj3.
        shadowOf(list(act)).performItemClick(1);
        shadowOf(list(act)).performItemClick(0);
        // a pull to refresh keeps the choice
        ((SmartRefreshLayout) act.findViewById(R.id.smart_refresh_layout)).autoRefresh();
        // idleFor moves the looper clock on one second so the delayed refresh completes before
        // confirm is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        act.findViewById(R.id.btnSavePassenger).performClick();
        List<Passenger> chosen = (List<Passenger>) MyApplication.instance.getObj3();
        assertEquals("Anna", chosen.get(0).getName());
        assertEquals("Wei", chosen.get(1).getName());
        // Only the nationality name was typed in the form, so the chn code here was filled in from
        // that name.
        assertEquals("chn", chosen.get(1).getNationalitycode());
        assertTrue(act.isFinishing());
    }

    @Test
    public void editKeepsTheRow() throws Exception {
        ActivityController<PassengerManageActivity> c = openManage(false);
        PassengerManageActivity act = c.get();
        act.findViewById(R.id.btnAdd).performClick();
        fillForm(act, "Wei", "Li", "E1234567");
        back(c);
        // The id of the only row, kept to show that the edit updated it rather than adding one.
        Integer id = MyApplication.instance.getDbManagerInstance().findFirst(Passenger.class).getId();

        // The edit button of a freshly inflated row starts the form for that passenger, filled
        // from its stored data.
        View row = list(act).getAdapter().getView(0, null, list(act));
        row.findViewById(R.id.btSAEdit).performClick();
        Intent started = shadowOf(act).getNextStartedActivity();
        AddPassengerActivity form = Robolectric.buildActivity(AddPassengerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText passport = form.findViewById(R.id.etPassportNum);
        assertEquals("E1234567", passport.getText().toString());
        // An empty passport number is refused with a toast, and the form stays open for a second
        // try with a valid number.
        passport.setText("");
        form.findViewById(R.id.btnPassengerSave).performClick();
        assertEquals(form.getString(R.string.people_passport_error), ShadowToast.getTextOfLatestToast());
        passport.setText("E7777777");
        form.findViewById(R.id.btnPassengerSave).performClick();
        // back reloads the list so the row text read below shows the edited passport.
        back(c);

        List<Passenger> all = MyApplication.instance.getDbManagerInstance().findAll(Passenger.class);
        assertEquals(1, all.size());
        assertEquals(id, all.get(0).getId());
        // The last name, untouched by the edit, survives the save.
        assertEquals("Li", all.get(0).getlastName());
        assertEquals("E7777777", rowText(list(act), 0, R.id.tvSAPassport));
    }

    @Test
    public void swipeDeletesOne() throws Exception {
        ActivityController<PassengerManageActivity> c = openManage(false);
        PassengerManageActivity act = c.get();
        for (String name : new String[]{"Wei", "Anna"}) {
            act.findViewById(R.id.btnAdd).performClick();
            // Both passengers share a last name and passport, so only the given name tells the
            // rows apart.
            fillForm(act, name, "Li", "E1");
            back(c);
        }
        ListView listView = list(act);
        // The first visible row; it exists only after the reloads have laid out the list.
        ViewGroup row = (ViewGroup) listView.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A 200-pixel leftward drag from x 300 to x 100 at the row's vertical middle, sent as
        // down, move and up over 60 ms.
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y, 0));
        // Child 1 of the row is the menu the swipe reveals; its first child is the delete button.
        View menu = row.getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        ((ViewGroup) menu).getChildAt(0).performClick();
        // Delete asks for confirmation before removing; idling lets the removal and the list
        // update run.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Passenger> all = MyApplication.instance.getDbManagerInstance().findAll(Passenger.class);
        assertEquals(1, all.size());
        assertEquals("Anna", all.get(0).getName());
        assertEquals(1, listView.getCount());

        // pull to refresh shows a passenger saved meanwhile
        MyApplication.instance.getDbManagerInstance().save(
                new Passenger("Kim", "E2", false, "", 1, "UK", "2035-01-01", "1990-01-01", "M", "", "GB", "Lee"));
        ((SmartRefreshLayout) act.findViewById(R.id.smart_refresh_layout)).autoRefresh();
        // The row saved straight to the database shows only after the refresh, which is given one
        // second of looper time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, list(act).getCount());
    }
}

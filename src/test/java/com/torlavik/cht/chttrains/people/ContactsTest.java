/*
 * Drives the contact screens through Robolectric. The list screen starts the add form, the form
 * checks its input and writes to the app's database, and the test checks the stored rows and what
 * select mode hands back through the application object. Each test starts on an emptied Contact
 * table. The helpers must run in order: openManage builds and idles the list, a click on the list
 * queues the intent it started, and openForm consumes that intent to build the form, so a form can
 * only open after the list has started one.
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
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.activity.AddContactActivity;
import com.torlavik.cht.chttrains.activity.MyContactManageActivity;
import com.torlavik.cht.chttrains.app.MyApplication;
import com.torlavik.cht.chttrains.model.Contact;
import com.torlavik.cht.chttrains.support.Backend;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A contact added (a bad e-mail refused), edited keeping its codes, chosen for an order. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Clears every stored contact before each test, so findFirst and findAll see only the rows
     * this test saves.
     */
    @Before
    public void emptyTable() throws Exception {
        MyApplication.instance.getDbManagerInstance().delete(Contact.class);
    }

    /**
     * Builds the list screen with isSelectContact set to select, runs it through setup, and drains
     * the main looper so work posted during setup has run before the caller reads any view.
     */
    private MyContactManageActivity openManage(boolean select) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSelectContact", select);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyContactManageActivity.class).putExtras(bundle);
        MyContactManageActivity act = Robolectric.buildActivity(MyContactManageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    /**
     * getNextStartedActivity removes the intent from Robolectric's queue, so each started screen
     * can be opened once; the class check fails the test if the list started something other than
     * the form.
     */
    private static AddContactActivity openForm(MyContactManageActivity manage) {
        Intent started = shadowOf(manage).getNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), started.getComponent().getClassName());
        AddContactActivity form = Robolectric.buildActivity(AddContactActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    /** Types into a picker and taps the first suggestion of its dropdown. */
    private static void pick(AddContactActivity form, int id, String typed) {
        AutoCompleteTextView view = form.findViewById(id);
        view.setText(typed);
        // Suggestions may arrive after setText returns, so the test waits until the adapter holds
        // at least one entry; showing the dropdown earlier would leave performItemClick(0) with
        // nothing to tap.
        Backend.waitFor(() -> view.getAdapter().getCount() > 0);
        view.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Taps position 0 of the most recently shown popup list, which is the dropdown just opened
        // for this field.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
    }

    /**
     * Sets the text directly, with no key events, so only listeners on the text itself react.
     */
    private static void type(AddContactActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void addEditAndSelect() throws Exception {
        // Manage mode (false), so Add starts the form instead of the screen returning a choice.
        MyContactManageActivity manage = openManage(false);
        manage.findViewById(R.id.btnAdd).performClick();
        AddContactActivity form = openForm(manage);
        type(form, R.id.etContactSur, "Smith");
        type(form, R.id.etContactGiven, "Anna");
        // The e-mail has no domain, so the first save must be refused with the format toast and
        // nothing stored.
        type(form, R.id.etContactEmail, "anna@");
        type(form, R.id.etContactPhone, "+44 20 7946 0000");
        pick(form, R.id.etContactNationality, "United K");
        pick(form, R.id.etContactCity, "Lond");
        form.findViewById(R.id.btnContactSave).performClick();
        assertEquals(form.getString(R.string.email_format_error), ShadowToast.getTextOfLatestToast());
        assertNull(MyApplication.instance.getDbManagerInstance().findFirst(Contact.class));

        // With the e-mail now valid, the phone drops its +44 prefix, so the next check to refuse
        // the save is the area-code one.
        type(form, R.id.etContactEmail, "anna@example.com");
        type(form, R.id.etContactPhone, "20 7946 0000");
        form.findViewById(R.id.btnContactSave).performClick();
        assertEquals(form.getString(R.string.phone_no_area_code), ShadowToast.getTextOfLatestToast());
        assertNull(MyApplication.instance.getDbManagerInstance().findFirst(Contact.class));
        // The full number lets the save through, after which a dialog asks whether to add another
        // contact.
        type(form, R.id.etContactPhone, "+44 20 7946 0000");
        form.findViewById(R.id.btnContactSave).performClick();
        // "Add another contact?" - no: back to the list.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        // Cancel on that dialog closes the form rather than clearing it for a new entry.
        assertTrue(form.isFinishing());
        // Exactly one row can exist here: the table was emptied and both refused saves stored
        // nothing. Its nationality and city codes come from the picked suggestions, not from the
        // typed text.
        Contact saved = MyApplication.instance.getDbManagerInstance().findFirst(Contact.class);
        assertEquals("United Kingdom", saved.getNationality());
        assertEquals("gbr", saved.getNationalitycode());
        assertEquals("lon", saved.getCitycode());

        // Edit only the phone: the codes picked before stay.
        manage = openManage(false);
        // A fresh list screen loads the saved row; getView(0) with no convertView inflates a
        // standalone row whose edit button starts the form for that contact.
        ListView list = manage.findViewById(R.id.listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btSAEdit).performClick();
        form = openForm(manage);
        // The edit form opens filled from the stored contact and shows the city name, not its
        // code.
        assertEquals("London", ((EditText) form.findViewById(R.id.etContactCity)).getText().toString());
        type(form, R.id.etContactPhone, "+44 20 7946 1111");
        form.findViewById(R.id.btnContactSave).performClick();
        assertTrue(form.isFinishing());
        Contact edited = MyApplication.instance.getDbManagerInstance().findFirst(Contact.class);
        // The same id shows that the save updated the row in place instead of inserting a second
        // one.
        assertEquals(saved.getId(), edited.getId());
        assertEquals("+44 20 7946 1111", edited.getContactPhone());
        assertEquals("gbr", edited.getNationalitycode());
        assertEquals("lon", edited.getCitycode());

        // Select mode, as the order and tour forms open it: the tapped contact goes back in obj4.
        manage = openManage(true);
        list = manage.findViewById(R.id.listview);
        // Only select mode shows the confirm button; the item click at position 0 marks the one
        // stored contact.
        assertEquals(View.VISIBLE, manage.findViewById(R.id.btnSavePassenger).getVisibility());
        shadowOf(list).performItemClick(0);
        manage.findViewById(R.id.btnSavePassenger).performClick();
        // Select mode hands the choice back through the application-wide obj4 slot, not through an
        // activity result.
        Contact chosen = (Contact) MyApplication.instance.getObj4();
        assertEquals(saved.getId(), chosen.getId());
        assertEquals("anna@example.com", chosen.getEmail());
        assertTrue(manage.isFinishing());
    }

    @Test
    public void swipeDeletesOne() throws Exception {
        // Two contacts are saved straight to the database so the list shows them as soon as it
        // opens; the constructor arguments are passed in the order the model takes them.
        for (String name : new String[]{"Wei", "Anna"}) {
            MyApplication.instance.getDbManagerInstance().save(new Contact(name, name + "@example.com", "+86 10 1234", name, "China", "Beijing", "chn", "bjs"));
        }
        MyContactManageActivity manage = openManage(false);
        ListView listView = manage.findViewById(R.id.listview);
        // getChildAt(0) is the first visible row; it exists only because setup and idling have
        // laid out the list.
        ViewGroup row = (ViewGroup) listView.getChildAt(0);
        // y is the row's vertical middle, so the whole gesture stays on that row; for example, top
        // 0 and height 120 give y 60.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x 300 to x 100, 200 pixels in 60 ms, is the swipe that reveals the
        // row's menu at child 1.
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y, 0));
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        // Delete first asks for confirmation; after confirm, idling lets the removal and the list
        // update run.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the second saved contact is left, so the swiped first row held the first one saved.
        List<Contact> left = MyApplication.instance.getDbManagerInstance().findAll(Contact.class);
        assertEquals(1, left.size());
        assertEquals("Anna", left.get(0).getName());
        // The adapter count shows that the list dropped the row as well as the table.
        assertEquals(1, listView.getCount());
    }
}

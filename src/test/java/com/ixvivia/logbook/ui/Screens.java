package com.ixvivia.logbook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;

import com.ixvivia.logbook.R;
import com.ixvivia.logbook.ui.settings.AppPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import app.backup.CursorFactory;
import app.backup.DaoFactory;
import app.backup.DatabaseBackupHelper;
import app.backup.DatabaseHelperHolder;
import app.core.FormatPreferences;
import app.core.LocaleFormatter;
import app.model.DatabaseObject;
import app.ui.base.NavigationActivity;

/** Steps the tests share: driving screens, dialogs and lists under Robolectric. */
public final class Screens {

    private Screens() {
    }

    /**
     * Drops the app's static singletons and the drawer's remembered item: they outlive the
     * application, which is new for every test.
     */
    public static void resetSingletons() {
        try {
            for (Class<?> c : new Class<?>[]{DaoFactory.class, DatabaseHelperHolder.class, DatabaseBackupHelper.class,
                    CursorFactory.class, FormatPreferences.class, LocaleFormatter.class, AppPreferences.class}) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        NavigationActivity.clearLastSelected();
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the loaders of every list fragment, which run on their own threads, have delivered. */
    public static void settle(Activity activity) {
        for (int i = 0; i < 500; i++) {
            idle();
            boolean running = false;
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                running |= f instanceof ListFragment && LoaderManager.getInstance(f).hasRunningLoaders();
            }
            if (!running) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("list did not load");
    }

    /** Starts the activity with the intent (may be null) and settles it. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(activity);
        return activity;
    }

    /** The dialog the fragment with this tag shows, once the looper has run. */
    public static AlertDialog dialog(FragmentActivity activity, String tag) {
        idle();
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " not shown", f);
        return (AlertDialog) ((DialogFragment) f).getDialog();
    }

    /** Clicks a button of the dialog shown under this fragment tag. */
    public static void clickDialogButton(FragmentActivity activity, String tag, int button) {
        dialog(activity, tag).getButton(button).performClick();
        idle();
    }

    /** The list of the select dialog being shown. */
    public static ListView selectList(FragmentActivity activity) {
        return dialog(activity, "SelectDialogFragment").findViewById(R.id.list);
    }

    /** Taps row {@code position} of a select dialog's list; returns that row's text. */
    public static String tapRow(ListView options, int position) {
        View row = options.getAdapter().getView(position, null, options);
        options.performItemClick(row, position, options.getAdapter().getItemId(position));
        idle();
        return text(row, android.R.id.text1);
    }

    /** Clicks the view {@code id}, then taps the first row of the select dialog it opens whose object matches. */
    public static void pick(FragmentActivity activity, int id, Predicate<Object> match) {
        activity.findViewById(id).performClick();
        ListView options = selectList(activity);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (match.test(options.getAdapter().getItem(i))) {
                tapRow(options, i);
                return;
            }
        }
        fail("no matching option");
    }

    /** Matches the database object with this id. */
    public static Predicate<Object> withId(long id) {
        return o -> ((DatabaseObject) o).getId() == id;
    }

    /** Types the text into a field that has focus, as the keyboard would. */
    public static void type(Activity editor, int id, String text) {
        EditText field = editor.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /** The text of the view {@code id} of the activity. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the view {@code id} within the row. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks the editor's save action. */
    public static void save(AppCompatActivity editor) {
        editor.getSupportActionBar().getCustomView().findViewById(R.id.save).performClick();
        idle();
    }

    /** Clicks the list's add button; checks that it starts the editor and returns that request. */
    public static Intent clickAdd(Activity list, Class<? extends Activity> editor) {
        list.findViewById(R.id.fab).performClick();
        Intent request = shadowOf(list).getNextStartedActivity();
        assertEquals(editor.getName(), request.getComponent().getClassName());
        return request;
    }

    /** Hands the editor's OK result back to the list that requested it and settles the list. */
    public static void returnResult(Activity list, Intent request, Activity editor) {
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(list).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        settle(list);
    }

    /** The list view of the list fragment in the screen's container. */
    public static ListView listView(Activity list) {
        return ((ListFragment) ((FragmentActivity) list).getSupportFragmentManager()
                .findFragmentById(R.id.container)).getListView();
    }

    /** The text of the view {@code id} in every row the list view shows. */
    public static List<String> texts(ListView listView, int id) {
        ListAdapter adapter = listView.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.add(text(adapter.getView(i, null, listView), id));
        }
        return texts;
    }

    /** The name of every row the screen's list shows. */
    public static List<String> shownNames(Activity list) {
        return texts(listView(list), R.id.name);
    }

    /** Checks the named row, picks delete in the action mode and confirms the dialog. */
    public static void deleteThroughList(Activity list, String name) {
        ListView listView = listView(list);
        listView.setItemChecked(shownNames(list).indexOf(name), true);
        ActionMode mode = ReflectionHelpers.getField(listView, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.menu_item_delete, 0);
        idle();
        clickDialogButton((FragmentActivity) list, "DeleteDialog", DialogInterface.BUTTON_POSITIVE);
        settle(list);
    }

    /** Every row of the query, its columns joined by "|". */
    public static List<String> query(String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = DatabaseHelperHolder.getInstance(RuntimeEnvironment.getApplication())
                .getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}

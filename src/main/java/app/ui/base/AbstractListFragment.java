/*
 * Base list screen that subclasses fill in through getItem, reloadData, onAddClicked, onEmptyList
 * and onItemOpened. Android calls onCreateView first, which inflates the layout into rootView and
 * finds the empty-state views. It then calls onActivityCreated, which uses that rootView for the
 * floating add button and sets up row selection. Delete from the contextual action bar saves the
 * checked ids in checkedIds and shows a confirmation dialog. When the result for request code 1
 * arrives, DeleteTask deletes the items off the UI thread and then calls refresh, which reloads
 * the data. Results for new, edited and opened items also end in reloadData.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.label.TextSource;
import app.ui.dialog.DialogLauncher;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.ixvivia.logbook.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, TabLayout.OnTabSelectedListener, Refreshable {

    /**
     * First visible row seen by the last scroll callback; the scroll listener compares against it
     * to hide or show the add button.
     */
    private int lastFirstVisible;

    /**
     * The action mode most recently started by either choice mode, kept so onTabUnselected can
     * finish it.
     */
    private ActionMode actionMode;
    private LinearLayout emptyContainer;
    private TextView emptyMessage;
    /**
     * Ids of the rows checked when delete was chosen; set before the dialog opens and read later
     * by handleDeleteResult when the result arrives.
     */
    private long[] checkedIds;
    /**
     * Row position and pixel offset of the first visible child, written by saveListState and
     * applied by restoreListState.
     */
    private int savedFirstPosition;
    private int savedTop;
    private View rootView;

    protected abstract TextSource getItem(long itemId);

    protected TextView getEmptyMessage() {
        return emptyMessage;
    }

    public int getLastFirstVisible() {
        return lastFirstVisible;
    }

    protected abstract void onAddClicked();

    protected abstract void onEmptyList();

    /**
     * Default layout. A subclass may override this to inflate another layout, which still needs
     * the views that initEmptyViews and initFab look up.
     */
    protected int getLayoutResId(){
        Log.d("AbsListFragment", "getRootViewId()");
        return R.layout.fragment_list_common_fab;
    }

    /**
     * Receives the context and the listener as arguments, because a static nested class has no
     * enclosing fragment instance to read them from.
     */
    private static class DeleteTask extends AsyncTask<Void, Void, String> {

        private Context context;
        private Refreshable listener;
        private List<TextSource> items;

        public DeleteTask(Context context, Refreshable listener, List<TextSource> items) {
            this.context = context;
            this.listener = listener;
            this.items = items;
        }


        @Override
        protected String doInBackground(Void... params) {
            Log.d("AbsListFragment", "DeleteTask - doInBackground() - start");

            String errorDescription = null;

            // Stops at the first item whose delete() returns non-null and returns that text;
            // later items are not touched. An empty list or all-null results return null.
            for (TextSource item : items) {
                errorDescription = item.delete();

                if (errorDescription != null) {
                    return errorDescription;
                }
            }

            Log.d("AbsListFragment", "DeleteTask - doInBackground() - end");

            return errorDescription;
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);

            // Runs on the UI thread. The list is refreshed even after an error, because delete()
            // already ran for the items before the failing one.
            if (error != null) {
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }

            Log.d("AbsListFragment", "DeleteTask - onPostExecute() - call onDataSetChanged()");
            listener.refresh();
        }
    }

    protected void handleDeleteResult(int resultCode) {
        Log.d("AbsListFragment", "onActivityResultDeleteItem()");

        // Any result other than RESULT_OK leaves the items in place. With checkedIds null, the
        // task still runs on an empty list, returns null and only refreshes.
        if (resultCode == Activity.RESULT_OK) {
            List<TextSource> items = new ArrayList<>();

            if (checkedIds != null) {
                for (long itemId : checkedIds) {
                    // getItem maps each stored id back to the object whose delete() the task will
                    // call.
                    items.add(getItem(itemId));
                }

            }
            new DeleteTask(getContext(), this, items).execute();
        }
    }

    @Override
    public void refresh() {
        Log.d("AbsListFragment", "onDataSetChanged()");
        reloadData();
    }

    protected abstract void reloadData();

    protected void onEditResult() {
        Log.d("AbsListFragment", "onActivityResultEditItem()");
        reloadData();
    }

    protected abstract void onItemOpened(int position);

    protected void onNewResult() {
        Log.d("AbsListFragment", "onActivityResultNewItem()");
        reloadData();
    }

    protected void onOpenResult() {
        Log.d("AbsListFragment", "onActivityResultOpenItem()");
        reloadData();
    }

    protected void restoreListState() {
        Log.d("AbsListFragment", "restoreListState()");
        // Puts the saved row at the top and shifts it by the saved offset, so a row that was
        // scrolled 20 pixels above the edge (top -20) reappears the same way.
        getListView().setSelectionFromTop(savedFirstPosition, savedTop);
    }

    protected void saveListState() {
        Log.d("AbsListFragment", "saveListState()");
        int firstVisiblePosition = getListView().getFirstVisiblePosition();
        View view = getListView().getChildAt(0);
        // getTop of the first child is negative when that row is partly scrolled off; an empty
        // list has no child, so 0 is stored.
        int top = (view == null) ? 0 : view.getTop();

        savedFirstPosition = firstVisiblePosition;
        savedTop = top;
    }

    /**
     * A subclass can override this to call applyChoiceMode with another mode; any value other than
     * CHOICE_MODE_MULTIPLE takes the single-choice branch.
     */
    protected void setChoiceMode() {
        Log.d("AbsListFragment", "setChoiceMode()");

        applyChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
    }

    protected void applyChoiceMode(int choiceMode) {
        Log.d("AbsListFragment", "setChoiceModeToListView()");

        if (choiceMode == AbsListView.CHOICE_MODE_MULTIPLE) {
            // In modal multiple choice, the list starts the action mode itself when a row is
            // long-pressed, and the listener below drives that mode.
            getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            getListView().setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    // The title shows the current count followed by a label, for example 3 and
                    // then the selected-label string.
                    mode.setTitle(Integer.toString(getListView().getCheckedItemCount()) + " " + getString(R.string.list_choice_mode_selected));
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    //Force to uncheck everything
                    getListView().clearChoices();
                    MenuInflater menuInflater = mode.getMenuInflater();
                    menuInflater.inflate(R.menu.context_menu_list_fragment, menu);
                    actionMode = mode;
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returns false because the menu inflated in onCreateActionMode needs no
                    // update.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_item_delete:
                            // Delete acts only with at least one checked row: it saves the scroll
                            // position, stores the ids and opens the confirmation dialog. The mode
                            // is finished either way.
                            if (getListView().getCheckedItemCount() > 0) {
                                saveListState();
                                checkedIds = getListView().getCheckedItemIds();
                                DialogLauncher.showDeleteDialog(AbstractListFragment.this);
                            }
                            mode.finish();
                            return true;
                        default:
                            return false;
                    }
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        } else {
            // In single choice, a plain click only marks a row, and a long press marks it and
            // starts a separate action mode with the same delete handling.
            getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Checks the pressed row before starting the mode, so the delete handler sees
                    // a checked item count of one.
                    getListView().setItemChecked(position, true);
                    getActivity().startActionMode(new ActionMode.Callback() {

                        @Override
                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            MenuInflater menuInflater = mode.getMenuInflater();
                            menuInflater.inflate(R.menu.context_menu_list_fragment, menu);
                            actionMode = mode;
                            return true;
                        }

                        @Override
                        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                            return false;
                        }

                        @Override
                        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_item_delete:
                                    if (getListView().getCheckedItemCount() > 0) {
                                        saveListState();
                                        checkedIds = getListView().getCheckedItemIds();
                                        DialogLauncher.showDeleteDialog(AbstractListFragment.this);
                                    }
                                    mode.finish();
                                    return true;
                                default:
                                    return false;
                            }
                        }

                        @Override
                        public void onDestroyActionMode(ActionMode mode) {

                        }
                    });
                    return true;
                }
            });

            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    getListView().setItemChecked(position, true);
                }
            });
        }
    }


    public void setLastFirstVisible(int lastFirstVisible) {
        this.lastFirstVisible = lastFirstVisible;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Ends any action mode when this fragment's tab loses selection, so the selection bar does
        // not stay over another tab.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        Log.d("AbsListFragment", "onCreateView()");

        // rootView is kept in a field because initEmptyViews and, later, onActivityCreated read
        // it.
        rootView = inflater.inflate(getLayoutResId(), container, false);

        initEmptyViews();
        updateEmptyMessage();

        return rootView;
    }

    protected void initEmptyViews() {
        emptyContainer = rootView.findViewById(android.R.id.empty);
        emptyMessage = rootView.findViewById(R.id.empty_view_message);
    }

    protected void updateEmptyMessage() {
        Log.d("AbsListFragment", "updateUi()");
        // Joins two string resources with one space.
        String message = getString(R.string.empty_new_tap_here) + " " + getString(R.string.empty_new);
        emptyMessage.setText(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("AbsListFragment", "onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        Log.d("AbsListFragment", "onStart()");
        super.onStart();

        Loader loader = getLoaderManager().getLoader(0);

        // When getLoaderManager().getLoader(0) returns null, the empty container becomes the list's empty view and
        // onEmptyList runs; otherwise neither happens here.
        if (loader == null) {
            getListView().setEmptyView(emptyContainer);
            onEmptyList();
        }
    }

    protected void initFab(View rootView) {
        Log.d("AbsListFragment", "initFab()");

        final FloatingActionButton fab = rootView.findViewById(R.id.fab);
        // Hides the button at once without animation, then shows it with animation 300 ms later
        // through a Handler bound to the current thread's looper.
        fab.hide(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fab.show(true);
            }
        }, 300);

        // A tap on the button goes to the subclass's onAddClicked.
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onAddClicked();
            }
        });

        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Compares with the last first-visible row. With last 4, reaching 6 calls hide(true)
                // and reaching 2 calls show(true); an equal value changes nothing. The new value is
                // stored either way.
                if (firstVisibleItem > getLastFirstVisible()) {
                    fab.hide(true);
                } else if (firstVisibleItem < getLastFirstVisible()) {
                    fab.show(true);
                }
                setLastFirstVisible(firstVisibleItem);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d("AbsListFragment", "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);

        // onCreateView has already set rootView by this point, and initFab reads it.
        initFab(rootView);
        setChoiceMode();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.d("AbsListFragment", "onListItemClick()");
        super.onListItemClick(l, v, position, id);

        // Only the position is passed on to the subclass; the row id is dropped.
        onItemOpened(position);
    }

    @Override
    public void onPause() {
        Log.d("AbsListFragment", "onPause()");
        super.onPause();

        // Records the scroll position each time the fragment pauses, after the superclass call, so
        // restoreListState has a position to return to.
        saveListState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AbsListFragment", "onActivityResult()");
        // Non-OK results are ignored for new, edited and opened items. The delete case passes the
        // code on to handleDeleteResult, which checks it itself. Other request codes do nothing.
        switch (requestCode) {
            case 4: // new item
                if (resultCode != Activity.RESULT_OK) return;
                onNewResult();
                break;
            case 3: // edited item
                if (resultCode != Activity.RESULT_OK) return;
                onEditResult();
                break;
            case 1: // delete confirmation
                handleDeleteResult(resultCode);
                break;
            case 5: // opened item
                if (resultCode != Activity.RESULT_OK) return;
                onOpenResult();
                break;
        }
    }
}

/*
 * Host activity for editing one DatabaseObject inside a single fragment. The object arrives as a
 * serializable intent extra, is saved and restored with the instance state, and is handed out by
 * getObject. Only on first creation does createFragment build the fragment, which is added under a
 * fixed tag. Back-key releases are passed to that fragment when it implements BackClickListener.
 */
package app.ui.base;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvivia.logbook.R;

import app.model.DatabaseObject;

public abstract class ObjectActivity extends BaseActivity {

    private DatabaseObject object;

    @Override
    protected void setUpViews() {
        Log.d("AbsObjectActivity", "initInstance()");
        super.setUpViews();

        // Uses the same key as the saved instance state, so the intent and a restore both fill
        // this one field.
        object = (DatabaseObject) getIntent().getSerializableExtra("com.ixvivia.logbook.OBJECT_KEY");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d("AbsObjectActivity", "onSaveInstanceState()");

        outState.putSerializable("com.ixvivia.logbook.OBJECT_KEY", object);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d("AbsObjectActivity", "onRestoreInstanceState()");
        super.onRestoreInstanceState(savedInstanceState);

        object = (DatabaseObject) savedInstanceState.getSerializable("com.ixvivia.logbook.OBJECT_KEY");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("AbsObjectActivity", "onCreate()");

        Fragment fragment;
        super.onCreate(savedInstanceState);

        // A non-null bundle means the fragment manager recreates the earlier fragment itself.
        // Adding another here would put a second copy in the container.
        if (savedInstanceState == null) {
            fragment = createFragment();

            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.add(R.id.container, fragment, "FRAGMENT_TAG");
            trans.commit();
        }
    }

    protected abstract Fragment createFragment();

    protected DatabaseObject getObject() {
        Log.d("AbsObjectActivity", "getObject()");
        return object;
    }

    public interface BackClickListener {

        void onBackClicked();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d("AbsObjectActivity", "onKeyUp()");

        // Keys other than back keep the normal handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyUp(keyCode, event);

        // The tag must match the one used in onCreate. The method returns false even after the
        // fragment has handled back.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        if (fragment instanceof BackClickListener) {
            ((BackClickListener) fragment).onBackClicked();
        }
        return false;
    }
}

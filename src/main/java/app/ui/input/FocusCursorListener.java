package app.ui.input;

import android.view.View;
import android.widget.EditText;

/**
 * Moves the cursor to the end of the input field when it gains focus
 */
public class FocusCursorListener implements View.OnFocusChangeListener {
    private EditText editText;


    public FocusCursorListener(EditText editField) {
        this.editText = editField;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Put the cursor after the last character so newly typed digits append to the current
            // value.
            editText.setSelection(editText.getText().length());
        }
    }
}

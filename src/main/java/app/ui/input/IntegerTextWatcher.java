/*
 * Reformats an odometer reading as a grouped integer of up to 6 digits while the user types, and
 * stores the parsed value in the log entry. The listener is detached while the text is rewritten,
 * and the cursor is moved by the change in length.
 */
package app.ui.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import app.core.LocaleFormatter;
import app.model.LogEntry;

import java.text.DecimalFormat;

public class IntegerTextWatcher implements TextWatcher {
	private DecimalFormat formatter;
	private EditText input;
	private LogEntry target;

	private int maxDigits;
	private int fractionDigits;


	public IntegerTextWatcher(EditText input, LogEntry target) {
		this.input = input;
		this.target = target;
		maxDigits = 6;
		fractionDigits = 0;

		// Minimum and maximum fraction digits are both 0, so only whole numbers are shown.
		formatter = LocaleFormatter.getInstance(input.getContext()).createDecimalFormat(
				maxDigits, fractionDigits, fractionDigits);
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}


	@Override
	public void afterTextChanged(Editable s) {
		// Removed so setText below does not re-enter this watcher.
		input.removeTextChangedListener(this);
		try {
			int inilen = input.getText().length();
			int cursorPosition = input.getSelectionStart();
			String str = s.toString()
			              .replace(String.valueOf(formatter.getDecimalFormatSymbols().getGroupingSeparator()), "");
			// Extra digits are cut from the end: "1234567" keeps "123456".
			if (str.length() > maxDigits) {
				str = str.substring(0, maxDigits);
			}

			// Empty text fails to parse, so clearing the field logs an error and leaves the
			// entry's odometer unchanged.
			Double value = Double.parseDouble(str);
			String formatted = "";
			// Zero is shown as an empty field.
			if (value != 0) {
				formatted = formatter.format(value);
			}

			input.setText(formatted);

			int endlength = formatted.length();
			int selectionEndPos = cursorPosition + (endlength - inilen);

			if (selectionEndPos > 0 && selectionEndPos <= input.getText().length()) {
				input.setSelection(selectionEndPos);
			} else if (input.getText().length() != 0) {
				input.setSelection(input.getText().length() - 1);
			}


			// The value is only stored after the text and cursor have been updated.
			target.setOdometer(value.intValue());
		} catch (NumberFormatException nfe) {
			Log.e("TextWatcherInteger", "afterTextChanged: " + nfe.getLocalizedMessage());
		}

		input.addTextChangedListener(this);
	}
}

/*
 * Marks empty text views with their error message and clears the error once text is present, both
 * for single fields and for lists of them.
 */
package app.ui.input;

import android.widget.TextView;

import java.util.List;

public class FieldValidator {

	public static boolean validateField(ValidatedField field) {
		TextView view = field.getView();
		// Whitespace-only text counts as empty.
		int length = view.getText().toString().trim().length();

		if (length == 0) {
			view.setError(field.getErrorMessage());
			return false;
		} else if (view.getError() != null) {
			view.setError(null);
		}

		return true;
	}


	public static boolean validateAll(List<ValidatedField> fields) {
		boolean result = true;

		// Every field is checked without stopping early, so all empty fields show their error at
		// once.
		for (app.ui.input.ValidatedField field : fields) {
			if (!validateField(field)) {
				result = false;
			}
		}

		return result;
	}


	/**
	 * Same test as validateField without a result, for refreshing the error as the user types.
	 */
	public static void updateError(ValidatedField field) {
		TextView view = field.getView();
		int length = view.getText().toString().trim().length();

		if (length != 0) {
			if (view.getError() != null) {
				view.setError(null);
			}

		} else {
			view.setError(field.getErrorMessage());
		}
	}
}

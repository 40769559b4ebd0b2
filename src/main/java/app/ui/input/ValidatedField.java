/*
 * Pairs a text view with the error message that FieldValidator shows when the view is empty.
 */
package app.ui.input;

import android.widget.TextView;

public class ValidatedField {

	private TextView view;
	private String errorMessage;


	public ValidatedField(TextView view, String errorMessage) {
		this.view = view;
		this.errorMessage = errorMessage;
	}


	public String getErrorMessage() {
		return errorMessage;
	}


	public TextView getView() {
		return view;
	}
}

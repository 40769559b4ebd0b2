/*
 * Reformats a decimal amount while the user types, treating digits as entered from the right, as
 * on a cash register, and pushes the parsed value into a log entry or a line item. Each edit
 * strips grouping separators, normalizes the decimal separator, shifts the value by one place
 * according to how many fraction digits were typed, and writes the formatted text back. The cursor
 * is moved by the change in length. With a log entry, the paired secondary field is refreshed from
 * the entry's recalculated values.
 */
package app.ui.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import app.core.LocaleFormatter;
import app.format.EntryFormatter;
import app.model.LineItem;
import app.model.LogEntry;

import com.ixvivia.logbook.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class DecimalTextWatcher implements TextWatcher {
	/**
	 * Text before the edit, restored when the new text exceeds the allowed length.
	 */
	private String previousString;
	private DecimalFormat formatter;
	private EditText input;
	private EditText secondaryInput;
	private LineItem details;
	private String decimalSeparator;
	private String decimalPoint;

	private int integerDigits;
	private int fractionDigits;

	private LogEntry target;

	/**
	 * 10 to the power fractionDigits, used to turn a bare integer into the smallest unit; with 2
	 * digits, "7" becomes 0.07.
	 */
	private BigDecimal scale;


	public DecimalTextWatcher(EditText input,
	                          EditText secondaryInput,
	                          LogEntry target,
	                          int integerDigits,
	                          int fractionDigits,
	                          int previewFractionDigits) {
		this.input = input;
		this.secondaryInput = secondaryInput;
		this.target = target;
		this.details = null;
		this.integerDigits = integerDigits;
		this.fractionDigits = fractionDigits;
		this.scale = BigDecimal.valueOf(Math.pow(10, fractionDigits));
		this.formatter = LocaleFormatter.getInstance(this.input.getContext()).createDecimalFormat(
				this.integerDigits, this.fractionDigits, previewFractionDigits);
		this.decimalSeparator = String.valueOf(formatter.getDecimalFormatSymbols().getDecimalSeparator());
		// Double.parseDouble needs a dot, whatever the locale's separator.
		this.decimalPoint = ".";
	}


	/**
	 * Line-item variant, which writes only the amount and has no secondary field.
	 */
	public DecimalTextWatcher(EditText input,
	                          LineItem details,
	                          int integerDigits,
	                          int fractionDigits,
	                          int previewFractionDigits) {
		this.input = input;
		this.secondaryInput = null;
		this.target = null;
		this.details = details;
		this.integerDigits = integerDigits;
		this.fractionDigits = fractionDigits;
		this.scale = BigDecimal.valueOf(Math.pow(10, fractionDigits));
		this.formatter = LocaleFormatter.getInstance(this.input.getContext()).createDecimalFormat(
				this.integerDigits, this.fractionDigits, previewFractionDigits);
		this.decimalSeparator = String.valueOf(formatter.getDecimalFormatSymbols().getDecimalSeparator());
		this.decimalPoint = ".";
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		previousString = s.toString();
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}


	@Override
	public void afterTextChanged(Editable s) {
		// Unfocused fields are skipped, so text set programmatically, such as the secondary field
		// updated below, is not reformatted or fed back.
		if (!input.isFocused()) {
			return;
		}

		// Removed so the setText below does not call this watcher again, and re-added at the end.
		input.removeTextChangedListener(this);
		try {
			int inilen = input.getText().length();
			int cursorPosition = input.getSelectionStart();
			String str = s.toString()
			              .replace(String.valueOf(formatter.getDecimalFormatSymbols().getGroupingSeparator()), "")
			              .replace(decimalSeparator, decimalPoint);

			// Over integerDigits + fractionDigits + 1 characters (9 for 6 and 2), the edit is
			// discarded and the previous text is used.
			if (str.length() > integerDigits + fractionDigits + 1) {
				str = previousString
						.replace(String.valueOf(formatter.getDecimalFormatSymbols().getGroupingSeparator()), "")
						.replace(decimalSeparator, decimalPoint);
			}

			// Empty text, e.g. after deleting everything, counts as zero, so the value is cleared
			// along with the field.
			if (str.length() == 0) str = "0";
			BigDecimal bi = BigDecimal.valueOf(Double.parseDouble(str));
			int decimalPos = str.indexOf(decimalPoint);
			String fractionPart = str.substring(decimalPos + 1, str.length());

			// With no separator, digits count as smallest units: "7" gives 0.07 when
			// fractionDigits is 2.
			if (decimalPos == -1) {
				bi = bi.divide(scale, 5, RoundingMode.HALF_UP);
			} else if (fractionPart.length() != fractionDigits) {
				if (fractionPart.length() != fractionDigits - 1) {
					bi = bi.multiply(BigDecimal.TEN);
				} else {
					bi = bi.divide(BigDecimal.TEN, 5, RoundingMode.HALF_UP);
				}
			}

			String formatted = "";

			// Zero is shown as an empty field so the hint appears.
			if (bi.signum() != 0) {
				formatted = formatter.format(bi.doubleValue());
			}

			input.setText(formatted);

			int endlength = formatted.length();
			// Shifts the cursor by the change in length: "1.503" with the cursor at 5 becomes
			// "15.03", so the cursor stays at 5.
			int selectionEndPos = cursorPosition + (endlength - inilen);

			if (selectionEndPos > 0 && selectionEndPos <= input.getText().length()) {
				input.setSelection(selectionEndPos);
			} else if (input.getText().length() != 0) {
				// Out of range, the cursor is placed before the last character.
				input.setSelection(input.getText().length() - 1);
			}

			if (target != null) {
				switch (input.getId()) {
					// Unit price and quantity recompute the total, while a total recomputes the
					// unit price, and each case refreshes the secondary field from the entry.
					case R.id.cost:
						target.setUnitPrice(bi.doubleValue());
						target.updateTotal();
						secondaryInput.setText(EntryFormatter.getInstance(input.getContext()).formatFuelCount(target, true));
						break;

					case R.id.volume:
						target.setQuantity(bi.doubleValue());
						target.updateTotal();
						secondaryInput.setText(EntryFormatter.getInstance(input.getContext()).formatFuelCount(target, true));
						break;

					case R.id.total_cost:
						target.setTotalCost(bi.doubleValue());
						target.updateUnitPrice();
						secondaryInput.setText(EntryFormatter.getInstance(input.getContext()).formatDistanceValue(target, true));
						break;
				}
			}

			if (details != null) {
				switch (input.getId()) {
					case R.id.cost:
						// Only the cost field maps to the line item's amount.
						details.setAmount(bi.doubleValue());
						break;
				}
			}
		} catch (NumberFormatException nfe) {
			// Unparseable text, such as two separators, is logged and the field is left as typed;
			// the listener is still re-added below.
			Log.e("TextWatcherDecimal", "afterTextChanged: " + nfe.getLocalizedMessage());
		}

		input.addTextChangedListener(this);
	}
}

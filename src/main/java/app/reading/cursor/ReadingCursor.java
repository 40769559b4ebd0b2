/*
 * Reads the current row into a Quantity. The nameId column picks a title from StatisticsTitles,
 * and value is rounded half-up to three decimals; positions off any row give null.
 */
package app.reading.cursor;

import android.content.Context;
import android.database.Cursor;

import app.backup.ItemCursor;
import app.format.StatisticsTitles;
import app.model.Quantity;

import java.math.BigDecimal;

/**
 * Cursor that reads named quantity values.
 * 
 */
public class ReadingCursor extends ItemCursor<Quantity> {

	private Context context;

	public ReadingCursor(Context context, Cursor cursor) {
		super(cursor);
		this.context = context;
	}

	@Override
	public Quantity readItem() {
		if(isBeforeFirst() || isAfterLast()) {
			return null;
		}
		
		Quantity data = new Quantity();
		
		int dTypeId = getInt(getColumnIndex("nameId"));
		double value = getDouble(getColumnIndex("value"));
		
		// round to 3 digits
		BigDecimal rounded = new BigDecimal(value).setScale(3, BigDecimal.ROUND_HALF_UP);
		
		data.setName(StatisticsTitles.getInstance(context).getTitle(dTypeId));
		// BigDecimal keeps the double's exact binary value, so 12.34567 becomes 12.346.
		data.setAmount(rounded.doubleValue());
		
		return data;
	}
	
}

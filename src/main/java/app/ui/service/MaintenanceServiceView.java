/*
 * A row in a maintenance list that edits one line item: a service label, a delete icon and a cost
 * field. Cost typing goes through DecimalTextWatcher straight into the line item's amount. Clicks
 * on the label or the icon are passed on to a ServiceActionListener, together with the view that
 * was clicked.
 */
package app.ui.service;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.LocaleFormatter;
import app.model.LineItem;
import app.ui.input.DecimalTextWatcher;
import app.ui.input.FocusCursorListener;

import com.ixvivia.logbook.R;

import java.io.Serializable;

public class MaintenanceServiceView extends LinearLayout implements Serializable {
	private LineItem maintenanceDetails;
	private boolean hideDelete;

	private ServiceActionListener actionListener;


	public MaintenanceServiceView(Context context, LineItem maintenanceDetails, boolean hideDelete) {
		super(context);
		this.maintenanceDetails = maintenanceDetails;
		this.hideDelete = hideDelete;
		buildLayout();
	}


	private void buildLayout() {
		inflate(getContext(), R.layout.fragment_object_maintenance_service, this);

		TextView serviceView = findViewById(R.id.service);
		serviceView.setOnClickListener(clickListener);

		ImageView deleteView = findViewById(R.id.delete);
		if (hideDelete) {
			// INVISIBLE keeps the icon's space in the row, so rows with and without delete line
			// up.
			deleteView.setVisibility(View.INVISIBLE);
		} else {
			deleteView.setOnClickListener(clickListener);
		}

		EditText costInput = findViewById(R.id.cost);
		// Six integer and two fraction digits, always showing two decimals, for example "0.50".
		costInput.addTextChangedListener(new DecimalTextWatcher(costInput, maintenanceDetails, 6, 2, 2));
		// The hint is a formatted zero, which the watcher leaves visible by clearing the text at
		// zero.
		costInput.setHint(LocaleFormatter.getInstance(getContext()).formatCost(0, 2, 2));
		costInput.setOnFocusChangeListener(new FocusCursorListener(costInput));
	}


	/**
	 * Field initializers run before the constructor body, so buildLayout already sees this
	 * listener.
	 */
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (actionListener != null) {
				// The listener gets the clicked child, so it can tell the label from the delete
				// icon by id.
				actionListener.onAction(MaintenanceServiceView.this, v);
			}
		}
	};


	public LineItem getMaintenanceDetails() {
		return maintenanceDetails;
	}


	/**
	 * Only the reference returned by the getter changes; the cost watcher keeps writing to the
	 * line item given to the constructor.
	 */
	public void setMaintenanceDetails(LineItem maintenanceDetails) {
		this.maintenanceDetails = maintenanceDetails;
	}


	/**
	 * Overload that takes a ServiceActionListener, separate from the view's own click listener.
	 */
	public void setOnClickListener(ServiceActionListener listener) {
		actionListener = listener;
	}


	public interface ServiceActionListener {
		void onAction(MaintenanceServiceView serviceView, View view);
	}
}

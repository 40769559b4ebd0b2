/*
 * Holds a reminder's vehicle, date, odometer reading and Station category on top of the inherited
 * id and name, read and written through plain getters and setters.
 */
package app.model;

import java.util.Date;

public class Reminder extends DatabaseObject {
	
	private Vehicle vehicle;
	/**
	 * Stays null until setDate is called, unlike LogEntry, whose date starts at the current time.
	 */
	private Date date;
	private int odometer;
	private Station category;
	
	public Reminder( ) {
		
	}
	
	public Date getDate() {
		return date;
	}
	public int getOdometer() {
		return odometer;
	}
	public Station getCategory() {
		return category;
	}
	public Vehicle getVehicle() {
		return vehicle;
	}

	public void setRecord(LogEntry record) {
	}

	public void setLine(LineItem line) {
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setOdometer(int odometer) {
		this.odometer = odometer;
	}

	public void setTag(Fillup tag) {

	}

	public void setCategory(Station category) {
		this.category = category;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}
	
}

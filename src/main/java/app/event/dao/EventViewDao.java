/*
 * Builds and queries a chain of SQLite views that turn reminder settings into due events.
 * vEventBase pairs each reminder setting with its vehicle, service and latest matching
 * maintenance. vEventWithDates adds month arithmetic on the maintenance date, vEventWithReminders
 * derives the due date and due odometer, and Event numbers the rows. onCreate has to create the
 * views in that order because each one selects from the one before it. Reads go through BaseDao
 * under the view name Event, and queryByVehicle can narrow them to one vehicle.
 */
package app.event.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import app.backup.BaseDao;
import app.event.view.EventCursor;
import app.model.Vehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BaseColumns so the _id column name is at hand; the Event view computes its own _id.
 */
public class EventViewDao extends BaseDao implements EventDao, BaseColumns {

    public EventViewDao(Context context) {
        // Hands BaseDao the name of the top view built in onCreate.
        super(context, "Event");
    }

    @Override
    public String getSortColumn() {
        return "eventDate";
    }

    /**
     * Builds an optional where clause with matching bind arguments. With no filter, both stay
     * empty and are passed as null, so every event row comes back.
     */
    public EventCursor queryByVehicle(Vehicle vehicle) {
        StringBuilder selection = new StringBuilder();
        List<String> argsList = new ArrayList<String>();

        // id -1 means no vehicle filter
        if (vehicle.getId() != -1L) {
            selection.append("vehicleId").append(" = ?");
            argsList.add(Long.toString(vehicle.getId()));
        }

        // Rows are ordered by due date, then by due odometer. SQLite sorts nulls first in
        // ascending order, so reminders with no month check, whose eventDate is null, lead the
        // list and are ordered among themselves by odometer.
        return (EventCursor) super.queryEntities(null,
                (selection.length() > 0) ? selection.toString() : null,
                (!argsList.isEmpty()) ? argsList.toArray(new String[argsList.size()]) : null,
                "eventDate" + " asc" + ", " + "eventOdometer" + " asc", "", null);
    }

    @Override
    public EventCursor queryAll() {
        // Delegates to BaseDao's full read and casts the result to EventCursor, as queryByVehicle
        // does.
        return (EventCursor) super.queryAllEntities();
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact step from version 1 to 2 does anything; any other version pair returns
        // without change. The step replaces vEventBase and vEventWithReminders and leaves
        // vEventWithDates and Event as they are.
        if (oldVersion == 1 && newVersion == 2) {
            Log.d("EventViewDaoImpl", "view Event before update, versions: " + oldVersion + " => " + newVersion);

            // Both drops and both creates run in one transaction. If any statement throws, for
            // instance a drop of a view that does not exist, none of the four takes effect.
            db.beginTransaction();
            try {
                // drop view vEventBase
                db.execSQL("drop view " + "vEventBase");

                // create view vEventBase
                db.execSQL("create view vEventBase as "
                        + "\nselect v._id as vehicleId, v.name as vehicle, "
                        + "\ns._id as serviceId, s.name as service, "
                        + "\nm._id as maintenanceId, m.odometer as maintenanceOdometer, m.date maintenanceDate, "
                        + "\nrs._id as reminderSettingId, rs.month as reminderSettingMonth, rs.distance as reminderSettingDistance, rs.checkMonth as reminderSettingCheckMonth, rs.checkDistance as reminderSettingCheckDistance,"
                        + "\nmd._id as maintenanceDetailsId, ifnull(md.ignoreEvent, 0) as maintenanceDetailsIgnore "
                        + "\n-- use reminderSetting as the main table "
                        + "\n-- join all existing records in reminderSetting table to get list of all reminders "
                        + "\nfrom ReminderSetting as rs "
                        + "\n\tinner join Service as s "
                        + "\n\t\ton rs.serviceId = s._id "
                        + "\n\tinner join Vehicle as v "
                        + "\n\t\ton rs.vehicleId = v._id "
                        + "\n\tinner join Maintenance as m "
                        + "\n\t\ton m._id = ( "
                        + "\n\t\t\t-- get the latest service based on vehicleId and serviceId "
                        + "\n\t\t\tselect m._id as maintenanceId "
                        + "\n\t\t\tfrom MaintenanceDetail as md "
                        + "\n\t\t\t\tinner join Maintenance as m "
                        + "\n\t\t\t\t\ton md.maintenanceId = m._id "
                        + "\n\t\t\twhere md.serviceId = rs.serviceId "
                        + "\n\t\t\t\tand m.vehicleId = rs.vehicleId "
                        + "\n\t\t\torder by m.odometer desc "
                        + "\n\t\t\tlimit 1 "
                        + "\n\t\t) "
                        + "\n\tinner join MaintenanceDetail as md "
                        + "\n\t\ton md.maintenanceId = m._id "
                        + "\n\t\t\tand md.serviceId = rs.serviceId ");

                // drop view vEventWithReminders
                db.execSQL("drop view " + "vEventWithReminders");

                // create view vEventWithReminders
                db.execSQL("create view vEventWithReminders as "
                        + "\nselect "
                        + "\n--  logic when adding months: "
                        + "\n-- 1. maintenanceDate = 5.14.2014, need to remind in 3 months, => remindDate = 8.14.2014 "
                        + "\n-- 2. maintenanceDate = 5.31.2014, need to remind in 3 months, => remindDate = 8.30.2014 "
                        + "\n-- "
                        + "\n-- check if maintenance date day of month > max day in reminder month, "
                        + "\n-- if yes, set reminder date = reminder date end of month, "
                        + "\n-- if no, just add amount of months "
                        + "\ncase when reminderSettingCheckMonth is null or reminderSettingCheckMonth = 0 "
                        + "\n\tthen null "
                        + "\nelse "
                        + "\n\tcase when maintenanceDay > reminderEOMDay "
                        + "\n\t\tthen reminderEOM "
                        + "\n\t\telse strftime('%s', datetime(maintenanceDate, 'unixepoch', '+' || (reminderSettingMonth) || ' months')) "
                        + "\n\tend "
                        + "\nend as eventDate, "
                        + "\ncase when reminderSettingCheckDistance is null or reminderSettingCheckDistance = 0 "
                        + "\n\tthen null "
                        + "\nelse "
                        + "\n\tmaintenanceOdometer + reminderSettingDistance "
                        + "\nend as eventOdometer, "
                        + "\n* "
                        + "\nfrom vEventWithDates;");

                // Marks the work for commit only after all four statements succeed; an exception
                // skips this line and endTransaction rolls back.
                db.setTransactionSuccessful();

                Log.d("EventViewDaoImpl", "view Event updated, versions: " + oldVersion
                        + " => " + newVersion);
            } finally {
                // Runs on success and failure alike, committing or rolling back and then ending
                // the transaction.
                db.endTransaction();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // vEventBase has one row per reminder setting that has a past maintenance. The subquery
        // picks the Maintenance with the highest odometer among those of the setting's vehicle
        // that have a detail for the setting's service. The last join brings in that service's
        // detail row. Settings with no such maintenance, or whose vehicle or service row is
        // missing, drop out of the inner joins, and an unset ignoreEvent reads as 0.
        db.execSQL("create view vEventBase as "
                + "\nselect v._id as vehicleId, v.name as vehicle, "
                + "\ns._id as serviceId, s.name as service, "
                + "\nm._id as maintenanceId, m.odometer as maintenanceOdometer, m.date maintenanceDate, "
                + "\nrs._id as reminderSettingId, rs.month as reminderSettingMonth, rs.distance as reminderSettingDistance, rs.checkMonth as reminderSettingCheckMonth, rs.checkDistance as reminderSettingCheckDistance,"
                + "\nmd._id as maintenanceDetailsId, ifnull(md.ignoreEvent, 0) as maintenanceDetailsIgnore "
                + "\n-- use reminderSetting as the main table "
                + "\n-- join all existing records in reminderSetting table to get list of all reminders "
                + "\nfrom ReminderSetting as rs "
                + "\n\tinner join Service as s "
                + "\n\t\ton rs.serviceId = s._id " + "\n\tinner join Vehicle as v "
                + "\n\t\ton rs.vehicleId = v._id " + "\n\tinner join Maintenance as m "
                + "\n\t\ton m._id = ( "
                + "\n\t\t\t-- get the latest service based on vehicleId and serviceId "
                + "\n\t\t\tselect m._id as maintenanceId " + "\n\t\t\tfrom MaintenanceDetail as md "
                + "\n\t\t\t\tinner join Maintenance as m "
                + "\n\t\t\t\t\ton md.maintenanceId = m._id "
                + "\n\t\t\twhere md.serviceId = rs.serviceId "
                + "\n\t\t\t\tand m.vehicleId = rs.vehicleId "
                + "\n\t\t\torder by m.odometer desc " + "\n\t\t\tlimit 1 " + "\n\t\t) "
                + "\n\tinner join MaintenanceDetail as md " + "\n\t\ton md.maintenanceId = m._id "
                + "\n\t\t\tand md.serviceId = rs.serviceId ");

        // vEventWithDates reads maintenanceDate as Unix seconds in UTC. reminderEOM goes to the
        // start of the maintenance month, adds reminderSettingMonth + 1 months and steps back one
        // day. That lands on the last day of the month reminderSettingMonth months later; for a
        // 3-month setting it is the last day of the third month after. The %d columns are
        // two-digit day strings such as 05 or 31.
        db.execSQL("create view vEventWithDates as "
                + "\nselect"
                + "\n-- add new fields "
                + "\nstrftime('%d', date(maintenanceDate, 'unixepoch')) as maintenanceDay,"
                + "\nstrftime('%s', date(maintenanceDate, 'unixepoch', 'start of month')) as maintenanceSOM,"
                + "\nstrftime('%s', date(maintenanceDate, 'unixepoch', 'start of month', '+1 months', '-1 days')) as maintenanceEOM,"
                + "\nstrftime('%d', date(maintenanceDate, 'unixepoch', 'start of month', '+1 months', '-1 days')) as maintenanceEOMDay,"
                + "\nstrftime('%s', date(maintenanceDate, 'unixepoch', 'start of month', '+' || (reminderSettingMonth + 1) || ' months', '-1 days')) as reminderEOM, "
                + "\nstrftime('%d', date(maintenanceDate, 'unixepoch', 'start of month', '+' || (reminderSettingMonth + 1) || ' months', '-1 days')) as reminderEOMDay, "
                + "\n* " + "\nfrom vEventBase; ");

        // eventDate is set only when the month check is on. If the maintenance day is past the
        // last day of the target month, eventDate takes that month end; otherwise it adds the
        // months to the full timestamp and keeps the time of day. The clamp is needed because
        // SQLite's month modifier rolls an overflowing day into the next month, so day 31 with a
        // 30-day target month gives day 30. Both days are two-digit strings, so the text
        // comparison matches the numeric one. eventOdometer needs the distance check, e.g. 50000 +
        // 10000 = 60000.
        db.execSQL("create view vEventWithReminders as "
                + "\nselect "
                + "\n--  logic when adding months: "
                + "\n-- 1. maintenanceDate = 5.14.2014, need to remind in 3 months, => remindDate = 8.14.2014 "
                + "\n-- 2. maintenanceDate = 5.31.2014, need to remind in 3 months, => remindDate = 8.30.2014 "
                + "\n-- "
                + "\n-- check if maintenance date day of month > max day in reminder month, "
                + "\n-- if yes, set reminder date = reminder date end of month, "
                + "\n-- if no, just add amount of months "
                + "\ncase when reminderSettingCheckMonth is null or reminderSettingCheckMonth = 0 "
                + "\n\tthen null "
                + "\nelse "
                + "\n\tcase when maintenanceDay > reminderEOMDay "
                + "\n\t\tthen reminderEOM "
                + "\n\t\telse strftime('%s', datetime(maintenanceDate, 'unixepoch', '+' || (reminderSettingMonth) || ' months')) "
                + "\n\tend " + "\nend as eventDate, "
                + "\ncase when reminderSettingCheckDistance is null or reminderSettingCheckDistance = 0 "
                + "\n\tthen null " + "\nelse "
                + "\n\tmaintenanceOdometer + reminderSettingDistance " + "\nend as eventOdometer, "
                + "\n* " + "\nfrom vEventWithDates;");

        // _id counts the rows that come no later than this row in the order of maintenanceId, then
        // maintenanceDetailsId. For example, rows (1,1), (1,3) and (2,2) get 1, 2 and 3. Every row
        // rescans the whole view to get its count.
        db.execSQL("create view Event as "
                + "\nselect (select count(0) "
                + "\n                from vEventWithReminders t1 "
                + "\n                where t1.maintenanceId < t2.maintenanceId or t1.maintenanceId = t2.maintenanceId and t1.maintenanceDetailsId <= t2.maintenanceDetailsId "
                + "\n) as _id, * from vEventWithReminders t2");

        Log.d("EventViewDaoImpl", "view Event created");
    }
}

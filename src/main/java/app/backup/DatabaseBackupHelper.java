/*
 * Backs up the app's tables to a single-line JSON file and restores them from one. Two AsyncTask
 * wrappers run either job off the main thread and show the resulting message as a toast. Backup
 * gathers each exporting DAO's rows, plus a details header (time, database version 4, app
 * version), through buildBackupJson. It then writes them to internal storage or to an external
 * directory resolved by getBackupDirectory. Restore reads the file back, replaces each listed
 * table's rows inside one transaction, and migrates older data through upgradeDatabase before
 * committing.
 */
package app.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.ixvivia.logbook.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppRatingHelper;

public class DatabaseBackupHelper {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static DatabaseBackupHelper instance = null;
    private Context context;

    private DatabaseBackupHelper(Context context) {
        // Stores the application context, so the long-lived singleton keeps no reference to the
        // Activity or other short-lived context it was first given.
        this.context = context.getApplicationContext();
    }

    /**
     * Later calls return the first instance whatever context they pass; the argument matters only
     * on the first call.
     */
    public static DatabaseBackupHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseBackupHelper(context);
        }
        return instance;
    }

     /**
      * Runs every step between the two versions: the one at version 2 and the one at version 4, so
      * a backup at version 1 restored at version 4 gets both.
      */
     private void upgradeDatabase(SQLiteDatabase db, int backupDbVersion, int currentDbVersion) {
         // Example: a backup at version 3 fails this test, because 3 is not below 2, but passes
         // the next one, so only the notes step runs.
         if (backupDbVersion < 2 && currentDbVersion >= 2) {
             updateReminderSettings(db);
         }
         if (backupDbVersion < 4 && currentDbVersion >= 4) {
             updateVehicleNotes(db);
         }
     }

    /**
     * Sets both check flags to 1 on every ReminderSetting row, turning them on for data restored
     * from a version 1 backup.
     */
    private void updateReminderSettings(SQLiteDatabase db) {
        db.execSQL("update ReminderSetting set checkMonth = 1");
        db.execSQL("update ReminderSetting set checkDistance = 1");
        Log.d("DatabaseBackupHelper", "restore : table ReminderSetting updated");
    }

    private void updateVehicleNotes(SQLiteDatabase db) {
        // Replaces null notes with an empty string in Vehicle and then Maintenance; rows that
        // already have notes keep them.
        db.execSQL("update Vehicle set notes = ''  where notes isnull");
        Log.d("DatabaseBackupHelper", "restore : table Vehicle updated");

        db.execSQL("update Maintenance set notes = ''  where notes isnull");
        Log.d("DatabaseBackupHelper", "restore : table Maintenance updated");
    }

    /**
     * Expects three string parameters in order: the location kind as understood by
     * getBackupDirectory, the subdirectory and the file name.
     */
    public static class RestoreTask extends AsyncTask<String, Void, String> {
        private Context context;

        public RestoreTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... pathToDir) {
            try {
                DatabaseBackupHelper
                        .getInstance(context)
                        .restore(pathToDir[0], pathToDir[1], pathToDir[2]);
                // Errors inside restore's transaction, or in reading the file, are rethrown, so
                // this message means the restore was committed.
                return context.getString(R.string.restore_completed);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Thrown by getBackupFile when the named file isn't in the resolved directory;
                // this clause must come before the IOException one, since FileNotFoundException is
                // its subclass.
                return context.getString(R.string.restore_backup_file_not_found);
            } catch (JSONException | IOException | RuntimeException e) {
                e.printStackTrace();
                return context.getString(R.string.restore_failed);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the toast is shown here rather than in doInBackground.
            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
        }
    }

    public static class BackupTask extends AsyncTask<String, Void, String> {
        private Context context;

        public BackupTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... pathToDir) {
            try {
                DatabaseBackupHelper
                        .getInstance(context)
                        .backup(pathToDir[0], pathToDir[1], pathToDir[2]);
                // Builds a display path from the storage label, app name, subdirectory and file
                // name joined with backslashes; it is only shown to the user, and for INTERNAL it
                // still names the subdirectory although backup ignores it.
                return context.getString(R.string.backup_completed) + ": "
                        + context.getString(R.string.storage) + "\\"
                        + DatabaseBackupHelper.getInstance(context).getAppName()
                        + "\\" + pathToDir[1] + "\\" + pathToDir[2];
            } catch (JSONException e) {
                // A JSON error falls through to the generic failure message below.
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Raised when the output file can't be opened for writing.
                return context.getString(R.string.backup_unable_to_write);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return context.getString(R.string.backup_failed);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the whole JSON in memory before opening the output, so a JSON error throws before any
     * existing file is opened and truncated. INTERNAL writes by name only, ignoring subDir, into
     * the same directory getBackupDirectory returns for INTERNAL, so listing and restore find the
     * file.
     */
    public void backup(String backupDir, String subDir,  String fileName) throws FileNotFoundException, JSONException {
        OutputStream output = null;
        PrintWriter writer = null;

        JSONObject obj = buildBackupJson();

        // create file in application's inner storage
        if("INTERNAL".equals(backupDir)) {
            // MODE_PRIVATE replaces an existing file of the same name rather than appending to it.
            output = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        } else {
            // backup to external storage (Public or Private directory)
            File savedFile = new File(getBackupDirectory(backupDir, subDir), fileName);
            output = new FileOutputStream(savedFile);
        }

        try {
            writer = new PrintWriter(output);
            // JSONObject.toString() emits no line breaks, so the file holds a single line followed
            // by println's separator.
            writer.println(obj.toString());
            writer.flush();

            Log.d("DatabaseBackupHelper", "backup : completed");
        } finally {
            if (writer != null) {
                // Closing the writer also closes the underlying output stream.
                writer.close();
            }
        }
    }

    /**
     * Each DAO adds a top-level key named after its table, holding its exported rows, and appends
     * that name to the tables array in list order, which restore follows. The result holds a
     * backupDetails object, one array per table and the tables array.
     */
    public JSONObject buildBackupJson() throws JSONException {
        List<JsonExportDao> daoList = new ArrayList<>();
        daoList.add(DaoFactory.getInstance(context).createReminderSettingDao());
        daoList.add(DaoFactory.getInstance(context).createMaintenanceDetailDao());
        daoList.add(DaoFactory.getInstance(context).createMaintenanceDao());
        daoList.add(DaoFactory.getInstance(context).createVehicleDao());
        daoList.add(DaoFactory.getInstance(context).createServiceDao());
        daoList.add(DaoFactory.getInstance(context).createLocationDao());
        daoList.add(DaoFactory.getInstance(context).createPaymentTypeDao());
        daoList.add(DaoFactory.getInstance(context).createFuelTypeDao());

        JSONObject bigObj = new JSONObject();
        JSONObject backupDetail = new JSONObject();
        // getTime gives milliseconds since the epoch, which restore turns back into a Date.
        backupDetail.put("backupDate", new Date().getTime()); // UNIX time
        // Restore treats 4 as the current version and migrates anything else, so this value and
        // restore's 4 must change together.
        backupDetail.put("dbVersion", 4);
        backupDetail.put("appVersion", AppRatingHelper.getVersionCode(context));
        bigObj.put("backupDetails", backupDetail);

        JSONArray tablesArrayObj = new JSONArray();
        for(JsonExportDao dao : daoList) {
            bigObj.put(dao.getTableName(), dao.exportAll());
            tablesArrayObj.put(dao.getTableName());
        }
        bigObj.put("tables", tablesArrayObj);

        return bigObj;
    }

    /**
     * The missing-file exception lets RestoreTask show its own not-found message instead of the
     * generic failure.
     */
    public File getBackupFile(File backupDir, String fileName) throws FileNotFoundException {
        File backupFile = new File(backupDir, fileName);
        if (!backupFile.exists()) {
            throw new FileNotFoundException();
        }

        Log.d("DatabaseBackupHelper", "getBackupFile(): " + backupFile.getAbsolutePath());

        return backupFile;
    }

    public List<String> listBackupFiles(String BackupDir, String SubDir) {
        FilenameFilter filefilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // Lowercasing makes the match case-insensitive, so "a.BAK" is listed too.
                return name.toLowerCase().endsWith(".bak");
            }
        };

        File fDir = getBackupDirectory(BackupDir, SubDir);
        // A directory that can't be made or read lists no files.
        String[] names = fDir == null ? null : fDir.list(filefilter);
        // Arrays.asList wraps the array in a fixed-size list, which Collections.reverse can still
        // reorder in place.
        List<String> abcd = names == null ? new ArrayList<String>() : Arrays.asList(names);
        // Reverses whatever order File.list returned; the platform does not guarantee that order.
        Collections.reverse(abcd);
        return abcd;
    }

    /**
     * Unknown location kinds fall back to the internal files directory, where SubDir is not used.
     * Returns null when external storage is absent or the directory can be neither created nor
     * found.
     */
    public File getBackupDirectory(String BackupDir, String SubDir) {
        File dir;

        switch (BackupDir) {
            case "INTERNAL":
            default:
                dir = context.getFilesDir();
                break;
            case "EXTERNAL_PRIVATE":
                File external = context.getExternalFilesDir(null);
                // No external storage mounted: there is no such directory.
                if (external == null) {
                    return null;
                }
                dir = new File(external.toString() + File.separator + SubDir);
                break;
            case "EXTERNAL_PUBLIC":
                // A folder named after the app, with SubDir inside it, under the shared external
                // storage root.
                dir = Environment.getExternalStoragePublicDirectory(getAppName()
                        + File.separator + SubDir);
        }

        // mkdirs returns false when the directory already exists, so isDirectory covers that case;
        // a plain file at this path yields null.
        if (dir.mkdirs() || dir.isDirectory()) {
            return dir;
        }

        return null;
    }

    public String getAppName() {
        return context.getString(R.string.app_name);
    }

    /**
     * A missing file or unparsable JSON throws before the database is opened. Any failure inside
     * the transaction rolls back every table and is rethrown.
     */
    public void restore(String backupDir, String subDir, String fileName) throws IOException, JSONException {
        // The file's existence is checked before anything is read or any table is cleared.
        File fileToBeRestored = getBackupFile(getBackupDirectory(backupDir, subDir), fileName);

        StringBuilder text = new StringBuilder();
        BufferedReader br = null;
        try {
            String line;
            try {
                br = new BufferedReader(new FileReader(fileToBeRestored));
                while ((line = br.readLine()) != null) {
                    // readLine drops line breaks; backup writes a single line, so the joined text
                    // parses unchanged.
                    text.append(line);
                }
                JSONObject bigObj = new JSONObject(text.toString());

                JSONObject backupDetails = bigObj.getJSONObject("backupDetails");
                Date backupDate = new Date(backupDetails.getLong("backupDate"));
                int appVersion = backupDetails.getInt("appVersion");
                // A missing key throws JSONException here, before the database is opened.
                int dbVersion = backupDetails.getInt("dbVersion");

                SQLiteDatabase db = DatabaseHelperHolder.getInstance(context).getWritableDatabase();
                try {
                    db.beginTransaction();
                    Log.d("DatabaseBackupHelper", "restore : transaction started");

                    JSONArray tables = bigObj.getJSONArray("tables");
                    for (int i = 0; i < tables.length(); i++) {
                        String tableName = tables.getString(i);
                        // A name listed in tables but without its own key is skipped, so that
                        // table keeps its current rows.
                        if (bigObj.has(tableName)) {
                            // Clears the table first, so it ends up holding only the backup's
                            // rows; the transaction undoes the delete if anything later fails.
                            int rows = db.delete(tableName, null, null);
                            Log.d("DatabaseBackupHelper", "restore : " + tableName + " " + rows + " record(s) deleted");

                            JSONArray tableObj = bigObj.getJSONArray(tableName);
                            for (int j = 0; j < tableObj.length(); j++) {
                                JSONObject recordObj = tableObj.getJSONObject(j);

                                ContentValues cv = new ContentValues();
                                JSONArray columns = recordObj.names();
                                for (int k = 0; k < columns.length(); k++) {
                                    // Each value is stored in its string form from getString (a
                                    // JSON number 5 becomes "5"), and SQLite's column affinity
                                    // decides how it is kept.
                                    cv.put(columns.getString(k), recordObj.getString(columns.getString(k)));
                                }

                                db.insert(tableName, null, cv);
                            }

                            Log.d("DatabaseBackupHelper", "restore : " + tableName + " " + tableObj.length() + " record(s) restored");
                        } else {
                            Log.d("DatabaseBackupHelper", "restore : " + tableName + " table doesn't exist " +
                                    "in json file, table skipped");
                        }

                    }

                    // migrate restored data when the backup was made with another database version
                    if (dbVersion != 4) {
                        Log.d("DatabaseBackupHelper", "restore : before update, current db version = 4" +
                                ", backup db version = " + dbVersion);

                        // Example: a version 2 backup runs only the notes step, since the first
                        // check needs a version below 2.
                        upgradeDatabase(db, dbVersion, 4);

                        Log.d("DatabaseBackupHelper", "restore : data updated, current db version = 4" +
                                ", backup db version = " + dbVersion);
                    }

                    // Without this call endTransaction rolls back, so a commit happens only after
                    // every table and the migration finish without an exception.
                    db.setTransactionSuccessful();
                    Log.d("DatabaseBackupHelper", "restore : transaction committed");

                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrown so RestoreTask shows the failure message; Java's precise rethrow
                    // lets this pass under the declared IOException and JSONException.
                    throw e;
                } finally {
                    db.endTransaction();
                }
                // Reached only when the transaction block finished without an exception.
                db.close();
                Log.d("DatabaseBackupHelper", "restore : db connection closed");

            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        } finally {
            // br stays null when the FileReader could not be opened; a close error is only logged,
            // so it doesn't replace the result or the original exception.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Writes each recording to two JSON files on a single background thread, one with the core samples
 * and a "-RV" copy that also carries rotation vector values. Callers start the thread, call
 * prepareHandler, then queue tasks. TASK_CREATE names both files from a start time and writes
 * their headers. Each TASK_WRITE_RECORD appends one sample object to both files, and
 * TASK_WRITE_LAST_LINE closes the JSON. Messages are handled one at a time in queue order, so the
 * comma bookkeeping in mFirstRecordWritten needs no locking.
 */
package com.belrivan.bico.io.file;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.objects.HighIntervalRecordObject;
import com.belrivan.bico.utilities.DateCollectorUtilities;
import com.belrivan.bico.utilities.FileUtilities;
import com.belrivan.bico.utilities.MathUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Saves recording data into JSON files.
 */
public class HighIntervalWriterThread extends HandlerThread {
    private static final String TAG = "HighIntervalWriterThread";

    /**
     * Appended to the path of the app's external files directory; the rotation vector folder is
     * nested one level below this one.
     */
    public static final String FILE_STORAGE_LOCATION = "/Jepster/HighInterval";
    public static final String FILE_STORAGE_LOCATION_ROTATION_VECTOR = "/Jepster/HighInterval/RotationVector";

    // Constants
    final String FORMAT_STRING = "\t\"%s\":\"%s\",";
    /**
     * Unlike FORMAT_STRING, the value is not quoted. RECINTSECS with 0.25 gives
     * \t"RECINTSECS":0.25, and the trailing comma is always written.
     */
    final String FORMAT_VALUE = "\t\"%s\":%s,";

    final String ONE_TAB = "\t";
    final String TWO_TABS = "\t\t";
    final String THREE_TABS = "\t\t\t";

    public static final String TASK = "task";

    /**
     * These codes are Message.what values read by the callback in prepareHandler. TASK_DEFAULT,
     * and any code not listed, reaches the default branch and does nothing.
     */
    public static final int TASK_CREATE = 0;
    public static final int TASK_WRITE_RECORD = 1;
    public static final int TASK_WRITE_LAST_LINE = 2;
    public static final int TASK_STOP_SERVICE = 5;
    public static final int TASK_DELETE_FILE = 6;
    public static final int TASK_DEFAULT = 9;

    final String RIDE = "RIDE";
    final String STARTTIME = "STARTTIME";
    final String RECINTSECS = "RECINTSECS";
    final String DEVICETYPE = "DEVICETYPE";
    final String IDENTIFIER = "IDENTIFIER";
    final String SAMPLES = "SAMPLES";
    final String TAGS = "TAGS";

    final String ATHLETE = "Athlete";
    final String DATA = "Data";
    final String SPORT = "Sport";
    final String WORKOUT_CODE = "Workout Code";

    final String SECS = "SECS";
    final String KM = "KM";
    final String KPH = "KPH";
    final String WATTS = "WATTS";
    final String HR = "HR";
    final String CAD = "CAD";
    final String NM = "NM";
    final String ALT = "ALT";
    final String LAT = "LAT";
    final String LON = "LON";
    final String LRBALANCE = "LRBALANCE";
    final String LTE = "LTE";
    final String RTE = "RTE";
    final String LPS = "LPS";
    final String RPS = "RPS";

    // Members
    private Handler mHandler;
    private Context mContext;
    /**
     * Stays null until createFile runs. Every writer skips a null file, so records queued before
     * TASK_CREATE are dropped.
     */
    private File mFile = null;
    private String mFileName = "";
    private File mFileRotationVector = null;
    private String mFileNameRotationVector = "";
    /**
     * False until the first record has been appended to both files. The record writer reads it to
     * decide whether a separating comma is needed.
     */
    private boolean mFirstRecordWritten;

    public HighIntervalWriterThread(Context context) {
        super(TAG);
        mContext = context;
    }

    /**
     * Needs prepareHandler to have run first; otherwise mHandler is null and this throws.
     */
    public void queueTask(int task, Object data) {
        mHandler.obtainMessage(task, data).sendToTarget();
    }

    /**
     * getLooper returns a looper only once the thread is running, so call start() before this
     * method.
     */
    public void prepareHandler() {
        mHandler = (new Handler(getLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case TASK_CREATE:
                        // obj must be a boxed Long holding epoch milliseconds; any other type
                        // throws ClassCastException on this thread.
                        long time = (long) msg.obj;
                        createFile(time);
                        break;
                    case TASK_WRITE_RECORD:
                        HighIntervalRecordObject record = (HighIntervalRecordObject) msg.obj;
                        writeRecordToFiles(record);
                        break;
                    case TASK_WRITE_LAST_LINE:
                        writeLastLineToFiles();
                        break;
                    // Looper.quit drops any messages still queued, so TASK_WRITE_LAST_LINE has to
                    // be queued before this task for the files to end as valid JSON.
                    case TASK_STOP_SERVICE:
                        mContext = null;
                        quit();
                        break;
                    case TASK_DELETE_FILE:
                        deleteFiles();
                        break;

                    default:
                        break;
                }

                return true;
            }
        }));
    }

    // Creates the file
    public void createFile(long time) {
        if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
            // The files are built only when neither exists yet, so a second TASK_CREATE leaves the
            // current pair and their headers as they are.
            if (mFile == null && mFileRotationVector == null) {
                // No record has been written to the new files yet.
                mFirstRecordWritten = false;
                // Get working directory
                File downloadsFolder = JepsterManager.getAppContext().getExternalFilesDir(null);
                // mkdirs returns false if the folder already exists; the result is not checked.
                File folder = new File(downloadsFolder.getAbsolutePath() + FILE_STORAGE_LOCATION);
                folder.mkdirs();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(time);
                // The name uses the device's local time zone, because the Calendar is not switched
                // to UTC until writeHeaderDataToFile runs. MONTH gets + 1 because Calendar months
                // start at 0.
                mFileName = cal.get(Calendar.YEAR) + "-" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.MONTH) + 1) + "-" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.DAY_OF_MONTH)) + "-" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.HOUR_OF_DAY)) + "-" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.MINUTE)) + "-" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.SECOND)) + ".json";
                mFile = new File(folder, mFileName);

                File folderRotationVector = new File(downloadsFolder.getAbsolutePath() + FILE_STORAGE_LOCATION_ROTATION_VECTOR);
                folderRotationVector.mkdirs();
                mFileNameRotationVector = cal.get(Calendar.YEAR) + "-" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.MONTH) + 1) + "-" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.DAY_OF_MONTH)) + "-" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.HOUR_OF_DAY)) + "-" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.MINUTE)) + "-" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.SECOND)) + "-RV.json";
                mFileRotationVector = new File(folderRotationVector, mFileNameRotationVector);

                // writeHeaderDataToFile sets this same Calendar to UTC. Both names are already
                // built by this point, so they keep local time while both headers show UTC.
                writeHeaderDataToFile(cal, mFile);
                writeHeaderDataToFile(cal, mFileRotationVector);
            }
        }

    }

    // Writes the JSON header with the ride's start time (UTC) and opens the samples array.
    public void writeHeaderDataToFile(Calendar cal, File file) {
        if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
            if (file != null) {
                try {
                    // This changes the caller's Calendar. Reading the fields after the change
                    // gives UTC values: a local time of 14:05 at UTC+2 is written as 12:05 UTC.
                    cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String dateTime = cal.get(Calendar.YEAR) + "/" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.MONTH) + 1) + "/" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.DAY_OF_MONTH)) + " " + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.HOUR_OF_DAY)) + ":" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.MINUTE)) + ":" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.SECOND)) + " " + "UTC";
                    BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));
                    bw.append("{");
                    bw.newLine();
                    bw.write(ONE_TAB);
                    bw.write("\"RIDE\":{");
                    bw.newLine();
                    bw.write(ONE_TAB + String.format(FORMAT_STRING, STARTTIME, dateTime));
                    bw.newLine();
                    // String.format with %s turns 0.25 into "0.25", which is the spacing in
                    // seconds recorded in the header.
                    bw.write(ONE_TAB + String.format(FORMAT_VALUE, RECINTSECS, 0.25));
                    bw.newLine();
                    bw.write(ONE_TAB + String.format(FORMAT_STRING, DEVICETYPE, "Jepster"));
                    bw.newLine();
                    bw.write(ONE_TAB + String.format(FORMAT_STRING, IDENTIFIER, ""));
                    bw.newLine();
                    // TAGS is closed with "}," so that SAMPLES can follow it. SAMPLES is the last
                    // member of RIDE, and writeLastLineToFile closes it.
                    bw.write(TWO_TABS + "\"" + TAGS + "\":{");
                    bw.newLine();
                    bw.write(THREE_TABS + "\"Sport\": \"Bike\"");
                    bw.newLine();
                    bw.write(TWO_TABS + "},");
                    bw.newLine();
                    // The file is left inside the open SAMPLES array; records are appended after
                    // it.
                    bw.write(TWO_TABS + "\"SAMPLES\":[");
                    bw.newLine();
                    bw.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Writes the record to the data file and to the rotation vector file.
    public void writeRecordToFiles(HighIntervalRecordObject record) {
        // Write data to file
        writeRecordToFile(record, mFile, false, mFirstRecordWritten);
        // Write the rotation vector data to its own file.
        writeRecordToFile(record, mFileRotationVector, true, mFirstRecordWritten);
        // Each record (in JSON) is separated by a comma.
        if (!mFirstRecordWritten) {
            mFirstRecordWritten = true;
        }
    }

    /**
     * Both writeRecordToFiles calls pass the same flag value, because the field is only set to
     * true after the second call.
     */
    public void writeRecordToFile(HighIntervalRecordObject record, File file, boolean writeRotationVector, boolean firstRecordWritten) {
        if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
            if (file != null) {
                try {
                    BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));

                    // The comma is written before each record after the first, never after one, so
                    // the array ends without a trailing comma. On an IOException the record is
                    // lost, but the flag still turns true.
                    if (mFirstRecordWritten) {
                        bw.append(",");
                        bw.newLine();
                    }
                    // Timer milliseconds are turned into seconds: 1250 ms gives 1.25.
                    bw.append(THREE_TABS + "{ \"" + SECS + "\":" + (record.getTimerTime() / 1000.0));
                    // Metres are turned into kilometres before roundDecimal is applied with 6
                    // places: 12345 m gives 12.345.
                    bw.append(", \"" + KM + "\":" + MathUtilities.roundDecimal((record.getDistance() / 1000.0), 6));

                    // NaN readings leave the key out of the sample, so getValue never changes a
                    // value in these guarded branches.
                    if (!Double.isNaN(record.getPower())) {
                        bw.append(", \"" + WATTS + "\":" + MathUtilities.roundDecimal(getValue(record.getPower()), 3));
                    }

                    if (!Double.isNaN(record.getLeftRightBalance())) {
                        bw.append(", \"" + LRBALANCE + "\":" + getValue(record.getLeftRightBalance()));
                    }

                    if (!Double.isNaN(record.getCadence())) {
                        bw.append(", \"" + CAD + "\":" + getValue(record.getCadence()));
                    }

                    if (!Double.isNaN(record.getSpeed())) {
                        bw.append(", \"" + KPH + "\":" + getValue(record.getSpeed()));
                    }

                    if (!Double.isNaN(record.getHeartRate())) {
                        bw.append(", \"" + HR + "\":" + getValue(record.getHeartRate()));
                    }

                    // Only the "-RV" file gets these keys, and only when X is not NaN. If Y, Z or
                    // W is NaN, getValue writes 0 for it.
                    if (writeRotationVector) {
                        if (!Double.isNaN(record.getRotationVectorX())) {
                            bw.append(", \"RVX\":" + getValue(record.getRotationVectorX()));
                            bw.append(", \"RVY\":" + getValue(record.getRotationVectorY()));
                            bw.append(", \"RVZ\":" + getValue(record.getRotationVectorZ()));
                            bw.append(", \"RVW\":" + getValue(record.getRotationVectorW()));
                        }
                    }

                    // No newline is written here; the next record's comma or the closing lines add
                    // it.
                    bw.append(" }");
                    bw.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Has to come after the last record: the lines closing the array, RIDE and the root object are
     * appended to whatever is already in each file.
     */
    public void writeLastLineToFiles() {
        writeLastLineToFile(mFile);
        writeLastLineToFile(mFileRotationVector);
    }

    // Writes the closing lines of the file
    public void writeLastLineToFile(File file) {
        if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
            if (file != null) {
                try {
                    BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));
                    // The newline ends the last record, which was written without one. The "]"
                    // closes SAMPLES, and the two "}" close RIDE and the root object.
                    bw.newLine();
                    bw.append("        ]");
                    bw.newLine();
                    bw.append("    }");
                    bw.newLine();
                    bw.append("}");
                    bw.newLine();
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * mFile and mFileRotationVector keep their File objects after deletion, so createFile sees
     * them as non-null and skips building a new pair.
     */
    public void deleteFiles() {
        deleteFile(mFile);
        deleteFile(mFileRotationVector);
    }

    public void deleteFile(File file) {
        if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
            if (file != null) {
                // The boolean returned by delete is ignored.
                file.delete();
            }
        }
    }

    // gets the value of a currently reading or 0 if the reading returns NaN
    public double getValue(double value) {
        // A NaN reading becomes 0, so a sample never contains NaN, which JSON cannot represent.
        if (Double.isNaN(value)) {
            value = 0;
        }
        return value;
    }
}

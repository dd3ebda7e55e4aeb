/*
 * Keeps a JSON log file on a background thread: it writes a header with a UTC date, then appends
 * one object per log entry inside the LOGS array, and finally closes it. Callers start the thread,
 * call prepareHandler, then queue tasks; messages run one at a time in order. The file is created
 * either by TASK_CREATE or lazily by the first TASK_WRITE_LOG, and TASK_DELETE_FILE removes it so
 * the next entry starts a new file.
 */
package com.belrivan.bico.io.file;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.objects.LogObject;
import com.belrivan.bico.utilities.DateCollectorUtilities;
import com.belrivan.bico.utilities.FileUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

public class LogWriterThread extends HandlerThread {
    private static final String TAG = "LogWriterThread";

    /**
     * Appended to the path of the external files directory returned by
     * JepsterManager.getAppContext().
     */
    public static final String FILE_STORAGE_LOCATION = "/Jepster/Log";

    // Constants
    final String ONE_TAB = "\t";
    final String TWO_TABS = "\t\t";
    final String THREE_TABS = "\t\t\t";

    public static final String TASK = "task";

    /**
     * Message.what codes handled in prepareHandler. Codes that are not listed, including
     * TASK_DEFAULT, are ignored.
     */
    public static final int TASK_CREATE = 0;
    public static final int TASK_WRITE_LOG = 1;
    public static final int TASK_WRITE_LAST_LINE = 2;
    public static final int TASK_STOP_SERVICE = 5;
    public static final int TASK_DELETE_FILE = 6;
    public static final int TASK_DEFAULT = 9;

    // Members
    private Handler mHandler;
    private Context mContext;
    private File mFile = null;
    private String mFileName = "";
    /**
     * Set back to false each time a new file is created, so the first entry in every file gets no
     * leading comma.
     */
    private boolean mFirstRecordWritten;

    public LogWriterThread(Context context) {
        super(TAG);
        mContext = context;
    }

    /**
     * Throws if prepareHandler has not set mHandler yet.
     */
    public void queueTask(int task, Object data) {
        mHandler.obtainMessage(task, data).sendToTarget();
    }

    /**
     * The thread must already be started, because getLooper returns a looper only for a running
     * thread.
     */
    public void prepareHandler() {
        mHandler = (new Handler(getLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case TASK_CREATE:
                        // obj must be a boxed Long in epoch milliseconds, or the cast throws on
                        // this thread.
                        long time = (long) msg.obj;
                        createFile(time);
                        break;
                    case TASK_WRITE_LOG:
                        LogObject log = (LogObject) msg.obj;
                        writeLogToFile(log);
                        break;
                    case TASK_WRITE_LAST_LINE:
                        writeLastLineToFile();
                        break;
                    // Pending messages are dropped by quit, so any closing or writing tasks must
                    // be queued earlier.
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
            // mFile is set back to null only by deleteFiles, so a file is made once per instance
            // until then, either here or lazily from writeLogToFile.
            if (mFile == null) {
                // No record has been written to the new file yet.
                mFirstRecordWritten = false;
                // Get working directory
                File downloadsFolder = JepsterManager.getAppContext().getExternalFilesDir(null);
                File folder = new File(downloadsFolder.getAbsolutePath() + FILE_STORAGE_LOCATION);
                folder.mkdirs();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(time);
                // Built from local time before the header switches the Calendar to UTC, so the
                // file name and DATE can differ by the zone offset.
                mFileName = cal.get(Calendar.YEAR) + "-" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.MONTH) + 1) + "-" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.DAY_OF_MONTH)) + "-" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.HOUR_OF_DAY)) + "-" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.MINUTE)) + "-" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.SECOND)) + ".json";
                mFile = new File(folder, mFileName);
                writeLogDataHeaderToFile(cal, mFile);
            }
        }
    }

    public void writeLogDataHeaderToFile(Calendar cal, File file) {
        if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
            if (file != null) {
                try {
                    // This changes the Calendar passed in, so the fields read below are UTC
                    // values.
                    cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String dateTime = cal.get(Calendar.YEAR) + "/" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.MONTH) + 1) + "/" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.DAY_OF_MONTH)) + " " + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.HOUR_OF_DAY)) + ":" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.MINUTE)) + ":" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.SECOND)) + " " + "UTC";
                    BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));
                    bw.append("{");
                    bw.newLine();
                    bw.write(ONE_TAB);
                    bw.write("\"LOG\":{");
                    bw.newLine();
                    // The LOG object holds the header date and LOGS, the array that holds the
                    // entries.
                    bw.write(TWO_TABS + "\"DATE\":\"" + dateTime + "\",");
                    bw.newLine();
                    // Leaves the file inside the open LOGS array; entries are appended after it.
                    bw.write(TWO_TABS + "\"LOGS\":[");
                    bw.newLine();
                    bw.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Writes the log entry to the log file, creating the file first if needed.
    public void writeLogToFile(LogObject logObject) {
        // With no TASK_CREATE, the first entry's time names the file. If storage is not writable,
        // mFile stays null, and the entry is skipped.
        if (mFile == null) {
            createFile(logObject.getTime());
        }
        // The flag passed in is the field itself, and it is only set to true after this write.
        writeLogToFile(logObject, mFile, mFirstRecordWritten);
        // Each record (in JSON) is separated by a comma.
        if (!mFirstRecordWritten) {
            mFirstRecordWritten = true;
        }
    }

    /**
     * The comma check below reads the field mFirstRecordWritten, not the parameter; in this class
     * both hold the same value.
     */
    public void writeLogToFile(LogObject logObject, File file, boolean firstRecordWritten) {
        if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
            if (file != null) {
                try {
                    BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));

                    // The comma goes before each entry after the first, so the array never ends
                    // with a comma.
                    if (mFirstRecordWritten) {
                        bw.append(",");
                        bw.newLine();
                    }
                    // getMessage() is inserted unquoted, so it must already be a JSON value such
                    // as a quoted string; the TIME value is what getTime returns, as a quoted string.
                    bw.append(THREE_TABS + "{ \"TIME\":\"" + getTime(logObject.getTime()) + "\", \"INFO\":" + logObject.getMessage());

                    // No newline here; the next comma or the closing lines add it.
                    bw.append(" }");
                    bw.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Writes the closing lines of the file
    public void writeLastLineToFile() {
        // The "]" closes LOGS, and the two "}" close LOG and the root object. With no entries, the
        // result is an empty array.
        if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
            if (mFile != null) {
                try {
                    BufferedWriter bw = new BufferedWriter(new FileWriter(mFile, true));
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
     * Uses the device's local zone, unlike the UTC header date.
     */
    public String getTime(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // Day and hour are joined by ':' rather than a space, and MONTH gets + 1 because Calendar
        // months start at 0.
        return "" + cal.get(Calendar.YEAR) + "-" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.MONTH) + 1) + "-" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.DAY_OF_MONTH)) + ":" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.HOUR_OF_DAY)) + ":" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.MINUTE)) + ":" + DateCollectorUtilities.DateTimeConverter(cal.get(Calendar.SECOND));
    }

    /**
     * Clearing mFile lets the next createFile or log entry build a new file and reset the comma
     * flag.
     */
    public void deleteFiles() {
        deleteFile(mFile);
        mFile = null;
    }

    public void deleteFile(File file) {
        if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
            if (file != null) {
                // A failed delete is ignored; deleteFiles clears mFile, so the next write makes a
                // new file with a header.
                file.delete();
            }
        }
    }
}

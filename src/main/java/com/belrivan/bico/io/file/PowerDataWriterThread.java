/*
 * Runs on a background thread and writes power readings into a semicolon-separated CSV file under
 * the app's external files directory. The thread must be started before prepareHandler() builds
 * the handler on its looper, and prepareHandler() must run before queueTask() posts messages. A
 * TASK_CREATE message should come first, because it names the file and stores it in mFile.
 * TASK_WRITE_RECORD messages then append one line per reading, and they are silently dropped while
 * mFile is still null.
 */
package com.belrivan.bico.io.file;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.objects.PowerDataEventsObject;
import com.belrivan.bico.utilities.DateCollectorUtilities;
import com.belrivan.bico.utilities.FileUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class PowerDataWriterThread extends HandlerThread {

    /* Setting the tasks */
    public static final int TASK_DEFAULT = 9;
    public static final int TASK_CREATE = 0;
    public static final int TASK_WRITE_RECORD = 1;

    public static final String TASK = "task";
    public static final String POWER_OBJECT = "powerObject";

    public static final String FILE_STORAGE_LOCATION = "/Jepster/Power";

    private static final String TAG = PowerDataWriterThread.class.getSimpleName();

    /**
     * Stays null until createFile() runs with writable storage, and a later createFile() replaces
     * it so that new records go to the new file.
     */
    private File mFile = null;
    private String mFileName = "";

    private Context mContext;

    private Handler mHandler;

    public PowerDataWriterThread(Context context){
        super(TAG);

        mContext = context;
    }

    /**
     * Queues a task to the PowerDataWriterThread
     * @param task The task to perform :  TASK_CREATE or TASK_WRITE_RECORD
     * @param obj The object (for example a PowerDataEventsObject)
     */
    public void queueTask(int task, Object obj) {

        // mHandler is null until prepareHandler() runs, so queueing earlier throws a
        // NullPointerException.
        Message message = mHandler.obtainMessage(task, obj);
        message.sendToTarget();

    }

    /**
     * Prepares the handler
     */
    public void prepareHandler() {

        // getLooper() only returns a looper once start() has run, so the handler cannot be built
        // before the thread starts.
        mHandler = new Handler(this.getLooper(), new Handler.Callback(){

            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {

                    case TASK_CREATE:
                        createFile();
                        break;

                    case TASK_WRITE_RECORD:

                        // The message object must be a PowerDataEventsObject, or this cast throws
                        // a ClassCastException.
                        PowerDataEventsObject pEvent = (PowerDataEventsObject) msg.obj;

                        writeRecordToFile(pEvent);

                        break;

                }

                // Returning true marks every message as handled, including codes the switch does
                // not match, which are ignored.
                return true;

            }
        });

    }

    public void createFile(){

        if(FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {

            File rawRootDir = JepsterManager.getAppContext().getExternalFilesDir(null);
            File powerDataFileLocation = new File(rawRootDir.getAbsolutePath() + FILE_STORAGE_LOCATION);
            powerDataFileLocation.mkdirs();

            Calendar c = Calendar.getInstance();
            // The name follows year-month-day-hour-minute-second. One is added to the month
            // because Calendar.MONTH counts from zero.
            mFileName = c.get(Calendar.YEAR) + "-" + DateCollectorUtilities.DateTimeConverter((c.get(Calendar.MONTH) + 1)) + "-" + DateCollectorUtilities.DateTimeConverter(c.get(Calendar.DAY_OF_MONTH)) + "-" + DateCollectorUtilities.DateTimeConverter(c.get(Calendar.HOUR_OF_DAY)) + "-" + DateCollectorUtilities.DateTimeConverter(c.get(Calendar.MINUTE)) + "-" + DateCollectorUtilities.DateTimeConverter(c.get(Calendar.SECOND)) + ".csv";
            mFile = new File(powerDataFileLocation.getAbsolutePath(),mFileName);

            BufferedWriter buffer = null;
            try {
                // The file is opened in append mode, so a second createFile() within the same
                // second appends another header to the same file.
                buffer = new BufferedWriter(new FileWriter(mFile,true));
                try {
                    buffer.append("estTimeStamp;eventReceiveTime;power");
                    buffer.newLine();
                } finally {
                    // The writer is closed even if the header write fails. The IOException is only
                    // printed, and mFile stays set.
                    buffer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    public void writeRecordToFile(PowerDataEventsObject pEventObj){

        if(FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {

            if (mFile != null) {

                try {

                    BufferedWriter buffer = null;
                    String estTimeStamp = String.valueOf(pEventObj.getEstTimestamp());
                    String eventReceivedTime = String.valueOf(pEventObj.getEventReceiveTime());
                    String power = String.valueOf(pEventObj.getPower());
                    // The three fields follow the order of the header columns written by
                    // createFile().
                    String writeLine = estTimeStamp + ";" + eventReceivedTime + ";" + power;

                    // Each record opens and closes its own writer, so every line reaches the file
                    // before the next message is handled.
                    buffer = new BufferedWriter(new FileWriter(mFile,true));
                    try {
                        buffer.append(writeLine);
                        buffer.newLine();
                    } finally {
                        buffer.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}

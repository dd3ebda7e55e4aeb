/*
 * Writes cadence sensor records to a CSV file on a dedicated background thread. Callers start the
 * thread, call prepareHandler() to bind a Handler to its looper, and then post work with
 * queueTask(). Messages are handled one at a time on this thread, so file creation and appends
 * never overlap. A TASK_CREATE message opens a new timestamped file with a header row. Each later
 * write message appends one semicolon-separated line to the file that mFile keeps between
 * messages.
 */
package com.belrivan.bico.io.file;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.objects.CadenceDataEventsObject;
import com.belrivan.bico.utilities.DateCollectorUtilities;
import com.belrivan.bico.utilities.FileUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class CadenceDataWriterThread extends HandlerThread {


    /* The task codes */
    public static final int TASK_CREATE = 0;
    public static final int TASK_WRITE_RECORD_CALCULATED = 1;
    public static final int TASK_WRITE_RECORD_INSTANTANEOUS = 2;
    public static final int TASK_DEFAULT = 9;


    /* Data keys */
    public static final String TASK = "task";
    public static final String CADENCE_OBJECT = "cadenceObject";


    /* The default strings */
    private static final String TAG = CadenceDataWriterThread.class.getSimpleName();
    /**
     * This path is appended to the app's external files directory and names the folder that holds
     * each CSV this class creates.
     */
    public final static String FILE_STORAGE_LOCATION  = "/Jepster/Cadence";


    /* Reference for the files handler */
    private Handler mHandler;

    /* Object variables for the file */
    private File mFile = null;
    private String mFileName = "";
    /* Reference to main thread context */
    private Context mContext;


    /**
     * The thread is named after the class. Its looper exists only after start() has been called.
     */
    public CadenceDataWriterThread(Context context) {
        super(TAG);

        this.mContext = context;
    }


    /**
     * Method to queue a handler tasks
     * @param what is the code of the task
     * @param data is the data belonging to the task
     */
    public void queueTask(int what, Object data){
        // mHandler is set only in prepareHandler, so calling this earlier throws a
        // NullPointerException. The data travels as msg.obj and must be a CadenceDataEventsObject
        // for the two write codes.
        mHandler.obtainMessage(what, data).sendToTarget();
    }


    /**
     * Method that prepares the writing handler
     */
    public void prepareHandler(){
        // getLooper() blocks until the started thread has created its looper, and it returns null
        // if the thread is not alive. So this call must follow start().
        mHandler = new Handler(getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what){

                    case CadenceDataWriterThread.TASK_CREATE:
                        /* Create the file */
                        createFile();

                        break;

                    case CadenceDataWriterThread.TASK_WRITE_RECORD_CALCULATED:
                        /* Write the data */
                        CadenceDataEventsObject cadenceObjectCalculated = (CadenceDataEventsObject) msg.obj;
                        writeRecordToFile(cadenceObjectCalculated, TASK_WRITE_RECORD_CALCULATED);

                        break;

                    case CadenceDataWriterThread.TASK_WRITE_RECORD_INSTANTANEOUS:
                        /* Write all the data */
                        CadenceDataEventsObject cadenceObjectInstantaneous = (CadenceDataEventsObject) msg.obj;
                        writeRecordToFile(cadenceObjectInstantaneous, TASK_WRITE_RECORD_INSTANTANEOUS);

                        break;

                }

                // Returning true tells the Handler the message was consumed, so no handleMessage
                // override runs after this callback.
                return true;
            }
        });
    }


    /**
     * WRITING METHODS
     */

    /**
     * Method to create the file
     */
    public void createFile() {

        // If external storage is not writable, no file is made and mFile keeps its previous value.
        // Later writes then go to the earlier file or are dropped.
        if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {

            File path = JepsterManager.getAppContext().getExternalFilesDir(null);
            File f = new File(path.getAbsolutePath() + FILE_STORAGE_LOCATION);
            f.mkdirs();

            Calendar calendar = Calendar.getInstance();
            // The name is built from the current local time, from the year down to the second. Two
            // creates within the same second therefore produce the same file name.
            mFileName = calendar.get(Calendar.YEAR) + "-"
                    + DateCollectorUtilities.DateTimeConverter(calendar.get(Calendar.MONTH) + 1) + "-"
                    + DateCollectorUtilities.DateTimeConverter(calendar.get(Calendar.DAY_OF_MONTH)) + "-"
                    + DateCollectorUtilities.DateTimeConverter(calendar.get(Calendar.HOUR_OF_DAY)) + "-"
                    + DateCollectorUtilities.DateTimeConverter(calendar.get(Calendar.MINUTE)) + "-"
                    + DateCollectorUtilities.DateTimeConverter(calendar.get(Calendar.SECOND)) + ".csv";

            mFile = new File(f, mFileName);


            //header
            try {
                // The file is opened in append mode, so if a file of that name already exists, the
                // header is added after its contents instead of replacing them.
                BufferedWriter writer = new BufferedWriter(new FileWriter(mFile, true));

                writer.append(
                        "eventType" + ";"
                                + "estTimeStamp" + ";"
                                + "eventReceiveTime" + ";"
                                + "cadence"
                );

                writer.newLine();
                writer.close();

            } catch (IOException e) {
                // A failed header write is only printed. mFile is already set, so later records
                // are still appended to that path.
                e.printStackTrace();
            }


        }
    }


    /**
     * Appends a cadence record to the file.
     *
     * @param sensorObject the cadence data to write
     * @param writeMode the task code, written as the event type column
     */
    public void writeRecordToFile(CadenceDataEventsObject sensorObject, int writeMode) {

        if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
            if (mFile != null) {


                try {

                    /* Build the line to append */
                    String s = writeMode + ";"
                            + sensorObject.getEstTimestamp() + ";"
                            + sensorObject.getEventReceiveTime() + ";"
                            + sensorObject.getCadence();

                    /* Writing the file */
                    BufferedWriter writer = new BufferedWriter(new FileWriter(mFile, true));

                    writer.append(s);
                    writer.newLine();
                    writer.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}

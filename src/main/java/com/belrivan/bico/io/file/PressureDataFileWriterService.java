package com.belrivan.bico.io.file;

import android.content.Intent;

import com.belrivan.bico.JepsterManager;
import com.belrivan.bico.objects.PressureDAO;
import com.belrivan.bico.objects.RecordEntity;
import com.belrivan.bico.services.NonStopIntentService;
import com.belrivan.bico.utilities.DateCollectorUtilities;
import com.belrivan.bico.utilities.FileUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

/**
 * Writes pressure events and records into one CSV file per createFile() call. Each row starts with
 * a type tag so the two row layouts can share the file.
 */
public class PressureDataFileWriterService extends NonStopIntentService {

    /* Setting the tasks */
    public static final int TASK_DEFAULT = 9;
    public static final int TASK_CREATE = 0;
    public static final int TASK_WRITE_EVENT = 1;
    public static final int TASK_WRITE_RECORD = 2;
    public static final int TASK_ACTIVITY_STARTED = 3;
    public static final int TASK_ACTIVITY_STOPPED = 4;

    public static final String TASK = "task";
    public static final String PRESSURE_OBJECT = "pressure";
    public static final String RECORD_ENTITY = "record";

    private File mFile = null;
    private String mFileName = "";
    private boolean mActivityActive = false;

    public PressureDataFileWriterService() {
        super("PressureDataFileWriterService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if(intent != null){

            // Get the task of the intent
            int task = TASK_DEFAULT;

            // If a task was added to the intent
            if(intent.hasExtra(TASK)){
                // Without a TASK extra, task stays TASK_DEFAULT, which matches no case, so the
                // intent does nothing.
                task = intent.getIntExtra(TASK, TASK_DEFAULT);
            }

            // Check which task can be performed
            switch (task) {

                // Creates the file
                case TASK_CREATE:
                    createFile();
                    break;

                // Write an event record to file
                case TASK_WRITE_EVENT:

                    // The extra must be a PressureDAO. A missing extra gives null, which fails
                    // only later in writeEventToFile, and only if writing is active and a file
                    // exists.
                    PressureDAO pressure = (PressureDAO) intent.getSerializableExtra(PRESSURE_OBJECT);

                    writeEventToFile(pressure);

                    break;

                // Write an record to file
                case TASK_WRITE_RECORD:

                    RecordEntity record = (RecordEntity) intent.getSerializableExtra(RECORD_ENTITY);

                    writeRecordToFile(record);

                    break;

                // Set the boolean value to true
                case TASK_ACTIVITY_STARTED:
                    // Rows are written only when this flag is set and createFile() has produced a
                    // file. TASK_CREATE and TASK_ACTIVITY_STARTED may come in either order, but
                    // rows that arrive before both are dropped.
                    mActivityActive = true;
                    break;

                // Set the boolean value to false
                case TASK_ACTIVITY_STOPPED:
                    // Stopping keeps mFile, so a later TASK_ACTIVITY_STARTED without a new
                    // TASK_CREATE resumes appending to the same file.
                    mActivityActive = false;
                    break;

            }

        }

    }

    /**
     * Create's the file where we can write the data to
     * The format of the file is yyyy-MM-dd-HH-mm-ss.csv
     * The location of the file is /Jepster/PressureData in the app's external files directory
     */
    public void createFile(){

        // If external storage is not writable, mFile keeps its previous value, which is null on
        // first use, and later rows go there.
        if(FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {

            File rawRootDir = JepsterManager.getAppContext().getExternalFilesDir(null);
            File pressureDataFileLocation = new File(rawRootDir.getAbsolutePath() + "/Jepster/PressureData");
            pressureDataFileLocation.mkdirs();

            Calendar c = Calendar.getInstance();
            // Calendar.MONTH is zero-based, hence the +1. Files created within the same second
            // share a name, and append mode then adds both headers again after the existing rows.
            mFileName = c.get(Calendar.YEAR) + "-" + DateCollectorUtilities.DateTimeConverter((c.get(Calendar.MONTH)+1)) + "-" + DateCollectorUtilities.DateTimeConverter(c.get(Calendar.DAY_OF_MONTH)) + "-" + DateCollectorUtilities.DateTimeConverter(c.get(Calendar.HOUR_OF_DAY)) + "-" + DateCollectorUtilities.DateTimeConverter(c.get(Calendar.MINUTE)) + "-" + DateCollectorUtilities.DateTimeConverter(c.get(Calendar.SECOND)) + ".csv";
            mFile = new File(pressureDataFileLocation.getAbsolutePath(),mFileName);

            BufferedWriter buffer = null;
            try {
                buffer = new BufferedWriter(new FileWriter(mFile,true));
                // There is one header line per row type. The first column of each holds the type
                // tag, not data.
                buffer.append("pressure;SystemTime;pressure;altitude;");
                buffer.newLine();
                buffer.close();
                buffer = new BufferedWriter(new FileWriter(mFile,true));
                buffer.append("record;SystemTime;TimerTime;Altitude;Grade;Speed;Distance;Latitude;Longitude");
                buffer.newLine();
                buffer.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                FileUtilities.closeQuietly(buffer);
            }

        }

    }

    /**
     * Write to the file on a new line each time this method gets called. The lines are seperated by a ;
     * @param pressure The pressure data acces object
     * The method only writes when the activity is on
     */
    public void writeEventToFile(PressureDAO pressure){

        if(FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {

            if(mActivityActive && mFile != null){

                BufferedWriter buffer = null;
                try {

                    // The layout is tag, time, air pressure, altitude, matching the first header
                    // line.
                    String writeLine = "pressure" + ";" + pressure.getTime() + ";" + pressure.getAirPressure() + ";" + pressure.getAltitude();

                    buffer = new BufferedWriter(new FileWriter(mFile,true));
                    buffer.append(writeLine);
                    buffer.newLine();
                    buffer.close();

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    FileUtilities.closeQuietly(buffer);
                }

            }

        }

    }
    /**
     * Write to the file on a new line each time this method gets called. The lines are seperated by a ;
     * @param recordEntity The record object
     * The method only writes when the activity is on
     */
    public void writeRecordToFile(RecordEntity recordEntity){

        if(FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {

            if(mActivityActive && mFile != null){

                BufferedWriter buffer = null;
                try {

                    // getTime() fills the TimerTime column. Field order must match the second
                    // header line.
                    String writeLine = "record" + ";" + recordEntity.getSystemTime() + ";" + recordEntity.getTime() + ";" + recordEntity.getAltitude() + ";" + recordEntity.getGrade()+ ";" + recordEntity.getSpeed()+ ";" + recordEntity.getDistance()+ ";" + recordEntity.getLatitude()+ ";" + recordEntity.getLongitude() ;

                    buffer = new BufferedWriter(new FileWriter(mFile,true));
                    buffer.append(writeLine);
                    buffer.newLine();
                    buffer.close();

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    FileUtilities.closeQuietly(buffer);
                }

            }

        }

    }

    @Override
    protected void createForegroundService() {

    }
}

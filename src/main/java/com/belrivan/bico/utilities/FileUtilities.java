package com.belrivan.bico.utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtilities {

    public static final String TXT_EXTENSION = ".txt";
    public static final String JSON_EXTENSION = ".json";
    public static final String GPX_EXTENSION = ".gpx";

    /* Checks if external storage is available to at least read */
    public static boolean isExternalStorageReadable(Context context) {

        // context is not used here.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ||
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable(Context context) {

        // The write permission is checked only on API 23 to 28. On other levels only the mount
        // state decides.
        if(29 > Build.VERSION.SDK_INT && Build.VERSION.SDK_INT >= 23) {
            // Check permission because above api 23 you have to check for permissions
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            } else {
                return false;
            }
        } else {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        }
    }

    /**
     * Create a temporarily file for given string content
     *
     * @param context
     * @param fileName
     * @param fileContent
     * @param fileExtension
     * @return String Absolute path of the created file
     */
    public static String createFileWithString(Context context, String fileName, String fileContent, String fileExtension) {
        String filePath = null;

        // Only try to write to the external storage if it's actually writable
        if (isExternalStorageWritable(context)) {
            // Get the app's external files directory.
            File dir = context.getExternalFilesDir(null);
            // Files go under the app's external files directory in Jepster/Temp.
            // getExternalFilesDir can return null when storage is unavailable, which would throw
            // here.
            File path = new File(dir.getAbsolutePath() + "/Jepster/Temp");
            // The mkdirs result is ignored, and an existing directory is fine.
            path.mkdirs();

            // Create a path where we will place our text in our own private
            // folder. Nothing assures that the external storage has enough space
            fileName = fileName + fileExtension;
            // An existing file with the same name is overwritten, because FileWriter truncates it.
            File file = new File(path, fileName);

            // Closing the writer flushes the content to the file
            try (FileWriter fileWriter = new FileWriter(file);
                 BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                bufferedWriter.write(fileContent);
                bufferedWriter.close();

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            // The path is returned only when writing completed without an exception.
            filePath = file.getAbsolutePath();
        }

        return filePath;
    }

    /**
     * Get text from a file
     * @param context
     * @param absolutePath
     * @param removeFile
     * @return
     */
    public static String getStringFromFile(Context context, String absolutePath, boolean removeFile) {
        String returnString = null;

        // Only try to read from the external storage if it's writable
        if (absolutePath != null && isExternalStorageWritable(context)) {
            File file = new File(absolutePath);

            try (FileReader fileReader = new FileReader(file);
                 BufferedReader bufferedReader = new BufferedReader(fileReader)) {

                StringBuilder builder = new StringBuilder();
                String line = bufferedReader.readLine();

                while (line != null) {
                    builder.append(line);
                    // Every line, including the last, gets "\n", so the result always ends in a
                    // newline when the file is non-empty.
                    builder.append("\n");
                    line = bufferedReader.readLine();
                }

                bufferedReader.close();
                returnString = builder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The file is deleted even if reading failed. The result is null when no path is given,
            // storage is not writable or reading threw.
            if (removeFile) {
                file.delete();
            }
        }
        return returnString;
    }

    /**
     * Closes a stream, reader or writer that may be null; a failure to close is only logged.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Lets the user pick any document with the system picker, confirm it in a dialog, and then copy it
 * into the app's external files folder for the bound service to import. onCreate applies the
 * stored theme, orientation and wake-lock preferences, then launches the picker at once. The
 * picker result stores the chosen Uri in mUri and opens the confirmation dialog. Confirming starts
 * LoadWorkoutFileTask, which sends a remove-workouts request, writes the copy, and then sends an
 * ADD_WORKOUT_FROM_ZWO request carrying the copy's path. Cancelling the picker, or dismissing the
 * dialog without confirming, returns to MainActivity.
 */
package com.belrivan.bico.workouts

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.os.RemoteException
import android.provider.OpenableColumns
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.squareup.picasso.Picasso
import com.belrivan.bico.AbstractInterProcessCommunicationActivity
import com.belrivan.bico.JepsterManager
import com.belrivan.bico.MainActivity
import com.belrivan.bico.R
import com.belrivan.bico.helper.BackgroundTask
import com.belrivan.bico.helper.ObjectBox
import com.belrivan.bico.services.JepsterService
import com.belrivan.bico.utilities.FileUtilities
import com.belrivan.bico.utilities.ObjectBoxUtilities
import com.belrivan.bico.utilities.ScreenHelper
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader

class WorkoutFileExplorerActivity : AbstractInterProcessCommunicationActivity() {

    private var mToolbar: Toolbar? = null
    var mProgressBar: ProgressBar? = null
    /**
     * Set by the Load button before the dialog is cancelled, so the dismiss listener can tell a
     * confirmed load from any other dismissal.
     */
    private var mDialogActionPositive: Boolean = false
    /**
     * The document chosen in the picker; it is read by the dialog text and twice by the task, once
     * for the file name and once for the contents.
     */
    protected var mUri: Uri? = null
    var mLoadWorkoutFromFileTask: LoadWorkoutFileTask? = null
    /**
     * True from the task's onPreExecute until onPostExecute or onCancelled; onResume and onPause
     * cancel the task only while it is true.
     */
    var mDialogShowed: Boolean = false

    @SuppressLint("Range")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_explorer)
        initToolbar()
        val sharedPref: SharedPreferences =
            getSharedPreferences("com.belrivan.bico_preferences", MODE_PRIVATE)
        val batterySavingMode: Boolean = sharedPref.getBoolean(
            "batterySavingMode",
            false
        )
        val theme: Int =
            sharedPref.getInt("theme", 0)
        ScreenHelper.setTheme(this, theme, batterySavingMode, mToolbar, window)
        ScreenHelper.setScreenOrientation(
            this,
            sharedPref.getInt(
                "screenOrientation",
                0
            )
        )
        val screenPowerProfile: Int = sharedPref.getInt(
            "screenPowerProfile",
            0
        )
        // A stored profile of 2 is passed to setWakeLock as 1; every other value, including the
        // default 0, is passed unchanged.
        if (screenPowerProfile == 2)
            ScreenHelper.setWakeLock(this, 1)
        else
            ScreenHelper.setWakeLock(
                this,
                sharedPref.getInt(
                    "screenPowerProfile",
                    0
                )
            )

        val image: ImageView = findViewById(
            R.id.fileExplorerImage
        )
        // The height is 2000 / 1.83 = 1092.9, truncated to 1092, so centerCrop fills a 2000×1092
        // target.
        Picasso.get()
            .load(R.drawable.alpe_du_huez)
            .resize(2000, (2000 / 1.83).toInt())
            .centerCrop()
            .into(image)
        mProgressBar = findViewById(R.id.pBFileExplorer)
        // The picker opens on every onCreate, so a recreated activity launches it again.
        openFileExplorer()

    }

    /**
     * This is registered in a property initializer, so the launcher exists before the activity is
     * started, as the Activity Result API requires.
     */
    val startForResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult ->
        if (activityResult.resultCode == Activity.RESULT_OK) {
            // With RESULT_OK the result Intent is taken as present, and its data is the picked
            // document's Uri.
            mUri = activityResult.data!!.data
            showDialog()
        } else {
            // Backing out of the picker returns to MainActivity with the training plan fragment
            // name.
            startMainActivity("trainingPlanFragment")
        }
    }

    override fun onResume() {
        super.onResume()
        // Binding is redone on each resume because onPause always unbinds.
        if (!mIsBound) {
            doBindService()
        }
        // A task still running when the activity resumes is cancelled here, as well as in onPause.
        if (mDialogShowed) {
            if (mLoadWorkoutFromFileTask != null) {
                mLoadWorkoutFromFileTask?.cancel()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (mDialogShowed) {
            if (mLoadWorkoutFromFileTask != null) {
                mLoadWorkoutFromFileTask?.cancel()
            }
        }
        doUnbindService()
    }

    fun initToolbar() {
        mToolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(mToolbar)
        val actionBar = supportActionBar
        // supportActionBar is non-null here because setSupportActionBar was just called with the
        // toolbar.
        actionBar!!.elevation = 1F
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu)
        actionBar.title = resources.getString(R.string.navigation_item_training_plan)
    }

    private fun openFileExplorer() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setType("*/*")
        startForResult.launch(intent)
    }

    private fun showDialog() {
        val dialogBuilder = MaterialAlertDialogBuilder(this)
        val inflater = this.layoutInflater
        val dialogView: View = inflater.inflate(R.layout.load_workout_dialog, null)
        val dialogTextView = dialogView.findViewById<TextView>(R.id.loadWorkoutDialogMessage)
        // The message is the load text, a space, then the document's display name.
        dialogTextView.text = this.getString(R.string.load_workout_text) + " " + getFileNameFromUri(
            mUri
        )
        // This is reset for each dialog, so an earlier confirmation cannot suppress the return to
        // MainActivity.
        mDialogActionPositive = false
        dialogBuilder.apply {
            setView(dialogView)
            setPositiveButton(
                this@WorkoutFileExplorerActivity.getString(R.string.load_btn)
            ) { dialog, _ ->
                loadWorkoutfile()
                // This must be set before dialog.cancel(), because cancelling fires the dismiss
                // listener, which would otherwise navigate away while the task runs.
                mDialogActionPositive = true
                dialog.cancel()
            }
        }
        dialogBuilder.apply {
            // The empty handler still closes the dialog; the dismiss listener then sees the flag
            // false and returns to the training plan screen.
            setNegativeButton(
                this@WorkoutFileExplorerActivity.getString(R.string.cancel_button)
            ) { _, _ ->

            }
        }
        dialogBuilder.apply {
            setOnDismissListener { dialog ->
                if (!mDialogActionPositive) {
                    dialog.cancel()
                    startMainActivity("trainingPlanFragment")
                }
            }
        }
        dialogBuilder.show()
    }

    private fun loadWorkoutfile() {
        mLoadWorkoutFromFileTask = LoadWorkoutFileTask()
        // Each load creates a new task; the field keeps the latest one so onPause and onResume can
        // cancel it.
        mLoadWorkoutFromFileTask!!.execute()
    }

    @SuppressLint("Range")
    fun getFileNameFromUri(uri: Uri?): String {
        // A null projection returns all columns, and the name is read from the first row. A null
        // cursor, an empty result or a missing DISPLAY_NAME column makes this call throw.
        var cursor: Cursor? = contentResolver.query(uri!!, null, null, null, null)!!
        try {
            val nameIndex = cursor!!.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            cursor.moveToFirst()
            val fileName = cursor.getString(nameIndex)
            return fileName
        } finally {
            // The cursor is closed whether or not reading the name throws.
            cursor!!.close()
        }
    }

    /**
     * Lines are joined with line breaks between them. An IOException is passed on to
     * the caller.
     */
    private fun readTextFromUri(uri: Uri?): String {
        val stringBuilder = StringBuilder()
        try {
            contentResolver.openInputStream(uri!!).use { inputStream ->
                BufferedReader(
                    InputStreamReader(inputStream!!)
                ).use { reader ->
                    var line: String? = reader.readLine()
                    while (line != null) {
                        // Every line, including the last, gets a trailing '\n'. CRLF endings
                        // therefore become LF, and a file without a final newline gains one.
                        stringBuilder.append(line).append('\n')
                        line = reader.readLine()
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            throw e
        }
        return stringBuilder.toString()
    }

    private fun startMainActivity(fragment: String) {
        val intent = Intent(this, MainActivity::class.java)
        // The "fragment" extra carries either trainingPlanFragment or workoutFragment in this
        // file.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("fragment", fragment)
        startActivity(intent)
    }

    fun onShowMessage(text: String?, duration: Int) {
        // Snackbars are anchored to the placeSnackBar view of this layout.
        showMessage(findViewById(R.id.placeSnackBar), text, duration)
    }

    fun showMessage(view: View?, text: String?, duration: Int) {
        Snackbar.make(view!!, text!!, duration).show()
    }

    fun onShowMessageWorkoutLoaded(text: String?, duration: Int) {
        val view: View = findViewById(R.id.placeSnackBar)
        // The snackbar stays until acted on. Its action first sends MSG_WORKOUT_LOADED to the
        // service, then opens MainActivity on the workout fragment.
        Snackbar.make(view, text!!, duration)
            .setAction(resources.getString(R.string.positive_button)) {
                sendMessageToService(
                    Message.obtain(
                        null,
                        JepsterService.MSG_WORKOUT_LOADED,
                        0,
                        ObjectBox.getMessageId()
                    )
                )
                startMainActivity("workoutFragment")
            }.show()
    }

    /**
     * Runs the load in the BackgroundTask phases: onPreExecute shows progress and sets
     * mDialogShowed, doInBackground sends the service requests and writes the copy, and
     * onPostExecute or onCancelled restores the UI.
     */
    inner class LoadWorkoutFileTask : BackgroundTask() {
        /**
         * Set when storage is not writable, the copy throws, or the second request gets a
         * RemoteException; only onPostExecute reads it.
         */
        private var mLoadFailed = false

        override fun onPreExecute() {
            mProgressBar!!.visibility = View.VISIBLE
            mDialogShowed = true
        }

        @SuppressLint("Range")
        override fun doInBackground() {
            try {
                // Existing workouts are removed before the new file is copied. A failure of this
                // request is only logged, and the load continues.
                sendAndWaitResponse(
                    Message.obtain(
                        null,
                        JepsterService.MSG_WRITE_OBJECT_BOX,
                        ObjectBoxUtilities.REMOVE_WORKOUTS_FROM_BOX,
                        ObjectBox.getMessageId()
                    )
                )
            } catch (e: RemoteException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            // When storage is not writable, nothing is copied, the second message is not sent and
            // the load is reported as failed.
            if (FileUtilities.isExternalStorageWritable(JepsterManager.getAppContext())) {
                // Copies go to <external files dir>/Jepster/Workouts, and mkdirs leaves an
                // existing folder untouched.
                val path = JepsterManager.getAppContext()
                    .getExternalFilesDir(null)!!.absolutePath + "/Jepster/Workouts"
                val dir = File(path)
                dir.mkdirs()
                // File(...).name keeps only the last path segment of the display name, so
                // "a/b.zwo" is saved as b.zwo.
                val file = File(
                    dir,
                    File(getFileNameFromUri(mUri)).name
                )
                try {
                    // A file already in the directory with the same name is replaced.
                    val writer = FileWriter(file)
                    val buf = BufferedWriter(writer)
                    // The whole document is read into memory before writing. An IOException from
                    // reading or writing ends the task as failed, and use closes the writer either
                    // way.
                    buf.use { it.append(readTextFromUri(mUri)) }
                } catch (e: IOException) {
                    e.printStackTrace()
                    mLoadFailed = true
                    return
                }
                val messageActivity = Message.obtain(
                    null,
                    JepsterService.MSG_WRITE_OBJECT_BOX,
                    ObjectBoxUtilities.ADD_WORKOUT_FROM_ZWO,
                    ObjectBox.getMessageId()
                )
                // The service gets the copy's absolute path and an id derived from that same File.
                messageActivity.data.putString(
                    "fileAbsolutePath",
                    file.absolutePath
                )
                // File.hashCode() depends on the path, so copying the same file name again yields
                // the same id, widened here to Long.
                messageActivity.data.putLong(
                    "workoutId",
                    file.hashCode().toLong()
                )
                // A RemoteException marks the load failed; an InterruptedException is only logged,
                // so the load is still reported as loaded.
                try {
                    sendAndWaitResponse(messageActivity)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                    mLoadFailed = true
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            } else {
                mLoadFailed = true
            }
        }

        /**
         * Cancellation from onPause or onResume hides the progress bar, clears mDialogShowed and
         * shows the cancelled message.
         */
        override fun onCancelled() {
            mProgressBar!!.visibility = View.GONE
            mDialogShowed = false
            onShowMessage(
                getString(R.string.workout_loading_cancelled),
                Snackbar.LENGTH_SHORT
            )
        }

        override fun onPostExecute() {
            mProgressBar!!.visibility = View.GONE
            mDialogShowed = false
            // A failed load shows the same message as a cancelled one.
            if (mLoadFailed) {
                onShowMessage(
                    getString(R.string.workout_loading_cancelled),
                    Snackbar.LENGTH_SHORT
                )
                return
            }
            // Success shows the indefinite snackbar whose action notifies the service and opens
            // the workout screen.
            onShowMessageWorkoutLoaded(
                this@WorkoutFileExplorerActivity.getString(R.string.workout_loaded),
                Snackbar.LENGTH_INDEFINITE
            )

        }
    }

    companion object {
        var REQUEST_CODE = 1
    }
}

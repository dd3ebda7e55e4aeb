/*
 * Opens one process-wide ObjectBox store on first use and keeps it in a static field, so later
 * init calls do nothing once a store exists. Both open paths use the same validation and
 * native-library loading settings, and a corrupt file triggers one retry from the previous commit.
 * A separate static counter hands out increasing message ids.
 */
package com.belrivan.bico.helper;

import android.content.Context;
import android.util.Log;

import com.getkeepsafe.relinker.ReLinker;
import com.belrivan.bico.integration.strava.entities.MyObjectBox;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;
import io.objectbox.exception.DbException;
import io.objectbox.exception.FileCorruptException;

public class ObjectBox {

    /**
     * Stays null until an open succeeds, so after a logged failure the next init call tries again.
     */
    private static BoxStore boxStore;

    private static int messageId;

    public static void init(Context context) {

        if (boxStore == null) {
            BoxStoreBuilder builder = MyObjectBox.builder()
                    .validateOnOpen((short) 3).validateOnOpenPageLimit(20)
                    .androidContext(context.getApplicationContext())
                    .androidReLinker(ReLinker.log(new ReLinker.Logger() {
                        @Override
                        public void log(String message) {
                            Log.d("Jepster", message);
                        }
                    }));

            try {
                boxStore = builder.build();
            } catch (FileCorruptException e) {
                Log.w("Jepster", "File corrupt, trying previous data snapshot...", e);
                builder.usePreviousCommit();
                boxStore = builder.build();
            } catch (DbException e) {
                Log.e("Jepster", "Opening the database failed", e);
            }
        }
    }

    public static void initReadOnly(Context context) {
        if (boxStore == null) {
            BoxStoreBuilder builder = MyObjectBox.builder()
                    .validateOnOpen((short) 3).validateOnOpenPageLimit(20)
                    .androidContext(context.getApplicationContext())
                    .androidReLinker(ReLinker.log(new ReLinker.Logger() {
                        @Override
                        public void log(String message) {
                            Log.d("Jepster", message);
                        }
                    }));

            try {
                boxStore = builder.readOnly().build();
            } catch (FileCorruptException e) {
                Log.w("Jepster", "File corrupt, trying previous data snapshot...", e);
                builder.usePreviousCommit();
                boxStore = builder.build();
            }
        }
    }

    /**
     * Pre-increment means the first call returns 1, then 2, and so on.
     */
    public static int getMessageId() {
        return ++messageId;
    }

}

/*
 * Keeps in a ViewModel an observable LiveData over every SessionEntity, ordered with the largest
 * start time first, so observers get the list again when the box changes.
 */
package com.belrivan.bico.helper;

import androidx.lifecycle.ViewModel;

import com.belrivan.bico.objects.SessionEntity;
import com.belrivan.bico.objects.SessionEntity_;

import io.objectbox.Box;
import io.objectbox.android.ObjectBoxLiveData;
import io.objectbox.query.QueryBuilder;

public class SessionEntityViewModel extends ViewModel {
    private ObjectBoxLiveData<SessionEntity> sessionLiveData;

    public ObjectBoxLiveData<SessionEntity> getSessionLiveData(Box<SessionEntity> sessionBox) {
        // Built once; later calls ignore their box argument and return the same instance.
        if(sessionLiveData == null) {
            QueryBuilder<SessionEntity> builder = sessionBox.query();

            builder.order(SessionEntity_.startTime, QueryBuilder.DESCENDING);

            sessionLiveData = new ObjectBoxLiveData<>(builder.build());
        }

        return sessionLiveData;
    }
}

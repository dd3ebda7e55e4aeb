/*
 * Exposes every RecordEntity row as observable LiveData kept in a ViewModel, and builds the query
 * only on the first request.
 */
package com.belrivan.bico.helper;

import androidx.lifecycle.ViewModel;

import com.belrivan.bico.objects.RecordEntity;

import io.objectbox.Box;
import io.objectbox.android.ObjectBoxLiveData;
import io.objectbox.query.QueryBuilder;

public class RecordEntityViewModel extends ViewModel {
    private ObjectBoxLiveData<RecordEntity> recordLiveData;

    public ObjectBoxLiveData<RecordEntity> getRecordLiveData(Box<RecordEntity> recordBox) {
        // Later calls return the first LiveData and ignore the box they are given.
        if(recordLiveData == null) {
            QueryBuilder<RecordEntity> builder = recordBox.query();

            recordLiveData = new ObjectBoxLiveData<>(builder.build());
        }

        return recordLiveData;
    }
}

/*
 * Upload request body with a client name, file name, data string and type. All four fields are
 * exposed, so Gson writes them under their capitalized names.
 */
package com.belrivan.bico.integration.trainingpeaks.entities;

import com.google.gson.annotations.Expose;

public class TrainingPeaksUpload {

    @Expose
    private String UploadClient;
    @Expose
    private String Filename;
    @Expose
    private String Data;
    @Expose
    private String Type;

    public String getUploadClient(){
        return UploadClient;
    }

    public void setUploadClient(String uploadClient){
        UploadClient = uploadClient;
    }

    public String getFilename() {
        return Filename;
    }

    public void setFilename(String filename) {
        Filename = filename;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

}

/*
 * Carries the store-in arguments (project, store and store-in record ids and names) as one
 * Serializable object. It can copy itself by serializing to a byte array and reading that back.
 * Every field is a string, so the copy holds equal values and can be changed without touching the
 * original.
 */
package com.ixrefen.model.intentModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Store-in screen arguments passed between the store-in pages in an Intent.
 */
public class IntentStoreInModel implements Serializable {

    private String projectId;
    private String projectName;
    private String storeName;
    private String storeInRecordId;
    private String storeInRecordName;
    private String storeId;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreInRecordId() {
        return storeInRecordId;
    }

    public void setStoreInRecordId(String storeInRecordId) {
        this.storeInRecordId = storeInRecordId;
    }

    public String getStoreInRecordName() {
        return storeInRecordName;
    }

    public void setStoreInRecordName(String storeInRecordName) {
        this.storeInRecordName = storeInRecordName;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * Copies this model through Java serialization, so the copy shares nothing with this one.
     *
     * @return the copy; callers cast it back to IntentStoreInModel
     */
    public Object deepClone() throws IOException, ClassNotFoundException {
        // Serialization happens entirely in memory; no file or outside stream is involved.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this);
        // Flushing before toByteArray moves buffered object data into the byte array. Without it,
        // the read below could meet an incomplete stream and fail.
        oos.flush();
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
        // readObject returns Object, so callers must cast. IOException and ClassNotFoundException
        // pass up to the caller uncaught.
        return ois.readObject();
    }
}

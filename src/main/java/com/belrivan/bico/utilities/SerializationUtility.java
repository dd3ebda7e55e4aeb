/*
 * Converts objects to and from text using Java object serialization wrapped in Base64, so toString
 * output fed to fromString rebuilds an object with the same serialized state.
 */
package com.belrivan.bico.utilities;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializationUtility {

    /**
     * The caller must cast the result. A class that cannot be found when reading raises
     * ClassNotFoundException, and malformed Base64 makes decode throw IllegalArgumentException.
     */
    public static Object fromString(String value) throws IOException, ClassNotFoundException {
        byte [] data = Base64.decode(value, Base64.DEFAULT);
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
        Object object = ois.readObject();
        ois.close();
        return object;
    }

    public static String toString(Serializable object) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(byteArrayOutputStream);
        oos.writeObject(object);
        oos.close();
        // Base64.DEFAULT inserts line breaks into long output, and fromString decodes with the
        // same flag.
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }
}

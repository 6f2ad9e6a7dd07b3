/*
 * Deep-copies a serializable object by writing it to an in-memory byte stream and reading a new
 * object graph back from those bytes.
 */
package com.solbetor.finder.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Deep copies through serialization. */
public final class CopyUtils {

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T copy(T object) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        // Closing flushes the object stream, so the bytes are complete before they are read back.
        out.close();
        return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }
}

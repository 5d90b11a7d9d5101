/*
 * Deep-copies an object graph by serializing it to memory and reading it back; every object
 * reached must be Serializable.
 */
package com.ssm.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Deep copy of a serializable object graph.
 */
public class ObjectCloner {

    public static Object copy(Object obj) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        // Closing flushes the buffered data, so toByteArray sees the whole stream.
        oos.close();
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
        try {
            return ois.readObject();
        } finally {
            ois.close();
        }
    }
}

/*
 * Stand-in for the unserved library "Fast Android Networking" (com.androidnetworking): only the
 * members this app calls, under the library's public names. Requests run on OkHttp.
 */
package com.androidnetworking.interfaces;

import java.io.IOException;
import java.util.List;

/**
 * Converts between JSON text and objects for request bodies and responses.
 */
public interface Parser {

    abstract class Factory {

        public abstract <T> T getObject(String json, Class<T> type) throws IOException;

        public abstract <T> List<T> getObjectList(String json, Class<T> elementType) throws IOException;

        public abstract String getString(Object object) throws IOException;
    }
}

/*
 * Stand-in for the unserved library "Fast Android Networking" (Jackson parser add-on,
 * com.jacksonandroidnetworking): only the members this app calls. Parsing runs on Jackson.
 */
package com.jacksonandroidnetworking;

import com.androidnetworking.interfaces.Parser;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

/**
 * Reads and writes JSON with the given ObjectMapper and its settings.
 */
public class JacksonParserFactory extends Parser.Factory {

    private final ObjectMapper mapper;

    public JacksonParserFactory(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public <T> T getObject(String json, Class<T> type) throws IOException {
        return mapper.readValue(json, type);
    }

    @Override
    public <T> List<T> getObjectList(String json, Class<T> elementType) throws IOException {
        return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(List.class, elementType));
    }

    @Override
    public String getString(Object object) throws IOException {
        return mapper.writeValueAsString(object);
    }
}

/*
 * Loads the app's list of used libraries from a raw JSON resource into Library objects with
 * Jackson. readLibraries opens the resource, binds the whole array in one call and closes the
 * stream through try-with-resources, while Library exposes the six bound fields through read-only
 * getters.
 */
package at.plandata.android.commons.util;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the list of used libraries from a raw resource: a JSON array of objects with the keys
 * name, version, author, license, softwareUrl and developerUrl.
 */
public final class LibraryUtils {

    /**
     * Private constructor, since the class only offers static methods.
     */
    private LibraryUtils() {
    }

    /** An unreadable resource gives an empty list. */
    public static List<Library> readLibraries(Context context, int rawRes) {
        try (InputStream in = context.getResources().openRawResource(rawRes)) {
            // A new ObjectMapper is made per call; the anonymous TypeReference keeps the element
            // type List<Library> at runtime, so Jackson builds Library objects instead of maps.
            return new ObjectMapper().readValue(in, new TypeReference<List<Library>>() { });
        } catch (IOException e) {
            Log.w("LibraryUtils", "cannot read libraries", e);
            // Read and parse failures thrown as IOException (Jackson's own errors extend it) are
            // logged and give a new mutable empty list, so callers need no null check.
            return new ArrayList<>();
        }
    }

    /**
     * Plain bean that Jackson fills through the annotated fields; a key missing from the JSON
     * leaves its getter returning null.
     */
    public static class Library {
        @JsonProperty
        private String name;
        @JsonProperty
        private String version;
        @JsonProperty
        private String author;
        @JsonProperty
        private String license;
        @JsonProperty
        private String softwareUrl;
        @JsonProperty
        private String developerUrl;

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        public String getAuthor() {
            return author;
        }

        public String getLicense() {
            return license;
        }

        public String getSoftwareUrl() {
            return softwareUrl;
        }

        public String getDeveloperUrl() {
            return developerUrl;
        }
    }
}

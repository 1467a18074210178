package net.multipartrequest;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Text and file parts of a multipart request, in the order they were put.
 */
public class MultipartRequestParams {
    final Map<String, String> texts = new LinkedHashMap<>();
    final Map<String, File> files = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            texts.put(key, value);
        }
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            files.put(key, file);
        }
    }
}

/*
 * Holds a file with its type, a definition string and a key/value map, and can render the keys as
 * a query-style string.
 */
package com.rennerix.temenos.download.com.rennerix.temenos.common;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public class Document implements Serializable {

    private final File file;
    private final String fileType;
    private final String documentDefinition;
    private final Map<String, String> keys;

    /**
     * The map is stored by reference, so later changes made by the caller show through getKeys and
     * getKeyString.
     */
    public Document(File file, String fileType, String documentDefinition, Map<String, String> keys) {
        this.file = file;
        this.fileType = fileType;
        this.documentDefinition = documentDefinition;
        this.keys = keys;
    }

    public File getFile() {
        return file;
    }

    public String getFileType() {
        return fileType;
    }

    String getDocumentDefinition() {
        return documentDefinition;
    }

    public Map<String, String> getKeys() {
        return keys;
    }

    /**
     * Joins entries as key=value separated by &. For example, {a=1, b=2} gives "a=1&b=2", and an
     * empty map gives "". Order follows the map's iteration order, and = or & inside keys or
     * values is not escaped.
     */
    String getKeyString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> key : keys.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }

            sb.append(key.getKey()).append("=").append(key.getValue());
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        return "Document{" + "file=" + file +
                ", fileType=" + fileType +
                ", documentDefinition='" + documentDefinition + '\'' +
                ", keys=" + keys +
                '}';
    }
}

package com.rennerix.temenos.search.com.rennerix.temenos.common;

import java.io.File;
import java.util.Map;

/**
 * Represents a Document
 */
public class Document {
    /** The file on disk to load in to DM */
    private final File file;
    /** The type of file we are loading. (Excel, ZIP etc) */
    private final String fileType;
    /** The DM Document definition to load in to */
    private final String documentDefinition;
    /** The keys to attribute the document against in DM */
    private final Map<String, String> keys;

    /**
     * Create a new Document
     * @param file The file to load in to DM
     * @param fileType The type of file (Excel, ZIP etc)
     * @param documentDefinition The DM document definition to load into
     * @param keys The keys to attribute the document against
     */
    public Document(final File file, final String fileType, final String documentDefinition,
                    final Map<String, String> keys) {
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
     * Joins the keys as name=value pairs separated by '&', in the map's iteration order, with no
     * URL encoding; e.g. {a=1, b=2} gives "a=1&b=2". An empty map gives an empty string.
     */
    String getKeyString() {
        final StringBuilder sb = new StringBuilder();
        for (final Map.Entry<String, String> key : keys.entrySet()) {
            // The separator goes before every pair except the first.
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key.getKey()).append("=").append(key.getValue());
        }

        return sb.toString();
    }


    @Override
    public String toString() {
        return "Document{" +
                "file=" + file +
                ", fileType=" + fileType +
                ", documentDefinition='" + documentDefinition + '\'' +
                ", keys=" + keys +
                '}';
    }
}

package com.wellato.adapter.fileservice;

/**
 * One entry of a file service directory: its name, kind, last modification time (milliseconds
 * since the epoch) and size in bytes.
 */
public class FileEntity {

    /**
     * Kind of a directory entry.
     */
    public enum Type {
        FILE("file"), DIRECTORY("directory");

        private final String name;

        Type(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final String name;
    private final Type type;
    private final long lastUpdatedDate;
    private final long sizeInBytes;

    public FileEntity(String name, Type type, long lastUpdatedDate, long sizeInBytes) {
        this.name = name;
        this.type = type;
        this.lastUpdatedDate = lastUpdatedDate;
        this.sizeInBytes = sizeInBytes;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public long getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public long getSizeInBytes() {
        return sizeInBytes;
    }
}

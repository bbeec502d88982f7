/*
 * Collects records in an ArrayList under an id that may stay null; each addRecord appends, so
 * duplicates and nulls are kept as given.
 */
package com.solvavo.middleware.dataobject;

import java.util.ArrayList;
import java.util.List;

/**
 * An identified list of records, kept in the order they were added.
 */
public class Dataset {

    private String id;
    private final List<Record> records = new ArrayList<Record>();

    public Dataset() {
    }

    public Dataset(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void addRecord(Record record) {
        records.add(record);
    }

    /**
     * Returns the live list itself, not a copy, so a caller's changes alter the dataset.
     */
    public List<Record> getAllRecords() {
        return records;
    }

    public Iterable<Record> getRecords() {
        return records;
    }
}

package com.solvavo.middleware.dataobject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A record of params, datasets and child records. Params are keyed by name, datasets and records
 * by id; each keeps insertion order, and adding one with a key already held replaces it in place.
 */
public class Record implements AbstractRecord {

    private String id;
    final Map<String, Param> params = new LinkedHashMap<String, Param>();
    private final Map<String, Dataset> datasets = new LinkedHashMap<String, Dataset>();
    private final Map<String, Record> records = new LinkedHashMap<String, Record>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void addParam(Param param) {
        params.put(param.getName(), param);
    }

    public Param getParam(String name) {
        return params.get(name);
    }

    /**
     * A copy, so params may be removed while the returned list is being walked.
     */
    public List<Param> getAllParams() {
        return new ArrayList<Param>(params.values());
    }

    public Collection<String> getNameOfAllParams() {
        return new ArrayList<String>(params.keySet());
    }

    public void addDataset(Dataset dataset) {
        datasets.put(dataset.getId(), dataset);
    }

    public Dataset getDatasetById(String id) {
        return datasets.get(id);
    }

    public List<Dataset> getAllDatasets() {
        return new ArrayList<Dataset>(datasets.values());
    }

    public void addRecord(Record record) {
        records.put(record.getId(), record);
    }

    public Record getRecordById(String id) {
        return records.get(id);
    }

    public List<Record> getAllRecords() {
        return new ArrayList<Record>(records.values());
    }

    public Collection<String> getIdOfAllRecords() {
        return new ArrayList<String>(records.keySet());
    }
}

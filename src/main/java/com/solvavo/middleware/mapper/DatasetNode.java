/*
 * Mapper list node backed by a Dataset. Iteration wraps each Record in a RecordNode as the list is
 * walked. Adding a RecordNode appends its record to the dataset. getDataset gives direct access to
 * the dataset for attributes such as its id.
 */
package com.solvavo.middleware.mapper;

import com.wellato.mapper.model.AbstractNodeList;
import com.wellato.mapper.model.NodeElement;
import com.solvavo.middleware.dataobject.Dataset;
import com.solvavo.middleware.dataobject.Record;

public class DatasetNode extends AbstractNodeList {
    private final Dataset dataset;

    public DatasetNode(String datasetId) {
	// The id form builds an empty Dataset and sets its id, so mapping starts from a named dataset
	// with no records.
	this(new Dataset());
	dataset.setId(datasetId);
    }

    public DatasetNode(Dataset dataset) {
	this.dataset = dataset;
    }

    @Override
    public Iterable<NodeElement> getNodeElements() {
	if (dataset == null) {
            return null;
        }
	return new IterableWrapper<Record, NodeElement>(dataset.getRecords(), new IteratorWrapper.Converter<Record, NodeElement>() {
	    @Override
	    public NodeElement convert(Record src) {
		return new RecordNode(src);
	    }
	});
    }

    @Override
    public void addNodeElement(NodeElement node) {
	// Elements that are not RecordNodes are dropped silently.
	if (node instanceof RecordNode) {
	    RecordNode recNode = (RecordNode) node;
	    dataset.addRecord(recNode.getRecord());
	}
    }

    /**
     * 
     * @return internal {@link Dataset} object. Mostly useful for mapping static attributes like id, identity etc
     */
    public Dataset getDataset() {
        return dataset;
    }
}

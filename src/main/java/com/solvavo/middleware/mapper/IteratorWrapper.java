package com.solvavo.middleware.mapper;

import java.util.Iterator;

/**
 * An {@link Iterator} that applies a {@link Converter} to each element of another iterator as it
 * is returned.
 *
 * @param <TSrc> source element type
 * @param <TDest> destination element type
 */
class IteratorWrapper<TSrc, TDest> implements Iterator<TDest> {

    /**
     * Turns one source element into a destination element.
     */
    interface Converter<TSrc, TDest> {
        TDest convert(TSrc src);
    }

    private final Iterator<TSrc> iterator;
    private final Converter<TSrc, TDest> converter;

    public IteratorWrapper(Iterator<TSrc> iterator, Converter<TSrc, TDest> converter) {
        this.iterator = iterator;
        this.converter = converter;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public TDest next() {
        return converter.convert(iterator.next());
    }

    /**
     * Removes the last returned element from the source.
     */
    @Override
    public void remove() {
        iterator.remove();
    }
}

package com.solvavo.middleware.mapper;

import java.util.Iterator;

/**
 * <p>A simple wrapper on an {@link Iterable} to take a {@link IteratorWrapper.Converter} that is applied to every element of an iterable.</p>
 * 
 *
 * @param <TSrc> source element type
 * @param <TDest> destination element type
 */
class IterableWrapper<TSrc, TDest> implements Iterable<TDest> {
    /**
     * Conversion happens on iteration, not up front.
     */
    private final Iterable<TSrc> iterable;
    private final IteratorWrapper.Converter<TSrc, TDest> converter;

    /**
     * Construct iterable wrapper using a {@link Iterable} to work on and a {@link IteratorWrapper.Converter}
     * 
     * @param iterable iterable source to work on
     * @param converter converter to be applied to every element of the iterable
     * 
     */
    public IterableWrapper(Iterable<TSrc> iterable, IteratorWrapper.Converter<TSrc, TDest> converter) {
        // Both are kept by reference, so later changes to the source show up in later passes.
        this.iterable = iterable;
        this.converter = converter;
    }

    @Override
    public Iterator<TDest> iterator() {
        // Each call wraps a fresh source iterator, so the wrapper can be iterated as often as the
        // source can.
        return new IteratorWrapper<TSrc, TDest>(iterable.iterator(), converter);
    }
}

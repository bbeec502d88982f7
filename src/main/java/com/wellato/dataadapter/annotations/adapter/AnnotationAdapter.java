package com.wellato.dataadapter.annotations.adapter;

/**
 * Base of the data adapters that custom jars provide; the class loader manager creates them by
 * class name. No data adapter needs more from it yet.
 */
public class AnnotationAdapter {
}

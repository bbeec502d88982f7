package com.wellato.dataadapter.annotations.adapter;

/**
 * What the class loader manager needs to find an annotated data adapter. No data adapter is loaded
 * this way yet, so it carries nothing.
 */
public class AdapterInvocationProperties {
}

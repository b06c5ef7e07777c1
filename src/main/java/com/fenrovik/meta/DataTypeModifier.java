/*
 * Empty marker interface that declares no methods of its own.
 */
package com.fenrovik.meta;

public interface DataTypeModifier {

}

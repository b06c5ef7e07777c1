/*
 * Empty marker type for the parameters an Action lists.
 */
package com.fenrovik.meta;

public interface ActionParameter {

}

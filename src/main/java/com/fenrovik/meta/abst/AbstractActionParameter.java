/*
 * Abstract base for ActionParameter implementations, with no state or behaviour of its own.
 */
package com.fenrovik.meta.abst;

import com.fenrovik.meta.ActionParameter;

public abstract class AbstractActionParameter implements ActionParameter {
}

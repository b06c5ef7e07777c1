package com.fenrovik.meta.abst;

import com.fenrovik.meta.Action;
import com.fenrovik.meta.ActionParameter;

import java.util.List;

/**
 * Base of the actions: holds the action's name; parameters and execution are the subclass's.
 */
public abstract class AbstractAction<P extends ActionParameter> implements Action {

	private final String name;

	public AbstractAction(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public abstract List<P> getParameters();
}

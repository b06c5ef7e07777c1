package com.fenrovik.connectionpool.exasolution;

import com.fenrovik.connectionpool.AbstractAccessVisualisationPanel;
import com.fenrovik.connectionpool.AbstractExtDBAccessVisualisation;

/**
 * Creates a JPanel containing all relevant information about an
 * EXASolution connection.
 */
public class EXAAccessVisualisation extends AbstractExtDBAccessVisualisation<ExtEXAAccess> {

	/**
	 * Sets the connection whose data is shown.
	 *  
	 * @param access the currently active connection
	 */
	@Override
	public void setDBAccess(ExtEXAAccess access) {
		// Only delegates; the override narrows the parameter to ExtEXAAccess.
		super.setDBAccess(access);
	}

	/**
	 * Each call creates a new panel rather than reusing one.
	 */
	@Override
	public AbstractAccessVisualisationPanel getNewVisualisationInstance() {
		return new EXAAccessVisualisationPanel();
	}

}

/*
 * Adds nothing to its base panel; EXAAccessVisualisation returns it as its view.
 */
package com.fenrovik.connectionpool.exasolution;

import com.fenrovik.connectionpool.AbstractAccessVisualisationPanel;

public class EXAAccessVisualisationPanel extends AbstractAccessVisualisationPanel {

}

/*
 * Oracle-specific panel type that adds nothing to its base panel.
 */
package com.fenrovik.connectionpool.oracle;

import com.fenrovik.connectionpool.AbstractAccessVisualisationPanel;

public class OracleAccessVisualisationPanel extends AbstractAccessVisualisationPanel {

}

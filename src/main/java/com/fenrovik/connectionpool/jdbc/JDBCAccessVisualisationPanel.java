/*
 * Adds nothing to its base panel; all behaviour is inherited.
 */
package com.fenrovik.connectionpool.jdbc;

import com.fenrovik.connectionpool.AbstractAccessVisualisationPanel;

public class JDBCAccessVisualisationPanel extends AbstractAccessVisualisationPanel {
}

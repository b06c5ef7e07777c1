/*
 * Receives query, transaction and connection text for display.
 */
package com.fenrovik.connectionpool;

public interface ExtDBAccessVisualisationPanel {

    void setQueryText(String s) ;

    void setTransactionText(String s) ;

    void setConnectionText(String s) ;

}

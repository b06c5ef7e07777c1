package com.fenrovik.connectionpool;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicListUI;

/**
 * This JList is a JList that updates its dimension in case of a cell selection change. 
 *
 */

public class JListSelectionSizeChanging extends JList {
    
    /**
     * UI delegate that lays out as BasicListUI does, then measures selected rows again with
     * isSelected true, so a selected cell may get a different size from its unselected rendering.
     */
    class ExtListUI extends BasicListUI {
        
        public void setUpdateLayoutStateNeeded() {
            // Any nonzero flag makes BasicListUI rerun updateLayoutState before the next size or
            // paint query; this replaces whatever flags were pending with cellRendererChanged.
            updateLayoutStateNeeded = cellRendererChanged;
        }
        
        
        protected void updateLayoutState() {
            
            // The standard pass runs first, sizing every row unselected; the loop below only
            // adjusts the rows that are selected.
            super.updateLayoutState();
            
            // if fixed cell size is on
            // we dont need to do anything
            int fixedCellHeight = this.list.getFixedCellHeight();
            int fixedCellWidth = this.list.getFixedCellWidth();
        
            // the selection changed. update the cell sizes
            // of the selected rows
            int[] selectedRows = this.list.getSelectedIndices();
            
            // if both cell sizes are fixed, we dont need to do anything
            if(fixedCellWidth != -1 && fixedCellHeight != -1 )
                return;
    
            // ok, a cell size is variable, see if we are able to update
            
            ListModel dataModel = this.list.getModel();
            ListCellRenderer renderer = this.list.getCellRenderer();
            if (renderer != null) {
                // With an empty selection nothing changes, and the result is the plain BasicListUI
                // layout.
                for (int selectedRow : selectedRows) {
                    Object value = dataModel.getElementAt(selectedRow);
        
                    // set isSelected to true and see what the size gets
                    Component c = renderer.getListCellRendererComponent(this.list, value, selectedRow, true, false);
                    // The renderer component goes into the renderer pane before its preferred size
                    // is read, as BasicListUI does when it measures cells.
                    this.rendererPane.add(c);
                    Dimension cellSize = c.getPreferredSize();
                    
                    // Width is shared by all cells and only grows here, so one wide selected row
                    // widens every row until the next full layout pass.
                    if (fixedCellWidth == -1)
                        this.cellWidth = Math.max(cellSize.width, this.cellWidth); 
                    
                    // Height is per row and is overwritten, so a selected row can become taller or
                    // shorter than the super pass made it.
                    if (fixedCellHeight == -1)
                        this.cellHeights[selectedRow] = cellSize.height;
                }
             }
        }
    }
    
    /**
     * Created with the field initialisers, so the constructor can install it in place of the
     * default UI that JList's constructor set up.
     */
    final ExtListUI listUI = new ExtListUI(); 
 
    public JListSelectionSizeChanging() {
        super();

        this.setUI(listUI);
        
        this.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Every selection change marks the layout stale, so the selected rows are measured
                // again before the next paint.
                setUpdateLayoutStateNeeded();
            }
        });
        
    }
    
    
    protected void setUpdateLayoutStateNeeded() {
        listUI.setUpdateLayoutStateNeeded();
        this.repaint();
    }

}

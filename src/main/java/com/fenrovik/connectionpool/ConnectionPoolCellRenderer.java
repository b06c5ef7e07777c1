/*
 * Renders JList cells: values that are not ExtDBAccess and unselected accesses get the wrapped
 * default renderer's component, while a selected access is shown by its driver wrapper's
 * visualisation panel, which takes the default component's background and border, with the access
 * text as title. One visualisation per driver wrapper is created on first use and reused for all
 * its accesses.
 */
package com.fenrovik.connectionpool;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;

public class ConnectionPoolCellRenderer implements ListCellRenderer {
	
	final ListCellRenderer defaultRenderer;
	
	final Map<DriverWrapper, ExtDBAccessVisualisation> accessVisualisations = new HashMap<DriverWrapper, ExtDBAccessVisualisation>();

	public ConnectionPoolCellRenderer(ListCellRenderer defaultRenderer) {
		super();
		this.defaultRenderer = defaultRenderer;
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// Computed for every cell because its background and border are copied onto the
		// visualisation.
		Component defaultComponent = defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof ExtDBAccess == false) {
			return defaultComponent;
		}
		ExtDBAccess access = (ExtDBAccess)value;
		if (isSelected) {
			ExtDBAccessVisualisation accessVisualisation = getAccessVisualisation(access);
			// The cached visualisation is shared by all accesses of this driver, so it is pointed
			// at the current access on every call.
			accessVisualisation.setDBAccess(access);
			JComponent vis = accessVisualisation.getVisualisation();
			vis.setSize(vis.getPreferredSize());
			vis.setBackground(defaultComponent.getBackground());
			// Assumes the default renderer returns a JComponent.
			vis.setBorder(new TitledBorder(((JComponent)defaultComponent).getBorder(), access.toString()));
			return vis;
		}
		return defaultComponent;
	}
	
	
	/**
	 * Cached per driver wrapper, so it depends on DriverWrapper's equals and hashCode.
	 */
	public ExtDBAccessVisualisation getAccessVisualisation(ExtDBAccess access) {
		DriverWrapper driverWrapper = access.getDriverWrapper();
		if (accessVisualisations.containsKey(driverWrapper)) {
			return accessVisualisations.get(driverWrapper);
		}
		ExtDBAccessVisualisation accessVisualisation = driverWrapper.getAccessVisualisation();
		accessVisualisations.put(driverWrapper, accessVisualisation);
		return accessVisualisation;
	}
	
}

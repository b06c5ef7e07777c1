/*
 * Renders list entries for ConnectionProfile values by wrapping the component produced by the
 * default list renderer. An unselected profile that has an icon is shown with a 16x16 icon on the
 * left of the default label; a selected profile becomes a panel titled with its configuration's
 * name that shows the configuration's visualisation component. Values that are not profiles, and
 * unselected profiles without an icon, get the default component unchanged.
 */
package com.fenrovik.connectionpool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ConnectionProfileListCellRenderer implements ListCellRenderer
{
    /**
     * Icon size requested from the profile's icon source, 16 by 16 pixels.
     */
    Dimension dim=new Dimension(16,16);
    /**
     * Borrowed from a fresh JList so that text, colours and focus borders match the standard list
     * look.
     */
    ListCellRenderer defaultCellRenderer=new JList<Object>().getCellRenderer();
    
    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus)
    {
        Component listCellRendererComponent = defaultCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if(!(value instanceof ConnectionProfile))
        {
            return listCellRendererComponent;
        }
        ConnectionProfile prof=(ConnectionProfile) value;
        // A new panel is built on each call; copying the background and opacity of the default
        // component keeps selection colouring.
        JPanel panel = new JPanel();
        panel.setBackground(listCellRendererComponent.getBackground());
        panel.setOpaque(listCellRendererComponent.isOpaque());

        panel.setLayout(new BorderLayout());
        if(!isSelected)
        {
            // A missing icon source and an icon source that yields no image both fall back to the
            // plain default component.
            ImageIcon image = prof.getIcon() == null ? null : prof.getIcon().getIcon(dim);
            if(image==null)
            {
                return listCellRendererComponent;
            }
            JLabel icon=new JLabel();
            // Alpha 0 makes the colour fully transparent, so the panel's background shows through.
            icon.setBackground(new Color(255, 255, 255, 0));
            icon.setOpaque(false);
            icon.setBorder(spacing);
            icon.setIcon(image);
            panel.add(icon,BorderLayout.WEST);
            panel.add(listCellRendererComponent);
            return panel;
        }
        // The default component's border becomes the outline of the titled border, and the default
        // component itself is not added; the cast relies on the default renderer returning a
        // JComponent.
        panel.setBorder(new TitledBorder(((JComponent)listCellRendererComponent).getBorder(), prof.getConnectionConfiguration().getName()));
        JComponent visualisation = prof.getConnectionConfiguration().getVisualisation();
        visualisation.setBackground(new Color(255, 255, 255, 0));
        visualisation.setOpaque(false);
        panel.add(visualisation);
        // Sizing the panel to its preferred size before returning it gives the list a measured
        // size for this taller cell.
        panel.setSize(panel.getPreferredSize());
        return panel;
    }
    
    /**
     * Empty border that only reserves 2 pixels above and below and 10 pixels left and right of the
     * icon; it paints nothing.
     */
    Border spacing=new Border()
    {
        Insets insets=new Insets(2, 10, 2,10);
        @Override
        public boolean isBorderOpaque()
        {
            return false;
        }
        
        @Override
        public Insets getBorderInsets(Component c)
        {
            return insets;
        }
        
        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width,
                int height)
        {

            
        }
    };
}

/*
 * Runs a modal Swing dialog for editing two comma-separated host lists: surrogate host IP ranges
 * and staging-area hosts stored as host:port. Each list is kept in a ListListModel that notifies
 * its JList on every change, and the plus, edit and minus buttons open small input dialogs that
 * write into those models. A caller invokes showMoreHostOptions on an instance, which builds a
 * second instance from the initial strings, blocks until OK or Cancel hides it, and on OK copies
 * that instance's lists and checkbox state back. getSurrogateHosts and getStagingHosts then join
 * the lists into the strings the caller stores. The checkbox stands for using the surrogate IPs
 * for staging: while it is selected the staging controls are disabled and getStagingHosts returns
 * null.
 */
package com.fenrovik.connectionpool.exasolution;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 
 * This class opens a dialogue, that makes it possible to add more hosts either for the surrogate connection, or for the staging area.
 * 
 *
 */
public class EXALoginVisualisationMoreHostOptionsDialog extends JDialog{

    
    /**
     * A list that also serves as list model and notifies its listeners on every change.
     */

    static class ListListModel<T> implements ListModel, List<T>{
        /**
         * Every List and ListModel call delegates to this backing list, so JList rows and List
         * indices always match.
         */
        final List<T> list = new ArrayList<>();
        /**
         * Listeners registered by JList through addListDataListener; each mutating method below
         * notifies all of them.
         */
        final  List<ListDataListener> listeners = new ArrayList<>();
        
        @Override
        public void addListDataListener(ListDataListener l) {
            listeners.add(l);
        }

        @Override
        public void removeListDataListener(ListDataListener l) {
            listeners.remove(l);
        }

        @Override
        public Object getElementAt(int index) {
            return list.get(index);
        }

        @Override
        public int getSize() {
            return list.size();
        }
        @Override
        public boolean add(T e) {
            boolean add = list.add(e);
            fireUpdate();
            return add;
        }

        @Override
        public void add(int i, T e) {
            list.add(i, e);
            fireUpdate();
        }
        @Override
        public boolean addAll(Collection<? extends T> collection) {
            boolean addAll = list.addAll(collection);
            fireUpdate();
            return addAll;
        }
        @Override
        public boolean addAll(int index, Collection<? extends T> collection) {
            boolean addAll = list.addAll(index,collection);
            fireUpdate();
            return addAll;
        }
        @Override
        public void clear() {
            list.clear();
            fireUpdate();
        }
        @Override
        public boolean contains(Object o) {
            return list.contains(o);
        }
        @Override
        public boolean containsAll(Collection<?> c) {
            return list.containsAll(c);
        }
        @Override
        public T get(int index) {
            return list.get(index);
        }
        @Override
        public int indexOf(Object o) {
            return list.indexOf(o);
        }
        @Override
        public boolean isEmpty() {
            return list.isEmpty();
        }
        /**
         * The iterators and the subList view returned here act on the backing list directly, so
         * changes made through them send no event to the listeners.
         */
        @Override
        public Iterator<T> iterator() {
            return list.iterator();
        }
        @Override
        public int lastIndexOf(Object e) {
            return list.lastIndexOf(e);
        }
        @Override
        public ListIterator<T> listIterator() {
            return list.listIterator();
        }
        @Override
        public ListIterator<T> listIterator(int index) {
            return list.listIterator(index);
        }
        @Override
        public boolean remove(Object e) {
            int size = list.size();
            boolean remove = list.remove(e);
            fireUpdate(0, size);
            return remove;
        }
        @Override
        public T remove(int index) {
            int size = list.size();
            T remove = list.remove(index);
            fireUpdate(0,size);
            return remove;
        }
        @Override
        public boolean removeAll(Collection<?> c) {
            int size = list.size();
            boolean removeAll = list.removeAll(c);
            fireUpdate(0, size);
            return removeAll;
        }
        @Override
        public boolean retainAll(Collection<?> c) {
            int size = list.size();
            boolean retainAll = list.retainAll(c);
            fireUpdate(0, size);
            return retainAll;
        }
        @Override
        public T set(int index, T element) {
            T ret = list.set(index,element );
            fireUpdate();
            return ret;
        }
        private void fireUpdate() {
            fireUpdate(0, list.size());
        }
        private void fireUpdate(int start, int end) {
            // The event spans index 0 to the size after the change, so a listening JList rereads
            // every row after any add, set or removal.
            ListDataEvent e = new ListDataEvent(this, 0, 0, size());
            for(ListDataListener l:listeners)
                l.contentsChanged(e);
        }
        @Override
        public int size() {
            return list.size();
        }
        @Override
        public List<T> subList(int fromIndex, int toIndex) {
            return list.subList(fromIndex, toIndex);
        }
        @Override
        public Object[] toArray() {
            return list.toArray();
        }
        @Override
        public <T> T[] toArray(T[] a) {
            return list.toArray(a);
        }
    }
    /**
     * Entries are kept as typed, one IP range per row, and are joined with commas by
     * getSurrogateHosts.
     */
    ListListModel<String> surrogateIps = new ListListModel<String>();
    /**
     * Staging entries are host:port strings, built by addAlternative and editStagingIP and parsed
     * again at the last colon by editStagingIP.
     */
    ListListModel<String> alternatives = new ListListModel<String>();;
    JList surrogateIpList = new JList(surrogateIps);
    JList stagingList = new JList(alternatives);
    final JButton ipPlus=new JButton("<html><h1>+</h1></html>");
    final JButton ipMinus=new JButton("<html><h1>-</h1></html>");
    final JButton ipEdit=new JButton("<html><h3>Edit</h3></html>");
    final JButton alternativePlus= new JButton("<html><h1>+</h1></html>");
    final JButton alternativeMinus= new JButton("<html><h1>-</h1></html>");
    final JButton alternativeEdit= new JButton("<html><h3>Edit</h3></html>");
    JPanel ipListPanel =new JPanel();
    JPanel alternativeListPanel =new JPanel();
    final JCheckBox alternativeCheckBox= new JCheckBox("Use surrogate host ips for staging area",true);
    /**
     * Starts false and is set true only by the OK button, so closing the window or pressing Cancel
     * reports false.
     */
    boolean result = false;
    /**
     * This dialog will initalized with the current surrogate and staging hosts
     * 
     * @param initialSurrogateHosts
     * @param initialStagingHosts
     */
    public boolean showMoreHostOptions(String initialSurrogateHosts,String initialStagingHosts) {
        // The edits happen on a fresh instance built from the strings, so this instance's lists
        // stay unchanged until OK is confirmed below.
        EXALoginVisualisationMoreHostOptionsDialog dialog = new EXALoginVisualisationMoreHostOptionsDialog(initialSurrogateHosts,initialStagingHosts);
        // The dialog is modal (set in the constructor), so this call blocks until OK or Cancel
        // hides it.
        dialog.setVisible(true);
        dialog.dispose();
        // The answer comes back into this dialog, whose getters the caller reads; the edited
        // lists only on OK, so Cancel leaves them as they were.
        result = dialog.result;
        if (result) {
            surrogateIps.clear();
            surrogateIps.addAll(dialog.surrogateIps);
            alternatives.clear();
            alternatives.addAll(dialog.alternatives);
            alternativeCheckBox.setSelected(dialog.alternativeCheckBox.isSelected());
        }
        return result;
        
    }
        
    public EXALoginVisualisationMoreHostOptionsDialog(String initialSurrogateHosts,String initialStagingHosts) {
        super();
        setModal(true);
        setResizable(false);
        // The strings are split on commas without trimming, so "a,b" gives two rows; a null or
        // empty string leaves the list empty.
        if(initialSurrogateHosts!=null&&initialSurrogateHosts.length()>0) {
            for(String host:initialSurrogateHosts.split(","))
                surrogateIps.add(host);
        }
        if(initialStagingHosts!=null&&initialStagingHosts.length()>0) {
            for(String host:initialStagingHosts.split(","))
                alternatives.add(host);
        }
        setTitle("Cluster options");
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        // With gridx fixed at 0 and gridy RELATIVE, each add below goes into the next row of one
        // column, so the order of the add calls is the top-to-bottom order.
        c.gridy = GridBagConstraints.RELATIVE;

        JPanel southPanel = new JPanel();
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        
        ok.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                // Hiding the modal dialog returns control to the setVisible call in
                // showMoreHostOptions.
                result = true;
                EXALoginVisualisationMoreHostOptionsDialog.this.setVisible(false);
            }
        });
        cancel.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                EXALoginVisualisationMoreHostOptionsDialog.this.setVisible(false);
            }
        });
        southPanel.add(ok);
        southPanel.add(cancel);
        
        add(new JLabel("Surrogate host ips:"), c);

        add(getIpListPanel(), c);
        add(alternativeCheckBox, c);
        add(getAlternativeListPanel(), c);
        add(southPanel, c);
        // Sizes the window to the preferred sizes of the rows, so the button columns' overridden
        // widths affect the width of the window.
        pack();
        alternativeCheckBox.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                stagingList.setEnabled(!alternativeCheckBox.isSelected());
                alternativePlus.setEnabled(!alternativeCheckBox.isSelected());
                alternativeEdit.setEnabled(!alternativeCheckBox.isSelected()&&!stagingList.isSelectionEmpty());
                alternativeMinus.setEnabled(!alternativeCheckBox.isSelected()&&!stagingList.isSelectionEmpty());
            }
        });
        // A null staging string means the surrogate IPs are used, and getStagingHosts returns null
        // while the box is selected, so that choice survives a round trip; an empty string instead
        // starts with the box cleared and an empty list.
        alternativeCheckBox.setSelected(initialStagingHosts==null);
        // setSelected does not run the action listener, so the list and its plus button take the
        // initial state here; edit and minus wait for a selection.
        stagingList.setEnabled(!alternativeCheckBox.isSelected());
        alternativePlus.setEnabled(!alternativeCheckBox.isSelected());
    }

    
    
    /**
     * Registers a new set of listeners on every call, so it has to run only once per dialog, as
     * the constructor does; a second call would make each button act twice.
     */
    public JPanel getIpListPanel() {

        ipPlus.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                addIp();
            }
        });
        ipMinus.setEnabled(false);
        ipMinus.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                removeIp();
            }
        });
        ipEdit.setEnabled(false);
        ipEdit.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                editIp();
            }
        });
        
        // The button column takes the preferred size of the plus button, which sets how much width
        // it takes from the scrolling list.
        JPanel panel =new JPanel() {
            @Override
            public Dimension getPreferredSize() {
                return ipPlus.getPreferredSize();
            }
        };
        panel.setLayout(new GridLayout(0,1));
        panel.add(ipPlus);
        panel.add(ipEdit);
        panel.add(ipMinus);

        ipListPanel.setLayout(new BorderLayout());
        ipListPanel.add(new JScrollPane(surrogateIpList));
        ipListPanel.add(panel,BorderLayout.EAST);
        // Minus and edit are usable only while at least one row is selected.
        surrogateIpList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            
            @Override
            public void valueChanged(ListSelectionEvent e) {
                ipMinus.setEnabled(!surrogateIpList.isSelectionEmpty());
                ipEdit.setEnabled(!surrogateIpList.isSelectionEmpty());
            }
        });
        return ipListPanel;
        
    }
    
    protected void editIp() {
        // The current entry is prefilled; the input dialog returns null on Cancel, which leaves
        // the list unchanged.
        String newIP = JOptionPane.showInputDialog(this, "Enter ip range:",surrogateIpList.getSelectedValue());
        if(newIP!=null) {
            // With several rows selected, getSelectedIndex gives the lowest one, so only that row
            // is replaced.
            surrogateIps.set(surrogateIpList.getSelectedIndex(), newIP);
        }
        
    }
    public JPanel getAlternativeListPanel() {
        // Starts disabled; the end of the constructor enables it when the checkbox starts cleared.
        alternativePlus.setEnabled(false);
        alternativePlus.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                addAlternative();
            }
        });
        alternativeMinus.setEnabled(false);
        alternativeMinus.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                removeAlternative();
            }
        });
        alternativeEdit.setEnabled(false);
        alternativeEdit.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                editStagingIP();
            }
        });
        
        JPanel panel =new JPanel() {
            @Override
            public Dimension getPreferredSize() {
                return alternativePlus.getPreferredSize();
            }
        };
        panel.setLayout(new GridLayout(0,1));
        panel.add(alternativePlus);
        panel.add(alternativeEdit);
        panel.add(alternativeMinus);

        alternativeListPanel.setLayout(new BorderLayout());
        alternativeListPanel.add(new JScrollPane(stagingList));
        alternativeListPanel.add(panel,BorderLayout.EAST);
        stagingList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Unlike the surrogate list, these buttons also need the checkbox cleared,
                // matching the checkbox listener in the constructor.
                alternativeMinus.setEnabled(!stagingList.isSelectionEmpty()&&!alternativeCheckBox.isSelected());
                alternativeEdit.setEnabled(!stagingList.isSelectionEmpty()&&!alternativeCheckBox.isSelected());
            }
        });
        return alternativeListPanel;
        
    }
    protected void editStagingIP() {
        String selected = ""+  stagingList.getSelectedValue();
        int p = selected.lastIndexOf(":");
        // An entry with no colon cannot be split, so edit does nothing for it.
        if(p == -1)
            return;
        String host = selected.substring(0,p);
        int port=7050;
        try {
            // A port part that is not an integer, e.g. "host:abc", falls back to 7050.
            port=Integer.parseInt(selected.substring(p+1));
        } catch (Exception e) {
            // keep the default port
        }
        HostIpPort hostIpPort = new HostIpPort(host,port);
        int n = JOptionPane.showConfirmDialog(this, hostIpPort, "Enter ip range:", JOptionPane.OK_CANCEL_OPTION);
        if(n==JOptionPane.OK_OPTION) {
            String newIP = hostIpPort.hostIp.getText()+":"+hostIpPort.hostPort.getValue();
            alternatives.set(stagingList.getSelectedIndex(), newIP);
        }
    }

    protected void removeIp() {
        int[] selected = surrogateIpList.getSelectedIndices();
        if(selected.length>0) {
            // Removing from the highest index down keeps the remaining indices valid: for
            // selection [1, 3], row 3 goes first, whereas removing row 1 first would move that
            // entry to index 2.
            for(int i = selected.length-1;i>=0;i--)
                surrogateIps.remove(selected[i]);
        }
        // Clearing the selection triggers the selection listener, which disables minus and edit
        // again.
        surrogateIpList.setSelectedIndices(new int[] {});
    }
    protected void addIp() {
        String newIP = JOptionPane.showInputDialog(this, "Enter ip range:");
        // Cancel returns null and adds nothing; an empty input is still added as an empty row.
        if(newIP!=null)
            surrogateIps.add(newIP);
    }

    protected void removeAlternative() {
        int[] selected = stagingList.getSelectedIndices();
        if(selected.length>0) {
            for(int i = selected.length-1;i>=0;i--)
                alternatives.remove(selected[i]);
        }
        stagingList.setSelectedIndices(new int[] {});
    }

    static class HostIpPort extends JPanel {
        JTextField hostIp = new JTextField();
        /**
         * Port spinner starting at 7050, allowing 0 to 65536 in steps of 1.
         */
        JSpinner hostPort= new JSpinner(new SpinnerNumberModel(7050, 0 , 65536, 1 ));
        public HostIpPort() {
            // Two by two grid: the labels form the top row and the matching fields sit below them.
            setLayout(new GridLayout(2,2));
            add(new JLabel("Host ip"));
            add(new JLabel("Host port"));
            add(hostIp);
            add(hostPort);
        }
        public HostIpPort(String host, int port) {
            this();
            hostIp.setText(host);
            hostPort.setValue(port);
        }
    }
    protected void addAlternative() {
        HostIpPort hostIpPort = new HostIpPort();
        int n = JOptionPane.showConfirmDialog(this, hostIpPort, "Enter ip range:", JOptionPane.OK_CANCEL_OPTION);
        if(n==JOptionPane.OK_OPTION) {
            String newIP = hostIpPort.hostIp.getText()+":"+hostIpPort.hostPort.getValue();
            alternatives.add(newIP);
        }
    }
    /**
     * Return the string to be used for the surrogate ips parameter
     */
    public String getSurrogateHosts() {
        // Joins the rows with commas, the inverse of the constructor's split: ["a", "b"] gives
        // "a,b", and an empty list gives an empty string.
        if(surrogateIps.isEmpty())
            return "";
        String result = surrogateIps.get(0);
        for(int i =1;i<surrogateIps.size();i++) 
            result+=","+surrogateIps.get(i);
        return result;
    }
    public String getStagingHosts() {
        // Null tells the caller to use the surrogate IPs; fed back into the constructor it selects
        // the checkbox again.
        if(alternativeCheckBox.isSelected())
            return null;
        if(alternatives.isEmpty())
            return "";
        // Joins the staging entries with commas the same way as getSurrogateHosts, so each
        // host:port survives the split when the string is passed back in.
        String ret = alternatives.get(0);
        for(int i =1;i<alternatives.size();i++) 
            ret+=","+alternatives.get(i);
        return ret;
        
    }

}

/*
 * Stores an ODBC connection setting, made of the inherited user and password plus a data source
 * name, and moves it between XML, copies, a Swing form and text output. The data source name is
 * kept null rather than empty. The configuration counts as complete only when it, the user and the
 * password are all set. The default and hidden flags are fixed at false, and their setters ignore
 * input.
 */
package com.fenrovik.connectionpool.odbc;

import com.fenrovik.configurationserver.Configuration;
import com.fenrovik.configurationserver.ConfigurationPanel;
import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.connectionpool.AbstractConnectionConfiguration;
import com.fenrovik.connectionpool.ConnectionConfiguration;
import com.fenrovik.connectionpool.configuration.Encrypter;

import java.awt.GridLayout;
import java.io.PrintStream;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ODBCConnectionConfiguration extends AbstractConnectionConfiguration{

	/**
	 * Null when unset; setDSN turns an empty string into null.
	 */
	private String dsn;


	public ODBCConnectionConfiguration(ConfigurationServer configurationServer) {
		super(configurationServer);

	}

	@Override
	public void serialize(Document document, Element parentElement, Encrypter encrypter) throws ConfigFileException {
		// Superclass fields are written first. The dsn element is left out when unset, and
		// deserialize then leaves the field null.
		super.serialize(document, parentElement, encrypter);
		if(dsn != null){
			createSubElement(document, parentElement, "dsn", dsn);
		}
	}


	@Override
	public void deserialize(Node baseDbElement, Encrypter encrypter) throws ConfigFileException {
		super.deserialize(baseDbElement, encrypter);
		Node next = baseDbElement.getFirstChild();
		while(next != null){
			String nodeName = next.getNodeName();
			if("dsn".equals(nodeName)){
				setDSN(next.getTextContent());
				// Only the first dsn child is used; any later ones are ignored.
				break;
			}

			next = next.getNextSibling();
		}

	}

	public String getDSN(){
		return dsn;
	}

	public void setDSN(String dsn) {
		if(dsn == null || dsn.length() == 0){
			this.dsn = null;
		}else{
			this.dsn = dsn;
		}
	}



    @Override
    public ConnectionConfiguration copy() {
        ODBCConnectionConfiguration target = new ODBCConnectionConfiguration(getConfigurationServer());
        // The value is already normalised, so it is assigned directly; fill then copies the
        // inherited fields.
        target.dsn = dsn;
        super.fill(target);
        return target;
    }


	@Override
	public ConfigurationPanel getConfigurationPanel() {
		// The panel writes every edit straight into this configuration.
		ODBCLoginVisualisationPanel panel = new ODBCLoginVisualisationPanel(null);
		panel.setConfiguration(this);
		return panel;
	}

	@Override
	public IconProvider getIcon() {
		return null;
	}

    @Override
    public void copyTo(Configuration target) {
        // A target of another configuration class is refused with an unchecked exception before
        // anything is changed.
        if(! (target instanceof ODBCConnectionConfiguration) ) {
            throw new RuntimeException("Try to mix configurations");
        }
        ((ODBCConnectionConfiguration)target).dsn = dsn;
        super.copyTo(target);
    }

    @Override
    public JComponent getVisualisation() {
        JPanel pane = new JPanel();
        // Zero rows with one column stacks the labels vertically, one per line.
        pane.setLayout(new GridLayout(0,1));
        if(getUser() != null){
            pane.add(new JLabel("User: " + getUser()));
        }else{
            pane.add(new JLabel("User: -"));
        }
        if(dsn != null){
            pane.add(new JLabel("DSN: " + dsn));
        }

        return pane;
    }

    @Override
    public boolean isConfigurationShown() {
        return true;
    }

	@Override
	public boolean isConnectionConfigurationComplete() {
		return dsn != null && getUser() != null && getPassword() != null;
	}

	@Override
	public void prettyPrint(PrintStream printStream) {
		if(getUser() != null){
			printStream.println("User: " + getUser());
		}else{
			printStream.println("User: -");
		}
		if(dsn != null){
			printStream.println("DSN: " + dsn);
		}
	}

    @Override
    public boolean isDefault() {
        return false;
    }

    /**
     * Ignores its argument, so isDefault stays false.
     */
    @Override
    public void setIsDefault(boolean isDefault) {

    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public void setIsHidden(boolean isHidden) {

    }
}

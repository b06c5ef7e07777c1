/*
 * Holds the settings for an Oracle thin-driver connection: the inherited user and password plus
 * either a TNS entry or host, port and service, as chosen by the useTNS flag. The values travel
 * through XML, copies, a Swing form, a label panel and text output. String fields are stored as
 * null instead of empty. Completeness checks user and password plus whichever address form useTNS
 * selects. The default and hidden flags are fixed at false.
 */
package com.fenrovik.connectionpool.oracle;

import com.fenrovik.configurationserver.Configuration;
import com.fenrovik.configurationserver.ConfigurationPanel;
import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.connectionpool.AbstractConnectionConfiguration;
import com.fenrovik.connectionpool.configuration.Encrypter;

import java.awt.GridLayout;
import java.io.PrintStream;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OracleJDBCConnectionConfiguration extends AbstractConnectionConfiguration{


	static ImageIcon icon = null;

	private String tns;

	private String host;
	/**
	 * Boxed so that an unset port is null; setPort stores any value, null included, without a
	 * range check.
	 */
	private Integer port; 
	private String service;
	/**
	 * False by default, which selects the host, port and service form.
	 */
	private boolean useTNS;


	public OracleJDBCConnectionConfiguration(ConfigurationServer configurationServer) {
		super(configurationServer);

	}

	@Override
	public void serialize(Document document, Element parentElement, Encrypter encrypter) throws ConfigFileException {
		super.serialize(document, parentElement, encrypter);

		// Unset fields are left out, but useTNS is always written.
		if(tns != null){
			createSubElement(document, parentElement, "tns", tns);
		}
		if(host != null){
			createSubElement(document, parentElement, "host", host);
		}
		if(service != null){
			createSubElement(document, parentElement, "service", service);
		}
		if(port != null){
			createSubElement(document, parentElement, "port", port.intValue());
		}
		createSubElement(document, parentElement, "useTNS", useTNS);

	}


	@Override
	public void deserialize(Node baseDbElement, Encrypter encrypter) throws ConfigFileException {
		super.deserialize(baseDbElement, encrypter);
		Node next = baseDbElement.getFirstChild();
		// All children are scanned without stopping, so when a name repeats, the last one wins.
		while(next != null){
			String nodeName = next.getNodeName();
			if("tns".equals(nodeName)){
				setTns(next.getTextContent());
			}else if("host".equals(nodeName)){
				setHost(next.getTextContent());
			}else if("port".equals(nodeName)){
				try{
					// An unparsable port leaves the previous value in place.
					setPort(Integer.parseInt(next.getTextContent()));
				}catch(NumberFormatException e){
					// ignore parse error
				}
			}else if("service".equals(nodeName)){
				setService(next.getTextContent());
			}else if("useTNS".equals(nodeName)){
				// parseBoolean yields true only for the text true in any letter case; anything
				// else gives false.
				setUseTNS(Boolean.parseBoolean(next.getTextContent()));
			}
			next = next.getNextSibling();
		}

	}


	public String getTns() {
		return tns;
	}

	public void setTns(String tns) {
		// Empty text becomes null, so serialize omits the element and the completeness check
		// treats it as missing.
		if(tns == null || tns.length() == 0){
			this.tns = null;
		}else{
			this.tns = tns;
		}
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		if(host == null || host.length() == 0){
			this.host = null;
		}else{
			this.host = host;
		}
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		if(service == null || service.length() == 0){
			this.service = null;
		}else{
			this.service = service;
		}
	}

	public boolean isUseTNS() {
		return useTNS;
	}

	public void setUseTNS(boolean useTNS) {
		this.useTNS = useTNS;
	}

	@Override
	public OracleJDBCConnectionConfiguration copy() {
		OracleJDBCConnectionConfiguration target = new OracleJDBCConnectionConfiguration(getConfigurationServer());
		target.tns = tns;
        target.host = host;
        target.port = port;
        target.service = service;
        target.useTNS = useTNS;
		// The Oracle-specific fields are copied first, then fill copies the inherited ones onto
		// the target.
		super.fill(target);
		return target;
	}


	@Override
	public ConfigurationPanel getConfigurationPanel() {
		// The panel writes every edit straight into this configuration.
		OracleLoginVisualisationPanel panel = new OracleLoginVisualisationPanel(null);
		panel.setConfiguration(this);
		return panel;
	}

	@Override
	public IconProvider getIcon() {
		// The icon is looked up by its classpath resource path.
		return IconProviderUtils.getIconProvider("/com/fenrovik/connectionpool/oracle.png");
	}

	@Override
	public void copyTo(Configuration target) {
		if(! (target instanceof OracleJDBCConnectionConfiguration) ) {
			// A target of another configuration class is refused before any field is changed.
			throw new RuntimeException("Try to mix configurations");
		}
		OracleJDBCConnectionConfiguration oracleTarget = (OracleJDBCConnectionConfiguration) target;
        oracleTarget.tns = tns;
        oracleTarget.host = host;
        oracleTarget.port = port;
        oracleTarget.service = service;
        oracleTarget.useTNS = useTNS;

		super.copyTo(target);
	}

	@Override
	public JComponent getVisualisation() {
		JPanel pane = new JPanel();
		pane.setLayout(new GridLayout(0,1));
		if(getUser() != null){
			pane.add(new JLabel("User:" + getUser()));
		}else{
			pane.add(new JLabel("User: -"));
		}

		// With host db1 and port 1521 the label reads Host:db1:1521. Without a port only the host
		// appears, and without a host there is no host line.
		if(host != null){
			if(port != null){
				pane.add(new JLabel("Host:" + host + ":" + port));
			}else{
				pane.add(new JLabel("Host:" + host));
			}
		}

		if(service != null){
			pane.add(new JLabel("Service:" + service));
		}

		return pane;
	}

	@Override
	public boolean isConfigurationShown() {
		return true;
	}

	@Override
	public boolean isConnectionConfigurationComplete() {
		// User and password, and either the TNS entry or host, port and service.
		if(getUser() == null || getPassword() == null){
			return false;
		}
		// With useTNS set, host, port and service are not checked at all.
		if(useTNS){
			return tns != null;
		}
		return host != null && port != null && service != null;
	}

	@Override
	public void prettyPrint(PrintStream printStream) {
		if(getUser() != null){
			printStream.println("User:" + getUser());
		}else{
			printStream.println("User: -");
		}

		if(host != null){
			if(port != null){
				printStream.println("Host:" + host + ":" + port);
			}else{
				printStream.println("Host:" + host);
			}
		}else{
			// Unlike the label panel, the text output marks a missing host with a dash.
			printStream.println("Host: -");
		}

		if(service != null){
			printStream.println("Service:" + service);
		}
	}

    @Override
    public boolean isDefault() {
        return false;
    }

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

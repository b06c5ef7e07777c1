/*
 * The example host (example/ only, not part of the library jar): it does a host's part and no more.
 * It keeps the connection profiles in a ConfigurationServer, loaded from and saved to the profiles
 * file named on the command line, shows the pool panel and the "Connections" settings page, prints
 * the schemas of every EXASolution access that connects, and logs out everything on close.
 *
 * Run: ExampleHost [profiles.xml]
 */
package com.fenrovik.example;

import com.fenrovik.common.Output;
import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.configurationserver.SerializableConfiguration;
import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.configurationserver.util.questions.ConfigurationQuestion;
import com.fenrovik.connectionpool.AccessOwner;
import com.fenrovik.connectionpool.ConnectionCloseCallback;
import com.fenrovik.connectionpool.ConnectionPool;
import com.fenrovik.connectionpool.ConnectionPoolEvent;
import com.fenrovik.connectionpool.ConnectionPoolListener;
import com.fenrovik.connectionpool.ConnectionPoolVisualisation;
import com.fenrovik.connectionpool.DefaultGUIConnectionCloseCallback;
import com.fenrovik.connectionpool.ExtDBAccess;
import com.fenrovik.connectionpool.configuration.ConnectionPoolAppExtConfiguration;
import com.fenrovik.connectionpool.configuration.ConnectionPoolConfiguration;
import com.fenrovik.connectionpool.events.ConnectionState;
import com.fenrovik.connectionpool.exasolution.ExtEXAAccess;
import com.fenrovik.meta.exasolution.EXASolutionDatabase;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyEnum;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Host of the connection pool: it keeps the profiles in its own ConfigurationServer, answers the
 * pool's owner questions through the AccessOwner methods below, and passes itself as owner when it
 * builds the panel and registers the pool listener.
 */
public class ExampleHost implements AccessOwner {

	/**
	 * Server key of the connection profiles; ConfigurationServer documents this key as where the
	 * connection pool reads them.
	 */
	static final String PROFILES = "connection_profiles";
	/**
	 * Key of the application extension; elementName maps every key other than PROFILES to
	 * "ConnectionPoolAppExt".
	 */
	static final String APP_EXT = "example_connections";

	final File file;
	final ConfigurationServer server = new ConfigurationServer();
	final ConnectionPool pool;
	/**
	 * Levels above 1 get a "Warning: " prefix, matching Output where level 2 is a warning; level 1
	 * prints the text alone.
	 */
	final Output out = (level, text) -> System.out.println((level > 1 ? "Warning: " : "") + text);
	/**
	 * Starts at ASK and changes only through setCloseOldConnection; getCloseOldConnection returns
	 * the current value.
	 */
	ConfigurationQuestion closeOldConnection = ConfigurationQuestion.ASK;

	ExampleHost(File file) throws Exception {
		this.file = file;
		ConnectionPoolConfiguration profiles = new ConnectionPoolConfiguration(server);
		server.putConfiguration(PROFILES, profiles);
		// The extension wraps the profiles instance just stored, so both keys refer to the same
		// profiles object.
		server.putConfiguration(APP_EXT, new ConnectionPoolAppExtConfiguration(profiles));
		// Loading runs before the pool is built, so the pool starts with the loaded profiles
		// already in the server. A missing file starts empty, and save creates it on close.
		if (file != null && file.exists())
			load();
		pool = new ConnectionPool(server, false);
	}

	// The profiles file: one root element, one child element per configuration, the profiles first.
	void load() throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		List<ConfigFileException> problems = new ArrayList<ConfigFileException>();
		// Keys are the outer loop, so the profiles are read before the extension whatever the
		// children's order in the file. Every child with a matching name is read, in document
		// order. Collected problems only print warnings, while a thrown ConfigFileException ends
		// the load and the constructor.
		for (String key : new String[] { PROFILES, APP_EXT })
			for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling())
				if (child instanceof Element && child.getNodeName().equals(elementName(key)))
					((SerializableConfiguration) server.getConfiguration(key)).deserialize((Element) child, problems);
		for (ConfigFileException problem : problems)
			System.out.println("Warning: " + file + ": " + problem.getMessage());
	}

	void save() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// Children are written in PROFILES, APP_EXT order under a root named "profiles", the shape
		// load reads back.
		Element root = doc.createElement("profiles");
		doc.appendChild(root);
		List<ConfigFileException> problems = new ArrayList<ConfigFileException>();
		for (String key : new String[] { PROFILES, APP_EXT }) {
			Element element = doc.createElement(elementName(key));
			((SerializableConfiguration) server.getConfiguration(key)).serialize(doc, element, problems);
			root.appendChild(element);
		}
		// Problems collected by serialize only print warnings, and the file is still written.
		for (ConfigFileException problem : problems)
			System.out.println("Warning: " + file + ": " + problem.getMessage());
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		// Replaces the file's whole content.
		t.transform(new DOMSource(doc), new StreamResult(file));
		System.out.println("Profiles saved to " + file);
	}

	static String elementName(String key) {
		// ConnectionPoolConfiguration reads only an element of that name
		return key.equals(PROFILES) ? "ConnectionPool" : "ConnectionPoolAppExt";
	}

	void showWindow() {
		final JFrame frame = new JFrame("Example host");
		// The panel gets this host as owner; showWindow runs on the event thread, queued by main.
		frame.add(new ConnectionPoolVisualisation(pool, out).getVisualisation(this), BorderLayout.CENTER);
		JButton connections = new JButton("Connections...");
		connections.addActionListener(e -> editProfiles(frame));
		frame.add(connections, BorderLayout.SOUTH);

		pool.addConnectionPoolListener(this, new ConnectionPoolListener() {
			public void extDBAccessAdded(ConnectionPoolEvent event) {
				final ExtDBAccess access = event.getAccess();
				// An access already connected when added prints at once, and each later change to
				// OPEN prints again. An access that reconnects therefore prints once per open.
				if (access.isConnected())
					printSchemas(access);
				access.addConnectionStateListener(stateEvent -> {
					if (stateEvent.getNewState() == ConnectionState.OPEN)
						printSchemas(access);
				});
			}

			public void extDBAccessRemoved(ConnectionPoolEvent event) {
			}
		});

		// Closing is left to windowClosing: the frame is only hidden, and the program ends through
		// System.exit.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				frame.setVisible(false);
				// off the event thread: the logout may show its own window and wait for it
				new Thread(() -> {
					// The order is: the pool is disposed, then the profiles are saved, then the
					// program exits. A failed save prints its stack trace, and the exit still
					// follows.
					pool.dispose();
					try {
						if (file != null)
							save();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					System.exit(0);
				}).start();
			}
		});
		frame.setSize(500, 400);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	// The host edits copies and applies them on OK.
	void editProfiles(JFrame frame) {
		ConnectionPoolConfiguration profiles = (ConnectionPoolConfiguration) server.getConfiguration(PROFILES);
		// The page edits a copy of the profiles and a new extension bound to that copy, filled
		// from the live extension. Cancel drops both and leaves the server unchanged.
		ConnectionPoolConfiguration profilesCopy = profiles.copy();
		ConnectionPoolAppExtConfiguration appExtCopy = new ConnectionPoolAppExtConfiguration(profilesCopy);
		server.getConfiguration(APP_EXT).copyTo(appExtCopy);
		JComponent page = profilesCopy.getConfigurationPanel(appExtCopy);
		page.setPreferredSize(new Dimension(500, 250));
		if (JOptionPane.showConfirmDialog(frame, page, "Connections",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;
		// OK writes the copy's values into the live profiles instance that other holders share.
		// The extension copy still points at profilesCopy, so it is rebound to the live profiles
		// before it replaces the stored extension.
		profilesCopy.copyTo(profiles);
		appExtCopy.setConnectionPoolConfiguration(profiles);
		server.putConfiguration(APP_EXT, appExtCopy);
	}

	void printSchemas(final ExtDBAccess access) {
		// Only EXASolution accesses have their schemas read; others are ignored.
		if (!(access instanceof ExtEXAAccess))
			return;
		// the metadata is read from the database: not on the event thread
		new Thread(() -> {
			try {
				EXASolutionDatabase database = (EXASolutionDatabase) ((ExtEXAAccess) access).getMetaInformationServer()
						.getMetaInformation().getMainElement();
				// Prints e.g. "Schemas of X:" followed by one indented line per schema. A failure
				// prints its stack trace and ends only this thread.
				StringBuilder text = new StringBuilder("Schemas of " + access.getConfiguration() + ":");
				for (EXASolutionHierarchyNode schema : database.getSubElements(EXASolutionHierarchyEnum.SCHEMA))
					text.append("\n  ").append(schema.getName());
				System.out.println(text);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}).start();
	}

	public String getOwnerName() {
		return "Example host";
	}

	public String getOwnerVersion() {
		return "1.0";
	}

	public ConnectionCloseCallback getConnectionCloseCallback(ExtDBAccess access) {
		// A new callback is returned on each call.
		return new DefaultGUIConnectionCloseCallback();
	}

	public int maxParallelAccesses() {
		// Fixed answer given to the pool for every access.
		return 5;
	}

	public ConfigurationQuestion getCloseOldConnection() {
		return closeOldConnection;
	}

	public void setCloseOldConnection(ConfigurationQuestion closeOldConnection) {
		this.closeOldConnection = closeOldConnection;
	}

	public static void main(String[] args) throws Exception {
		// The optional first argument names the profiles file. Without it the file is null, so
		// nothing is loaded and nothing is saved on close.
		final ExampleHost host = new ExampleHost(args.length > 0 ? new File(args[0]) : null);
		// The constructor, including load, runs on the main thread; the window is built later on
		// the event thread.
		SwingUtilities.invokeLater(host::showWindow);
	}
}

/*
 * Swing editor for one script: it shows the script's name read-only and lets the user edit its
 * parameter text, result type and body. The fields are laid out as a single GridBag column of bold
 * captions above fields. The constructor copies the three values from the script object into the
 * fields, then attaches listeners that flag the editor as changed on any edit. reset copies the
 * values back from the script and clears the flag; save hands the edited values to replaceScript
 * and then clears it. getRenderer exposes the built panel.
 */
package com.fenrovik.meta.exasolution.info;

import com.fenrovik.configurationserver.info.AbstractInfoEditor;
import com.fenrovik.configurationserver.info.NoNumberBorderWrapper;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.meta.exasolution.EXASolutionScript;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ScriptEditor extends AbstractInfoEditor {
	/**
	 * These constants fill the result-type combo box, but the combo is editable, so a typed value
	 * outside this list can also be chosen and saved.
	 */
	enum ScriptEditorReturnTypes {
		TABLE, ROWCOUNT
	};

	final JPanel renderer = new JPanel();
	private Color bgText = new Color(UIManager.getColor(
			"List.background").getRGB());

	JTextPane parameter = new JTextPane();
	JComboBox returnType = new JComboBox(ScriptEditorReturnTypes.values());
	/**
	 * Returning false tells an enclosing viewport not to force the pane to the viewport's own
	 * width.
	 */
	JTextPane textPane = new JTextPane() {
		public boolean getScrollableTracksViewportWidth() {
			return false;
		}
	};

	public Component getRenderer() {
		return renderer;
	}

	final EXASolutionScript solutionScript;

	public ScriptEditor(EXASolutionScript solutionScript) {
		this.solutionScript = solutionScript;

		NoNumberBorderWrapper.wrap(parameter);
		// The text is set before the listener is attached, so filling the field at construction
		// does not mark the editor as changed; the same order is kept for the combo box and the
		// script body below.
		parameter.setText(solutionScript.getParameter());
		parameter.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				setChanged(true);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				setChanged(true);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				setChanged(true);
			}
		});

		// Because the combo is editable, save reads the selected item through toString, so free
		// text typed by the user passes through as a string.
		returnType.setEditable(true);
		returnType.setSelectedItem(solutionScript.getResultType());
		// A JComboBox sends a deselect and a select item event for one selection change, so
		// setChanged(true) may run twice; that has no further effect because it only sets the
		// flag.
		returnType.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				setChanged(true);
			}
		});

		textPane.setText(solutionScript.getText());
		textPane.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				setChanged(true);
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				setChanged(true);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				setChanged(true);
			}
		});

		textPane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));

		// One column: weightx 1 stretches every row horizontally, and weighty 0 keeps each row at
		// its natural height until the script row.
		renderer.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.fill = GridBagConstraints.BOTH;
		constraints.weighty = 0;
		constraints.weightx = 1;
		constraints.gridy = 0;

		renderer.add(new JLabel("<html><body><b>"+I18nHandler.i18n.tr("Name")+":</b></body></html>"), constraints);
		constraints.gridy++;
		// The name is shown as a plain label, and save never writes it back.
		renderer.add(new JLabel(solutionScript.getName()), constraints);
		constraints.gridy++;

		renderer.add(new JLabel("<html><body><b>"+I18nHandler.i18n.tr("Parameter")+":</b></body></html>"), constraints);
		constraints.gridy++;
		renderer.add(new JScrollPane(parameter), constraints);
		constraints.gridy++;

		renderer.add(new JLabel("<html><body><b>"+I18nHandler.i18n.tr("Result type")+":</b></body></html>"), constraints);
		constraints.gridy++;
		// VERTICAL fill with WEST anchor keeps the combo at its preferred width, left-aligned;
		// fill is restored to BOTH afterwards so the later rows stretch again.
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.anchor = GridBagConstraints.WEST;
		renderer.add(returnType, constraints);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridy++;

		renderer.add(new JLabel("<html><body><b>"+I18nHandler.i18n.tr("Script")+":</b></body></html>"), constraints);
		constraints.gridy++;
		// Only this last row gets weighty 1, and REMAINDER makes it the final row, so all extra
		// height goes to the script area.
		constraints.weighty = 1;
		constraints.gridheight = GridBagConstraints.REMAINDER;

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(textPane, BorderLayout.CENTER);

		// Fixed preferred and minimum sizes of 50 by 200 keep the script area at least 200 pixels
		// tall, and keep a long script from inflating the whole panel's preferred size.
		JScrollPane scrollPane = new JScrollPane(panel) {
			public Dimension getPreferredSize() {
				return new Dimension(50, 200);
			}

			public Dimension getMinimumSize() {
				return new Dimension(50, 200);
			}
		};

		renderer.add(scrollPane, constraints);
	}

	/**
	 * setText fires the document listeners, which set the flag to true, so setChanged(false) has
	 * to come last.
	 */
	public void reset() {
		textPane.setText(solutionScript.getText());
		returnType.setSelectedItem(solutionScript.getResultType());
		parameter.setText(solutionScript.getParameter());
		setChanged(false);
	}

	public void save() throws Exception {
		// A null selection is passed as null instead of the text "null". If replaceScript throws,
		// the next line is skipped and the editor stays marked as changed.
		solutionScript.replaceScript(parameter.getText(), returnType.getSelectedItem() == null ? null : returnType.getSelectedItem().toString(), textPane.getText());
		setChanged(false);
	}

}

/*
 * Funnels edits in login form widgets into one change notification. Subclasses attach the public
 * document, item and action listeners to their components. Each edit, selection or action calls
 * fireChange, which sends an ActionEvent with this object as source to every registered change
 * listener.
 */
package com.fenrovik.connectionpool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class AbstractLoginVisualisation<CONF extends ConnectionConfiguration>
			implements LoginVisualisation<CONF>
{
  List<ActionListener> changeListeners = new ArrayList<ActionListener>();
	public DocumentListener documentListener  = new DocumentListener(){

		public void changedUpdate(DocumentEvent e)
		{
			fireChange();
		}

		public void insertUpdate(DocumentEvent e)
		{
			fireChange();
		}

		public void removeUpdate(DocumentEvent e)
		{
			fireChange();
		}
		
	};

	public ItemListener itemListener = new ItemListener(){

		public void itemStateChanged(ItemEvent e)
		{
			fireChange();
		}
	
	};

	
	public ActionListener actionListener = new ActionListener(){
	
		public void actionPerformed(ActionEvent e)
		{
			fireChange();
		}
	
	};

	
  public void addChangeListener(ActionListener listener)
	{
		// Duplicates are not filtered, so a listener added twice is called twice; remove drops
		// only its first occurrence.
		changeListeners.add(listener);
	}

  public void removeChangeListener(ActionListener listener)
	{
		changeListeners.remove(listener);
	}

	protected void fireChange()
	{
		// Uses id 0 and a null command, so listeners learn only that something changed, not what.
		ActionEvent evt = new ActionEvent(this,0,null);
		for (ActionListener listener : changeListeners)
			listener.actionPerformed(evt);
	}  
}

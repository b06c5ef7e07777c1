/*
 * A frame that shows itself on construction, centred on screen, with a spinning dial, a message
 * and a Force close button. The button only sets a flag that callers read through isCloseForced
 * and disables itself; it does not close the frame. dispose also finalizes the dial.
 */
package com.fenrovik.connectionpool;

import com.fenrovik.common.multilang.I18nHandler;

import furbelow.SpinningDial;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class LogoutDialog extends JFrame{

	SpinningDial dial;
	JLabel dialLabel = new JLabel();
	final String msg;
	
	JButton forceCloseButton = new JButton(I18nHandler.i18n.tr("Force close"));
	/**
	 * Only ever changes from false to true, on the event dispatch thread.
	 */
	boolean closedForced = false;
	JPanel buttonPanel = new JPanel();
	
	public boolean isCloseForced() {
		return closedForced;
	}
	
	public LogoutDialog(String msg){
		super();
		this.msg = msg;
		
		
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		
		dial = new SpinningDial(32, 32);
		dialLabel.setIcon(dial);
		
		this.setLayout(new BorderLayout());
		this.add(dialLabel, BorderLayout.WEST);
		this.add(new JLabel(msg), BorderLayout.CENTER);
		dialLabel.setBorder(new EmptyBorder(new Insets(0, 0, 0, 20)));
		((JPanel)this.getContentPane()).setBorder(new EmptyBorder(new Insets(20,20,20,20)));
		
		buttonPanel.add(this.forceCloseButton);
		this.add(buttonPanel, BorderLayout.SOUTH);

		forceCloseButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
			
				closedForced = true;
				forceCloseButton.setEnabled(false);
			}
		});
		
		// Packing first gives real width and height for centring; a 400x150 frame on a 1920x1080
		// screen lands at (760, 465).
		this.pack();
		
		Dimension dim = this.getToolkit().getScreenSize();
		this.setLocation((dim.width-this.getWidth())/2, (dim.height-this.getHeight())/2);
		
		this.setResizable(false);
		// The frame becomes visible as soon as it is constructed.
		this.setVisible(true);
		
	}
	
	
	@Override
	public void dispose() {
		
		// Finalizes the dial before the frame's own disposal.
		dial.finalize();
		super.dispose();
	}
}

/*
 * Stand-in for furbelow.SpinningDial, the animated "busy" dial icon of the furbelow library
 * (Timothy Wall's Swing extras). Furbelow is not served on Maven Central, so this file gives the
 * members the project uses: the constructor SpinningDial(int width, int height), the
 * javax.swing.Icon methods, and a public finalize() that stops the animation.
 */
package furbelow;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Icon;
import javax.swing.Timer;

/**
 * An icon showing a dial of spokes of which one, the brightest, goes round. The dial animates on
 * its own: while it is shown, a Swing timer repaints the area of each component it was painted
 * on. The timer stops by itself while the dial is not shown, and for good when
 * {@link #finalize()} is called.
 */
public class SpinningDial implements Icon {

	/**
	 * Number of spokes, which is also the number of frames of a turn.
	 */
	static final int SPOKES = 12;

	/**
	 * Time between two frames, in milliseconds: one turn a second.
	 */
	static final int FRAME_INTERVAL = 1000 / SPOKES;

	private final int width;
	private final int height;
	private int frame = 0;
	private boolean stopped = false;

	/**
	 * The components the dial was painted on, with the area it covers there. Only used on the
	 * event dispatch thread.
	 */
	private final Map<Component, Rectangle> repaintAreas = new WeakHashMap<Component, Rectangle>();

	private final Timer timer;

	public SpinningDial(int width, int height) {
		this.width = width;
		this.height = height;
		this.timer = new Timer(FRAME_INTERVAL, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				nextFrame();
			}
		});
		this.timer.setRepeats(true);
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}

	/**
	 * Returns the frame shown, from 0 to {@link #SPOKES} - 1.
	 */
	public int getFrame() {
		return frame;
	}

	/**
	 * Tells whether the animation timer runs.
	 */
	public boolean isAnimating() {
		return timer.isRunning();
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (c != null) {
			repaintAreas.put(c, new Rectangle(x, y, width, height));
			synchronized (this) {
				if (!stopped && !timer.isRunning()) {
					timer.start();
				}
			}
		}

		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			Color base = c != null && c.getForeground() != null ? c.getForeground() : Color.DARK_GRAY;
			double cx = x + width / 2.0;
			double cy = y + height / 2.0;
			double radius = Math.min(width, height) / 2.0;
			double inner = radius * 0.45;
			double outer = radius * 0.95;
			float stroke = (float) Math.max(1.0, radius / 5.0);
			g2.setStroke(new BasicStroke(stroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			for (int i = 0; i < SPOKES; i++) {
				// The spoke of the current frame is the brightest; those behind it fade out.
				int age = (frame - i + SPOKES) % SPOKES;
				int alpha = 255 - age * (255 - 40) / (SPOKES - 1);
				g2.setColor(new Color(base.getRed(), base.getGreen(), base.getBlue(), alpha));
				double angle = 2 * Math.PI * i / SPOKES - Math.PI / 2;
				double cos = Math.cos(angle);
				double sin = Math.sin(angle);
				g2.drawLine((int) Math.round(cx + inner * cos), (int) Math.round(cy + inner * sin),
						(int) Math.round(cx + outer * cos), (int) Math.round(cy + outer * sin));
			}
		} finally {
			g2.dispose();
		}
	}

	/**
	 * Advances the dial and repaints it where it is shown; stops the timer when it is shown
	 * nowhere.
	 */
	void nextFrame() {
		frame = (frame + 1) % SPOKES;
		for (Map.Entry<Component, Rectangle> entry : new ArrayList<Map.Entry<Component, Rectangle>>(
				repaintAreas.entrySet())) {
			Component c = entry.getKey();
			if (c == null || !c.isShowing()) {
				repaintAreas.remove(c);
			} else {
				Rectangle r = entry.getValue();
				c.repaint(r.x, r.y, r.width, r.height);
			}
		}
		if (repaintAreas.isEmpty()) {
			timer.stop();
		}
	}

	/**
	 * Stops the animation for good; the dial still paints, frozen. Called by the windows that show
	 * the dial when they close (and by the garbage collector, should it get there).
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void finalize() {
		synchronized (this) {
			stopped = true;
		}
		timer.stop();
	}
}

package com.fenrovik.configurationserver;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Finds icons among the class path resources.
 * <p>
 * {@link #getIconProvider(String)} takes a resource path, {@link #getIconshockIconProvider(String)}
 * the name of an icon of the icon set, which is loaded from
 * {@value #ICONSHOCK_FOLDER}<i>name</i>.png. Images are loaded once, when first asked for, and each
 * size is scaled once.
 */
public class IconProviderUtils {

	/**
	 * Size of the icons of a window's main tool bar.
	 */
	public static final Dimension MAIN_TOOLBAR_DIM = new Dimension(24, 24);

	/**
	 * Size of the icons of a section's tool bar (the small bar above a list or panel).
	 */
	public static final Dimension SECTION_TOOLBAR_DIM = new Dimension(16, 16);

	/**
	 * Resource folder of the icon set's images.
	 */
	public static final String ICONSHOCK_FOLDER = "/com/fenrovik/configurationserver/icons/";

	private static final Map<String, IconProvider> providers = new ConcurrentHashMap<String, IconProvider>();

	private IconProviderUtils() {
	}

	/**
	 * Returns the provider of the image at the resource path (absolute, such as
	 * "/com/fenrovik/connectionpool/fenrovik.png"). The same path gives the same provider.
	 */
	public static IconProvider getIconProvider(String resourcePath) {
		return providers.computeIfAbsent(resourcePath, ResourceIconProvider::new);
	}

	/**
	 * Returns the provider of the icon set's icon of that name (such as "connection_new").
	 */
	public static IconProvider getIconshockIconProvider(String name) {
		return getIconProvider(ICONSHOCK_FOLDER + name + ".png");
	}

	/**
	 * An icon loaded from a class path resource and scaled to each asked size.
	 */
	private static final class ResourceIconProvider implements IconProvider {
		private final String resourcePath;
		private boolean loaded = false;
		private BufferedImage image;
		private final Map<Dimension, ImageIcon> scaled = new HashMap<Dimension, ImageIcon>();

		ResourceIconProvider(String resourcePath) {
			this.resourcePath = resourcePath;
		}

		private synchronized BufferedImage getImage() {
			if (!loaded) {
				loaded = true;
				InputStream in = IconProviderUtils.class.getResourceAsStream(resourcePath);
				if (in == null) {
					System.err.println("Icon not found: " + resourcePath);
				} else {
					try {
						image = ImageIO.read(in);
					} catch (IOException e) {
						System.err.println("Icon not readable: " + resourcePath + ": " + e.getMessage());
					} finally {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				}
			}
			return image;
		}

		@Override
		public synchronized ImageIcon getIcon(Dimension size) {
			BufferedImage source = getImage();
			if (source == null) {
				return null;
			}
			// The key is a copy, because a caller may change its Dimension later.
			Dimension key = new Dimension(size);
			ImageIcon icon = scaled.get(key);
			if (icon == null) {
				icon = new ImageIcon(scale(source, key.width, key.height), resourcePath);
				scaled.put(key, icon);
			}
			return icon;
		}

		@Override
		public void applyToButton(JButton button, Dimension size) {
			ImageIcon icon = getIcon(size);
			if (icon == null) {
				return;
			}
			button.setIcon(icon);
			button.setDisabledIcon(new ImageIcon(GrayFilter.createDisabledImage(icon.getImage())));
		}

		private static Image scale(BufferedImage source, int width, int height) {
			if (source.getWidth() == width && source.getHeight() == height) {
				return source;
			}
			BufferedImage target = new BufferedImage(Math.max(1, width), Math.max(1, height),
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = target.createGraphics();
			try {
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				g.drawImage(source, 0, 0, target.getWidth(), target.getHeight(), null);
			} finally {
				g.dispose();
			}
			return target;
		}

		@Override
		public String toString() {
			return "IconProvider[" + resourcePath + "]";
		}
	}
}

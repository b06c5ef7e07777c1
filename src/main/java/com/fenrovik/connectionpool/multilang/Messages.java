package com.fenrovik.connectionpool.multilang;

import java.util.ListResourceBundle;

/**
 * Base of the Messages catalogue, used for locales without a catalogue of their own: it has no
 * translations, so the English source texts show.
 */
public class Messages extends ListResourceBundle {

	@Override
	protected Object[][] getContents() {
		return new Object[0][];
	}
}

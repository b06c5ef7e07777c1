/*
 * Japanese message bundle holding a single key/value pair, read the same way as the other language
 * tables, with the key at index 0 and its value at index 1. Any key other than the stored one
 * returns null, so ResourceBundle falls back to the parent bundle.
 */
package com.fenrovik.connectionpool.multilang;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Implementation of {@link java.util.ResourceBundle} to localize messages in language "ja_JP".
 */
public class Messages_ja_JP  extends ResourceBundle {

    private static final String[] table;

    static {
        String[] data = new String[2];
        data[0] = "";
        data[1] = "Project-Id-Version: PACKAGE VERSION\nReport-Msgid-Bugs-To: \nPOT-Creation-Date: 2016-10-05 14:39+0200\nPO-Revision-Date: YEAR-MO-DA HO:MI+ZONE\nLast-Translator: FULL NAME <EMAIL@ADDRESS>\nLanguage-Team: LANGUAGE <LL@li.org>\nLanguage: \nMIME-Version: 1.0\nContent-Type: text/plain; charset=UTF-8\nContent-Transfer-Encoding: 8bit\n";
        table = data;
    }

   public Object handleGetObject(String key) throws MissingResourceException {
    // Any number modulo 1 is 0, so every key maps to index 0.
    int idx = (key.hashCode() & 0x7FFFFFFF) % 1 << 1;

    Object found = table[idx];

    if (found != null && key.equals(found)) {
        return table[idx + 1];
    }

    return null;
  }

    public Enumeration getKeys() {
        return new Enumeration() {

            private int idx = 0;

            {
                // Index 0 holds a key, so the loop never advances and exactly one key is
                // enumerated.
                while (idx < 2 && table[idx] == null) {
                    idx += 2;
                }
            }

            public boolean hasMoreElements() {
                return (idx < 2);
            }

            public Object nextElement() {
                Object key = table[idx];

                do  {
                    idx += 2;
                } while (idx < 2 && table[idx] == null);

                return key;
            }
        };
    }

    public ResourceBundle getParent() {
        return parent;
    }

}

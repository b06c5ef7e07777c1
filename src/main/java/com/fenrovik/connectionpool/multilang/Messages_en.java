/*
 * Holds the English message bundle as a fixed open-addressed array of key/value pairs and answers
 * lookups from it for ResourceBundle. Keys sit at even indexes and their values at the next odd
 * index. handleGetObject probes exactly one slot computed from the key's hash, and getKeys walks
 * the even slots, skipping empty ones. A null lookup result lets ResourceBundle fall back to the
 * parent bundle.
 */
package com.fenrovik.connectionpool.multilang;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Implementation of {@link java.util.ResourceBundle} to localize messages in language "en".
 */
public class Messages_en  extends ResourceBundle {

    /**
     * Built once in the static block and only read afterwards; its length is twice the 23 slots
     * the hash uses.
     */
    private static final String[] table;

    static {
        String[] data = new String[46];
        data[0] = "";
        data[1] = "Project-Id-Version: PACKAGE VERSION\nReport-Msgid-Bugs-To: \nPOT-Creation-Date: 2016-10-05 14:39+0200\nPO-Revision-Date: YEAR-MO-DA HO:MI+ZONE\nLast-Translator: FULL NAME <EMAIL@ADDRESS>\nLanguage-Team: LANGUAGE <LL@li.org>\nLanguage: \nMIME-Version: 1.0\nContent-Type: text/plain; charset=UTF-8\nContent-Transfer-Encoding: 8bit\n";
        data[4] = "Nr. of views";
        data[5] = "No. of views";
        data[6] = "{0} is of typ {1}.";
        data[7] = "{0} is of type {1}.";
        data[10] = "Username: ";
        data[11] = "User name: ";
        data[14] = "Initialisation of crypto library failed:";
        data[15] = "Initialization of crypto library failed:";
        data[18] = "Nr. of functions";
        data[19] = "No. of functions";
        data[26] = "Nr. of tables";
        data[27] = "No. of tables";
        data[28] = "Nr. of scripts";
        data[29] = "No. of scripts";
        data[38] = "Username";
        data[39] = "User name";
        data[40] = "Error while aquiring the version of the configuration.";
        data[41] = "Error while acquiring the version of the configuration.";
        data[42] = "The database {0} is not accessable by {1}.";
        data[43] = "The database {0} is not accessible by {1}.";
        table = data;
    }

   public Object handleGetObject(String key) throws MissingResourceException {
    // Remainder binds tighter than the shift, so a hash of 50 gives 50 % 23 = 4, doubled to index
    // 8, with the value at 9; the mask keeps negative hashes non-negative.
    int idx = (key.hashCode() & 0x7FFFFFFF) % 23 << 1;

    Object found = table[idx];

    // Only the computed slot is checked, so a key stored anywhere else, or any other key, yields
    // null.
    if (found != null && key.equals(found)) {
        return table[idx + 1];
    }

    return null;
  }

    public Enumeration getKeys() {
        return new Enumeration() {

            private int idx = 0;

            {
                // Starts the cursor on the first filled key slot, so hasMoreElements is false when
                // the table is empty.
                while (idx < 46 && table[idx] == null) {
                    idx += 2;
                }
            }

            public boolean hasMoreElements() {
                return (idx < 46);
            }

            public Object nextElement() {
                Object key = table[idx];

                // Steps past the returned key to the next filled even slot, or to 46 when none
                // remains.
                do  {
                    idx += 2;
                } while (idx < 46 && table[idx] == null);

                return key;
            }
        };
    }

    public ResourceBundle getParent() {
        return parent;
    }

}

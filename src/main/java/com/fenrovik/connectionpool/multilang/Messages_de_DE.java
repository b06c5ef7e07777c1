/*
 * Supplies German translations as a ResourceBundle whose English source strings and German texts
 * live in a single fixed array of 1010 slots, filled once in a static initializer. Each English
 * key sits at an even index and its German text at the next odd index, and the key's hash decides
 * which even index it occupies. handleGetObject repeats the same hash and probe steps to find a
 * key, and returns null when it reaches an empty key slot, so ResourceBundle.getObject goes on to
 * the parent bundle. getKeys walks the even slots in order and yields each stored key.
 */
package com.fenrovik.connectionpool.multilang;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Lookups through the inherited getObject or getString methods arrive at handleGetObject, and key
 * listings arrive at getKeys; both read only the static table.
 */
public class Messages_de_DE extends ResourceBundle {
    /**
     * Interleaved key/value storage of 505 pairs, shared by every instance and never written after
     * the static initializer finishes.
     */
    private static final String[] table;
    static {
	// Filled through a local array and assigned to the field only at the end, so the static field
	// never refers to a partly filled table.
	final String[] table1 = new String[1010];
	table1[0] = "";
	// Catalogue header metadata stored as the value for the key at slot 0; lookup returns it like
	// any other translation.
	table1[1] = "Project-Id-Version: PACKAGE VERSION\nReport-Msgid-Bugs-To: \nPOT-Creation-Date: 2016-10-05 14:39+0200\nPO-Revision-Date: YEAR-MO-DA HO:MI+ZONE\nLast-Translator: FULL NAME <EMAIL@ADDRESS>\nLanguage-Team: LANGUAGE <LL@li.org>\nLanguage: \nMIME-Version: 1.0\nContent-Type: text/plain; charset=UTF-8\nContent-Transfer-Encoding: 8bit\n";
	// Indices are not sequential because each pair sits where the hash and probe sequence in
	// handleGetObject put its key; moving a pair, or adding a key, without placing it by that same
	// sequence makes it unreachable to lookups even though getKeys would still list it.
	table1[2] = "Connection error";
	table1[3] = "Verbindungsfehler";
	table1[4] = "Connection name";
	table1[5] = "Connection Name";
	table1[8] = "No";
	table1[9] = "Nein";
	table1[10] = "Columns";
	table1[11] = "Spalten";
	table1[16] = "JDBC Parameter";
	table1[17] = "JDBC Parameter";
	table1[30] = "Add";
	table1[31] = "Hinzufügen";
	table1[34] = "Encryption failed:";
	table1[35] = "Verschlüsselung fehlgeschlagen:";
	table1[36] = "Maximum allowed time of a query (in seconds)";
	table1[37] = "Maximal erlaubte Zeitdauer für eine Query (in Sekunden)";
	table1[40] = "Part of distribution key";
	table1[41] = "Teil des Distribution Key";
	table1[42] = "Constraint";
	table1[43] = "Constraint";
	table1[52] = "Script";
	table1[53] = "Skript";
	table1[60] = "Primary key";
	table1[61] = "Primary Key";
	table1[68] = "There is one {0} {1} in {2}.";
	table1[69] = "Es gibt ein {0} {1} in {2}.";
	table1[76] = "Number of automatically opened connections for profile {0} is not a valid number: {1}";
	table1[77] = "Anzahl der automatisch zu öffnenden Verbindungen für Profil {0} ist keine Zahl: {1}";
	table1[78] = "Database name";
	table1[79] = "Datenbankname";
	table1[82] = "Foreign keys";
	table1[83] = "Foreign Keys";
	table1[84] = "Adapter notes";
	table1[85] = "Adapter-Notizen";
	table1[88] = "e.g. 192.168.2.1..6:8563";
	table1[89] = "z.B. 192.168.2.1..6:8563";
	table1[90] = "Tables";
	table1[91] = "Tabellen";
	table1[94] = "Actions";
	table1[95] = "Aktionen";
	table1[104] = "ConnectionPool";
	table1[105] = "Verbindungspool.";
	table1[108] = "Name of the database user";
	table1[109] = "Name des Datenbanknutzers";
	table1[112] = "Whitespace after \"CREATE\" expected.";
	table1[113] = "Leerzeichen nach \"CREATE\" erwartet.";
	table1[118] = "Nr. of functions";
	table1[119] = "Anzahl der Funktionen";
	table1[124] = "Cancel";
	table1[125] = "Abbrechen";
	table1[126] = "Could not load driver";
	table1[127] = "Konnte den Treiber nicht laden";
	table1[134] = "Error";
	table1[135] = "Fehler";
	table1[136] = "Database";
	table1[137] = "Datenbank";
	table1[146] = "Test";
	table1[147] = "Test";
	table1[152] = "\"CREATE\" or {0} expected.";
	table1[153] = "\"CREATE\" oder {0} erwartet.";
	table1[160] = "Autocommit off";
	table1[161] = "Autocommit aus";
	table1[162] = "Error retrieving text.";
	table1[163] = "Fehler beim Auslesen des Textes.";
	table1[172] = "Trying to disconnect from database ";
	table1[173] = "Versuche die Verbindung zur Datenbank zu lösen";
	table1[176] = "Schema: ";
	table1[177] = "Schema:";
	table1[180] = "Next";
	table1[181] = "Weiter";
	table1[182] = "-";
	table1[183] = "-";
	table1[184] = "Edit advanced connection settings";
	table1[185] = "Editiere erweiterte Verbindungseinstellungen";
	table1[200] = "Last refreshed by";
	table1[201] = "Zuletzt aktualisiert durch";
	table1[204] = "No connections";
	table1[205] = "Keine Connections";
	table1[206] = "Procedures";
	table1[207] = "Prozeduren";
	table1[208] = "Connection is not reconnectable.";
	table1[209] = "Es ist nicht möglich die Verbindung wieder herzustellen";
	table1[210] = "Connections";
	table1[211] = "Verbindungen";
	table1[214] = "Missing salt attribute for encrypter.";
	table1[215] = "Fehlendes \"salt\"-Attribut für die Verschlüsselung.";
	table1[216] = "\"REPLACE\" expected.";
	table1[217] = "\"REPLACE\" erwartet.";
	table1[220] = "Warning";
	table1[221] = "Warnung";
	table1[226] = "Default transaction mode of database";
	table1[227] = "Default Transaktionsmodus der Datenbank";
	table1[228] = "Distribution key";
	table1[229] = "Distribution Key";
	table1[230] = "Number of rows of a resultset fetched in one block";
	table1[231] = "Datenpaketgröße in kB beim Übertragen des Ergebnisses";
	table1[236] = "System privileges";
	table1[237] = "Systemprivilegien";
	// The German text names {1} before {0}: the placeholder numbers, not their order in the
	// sentence, decide which argument is substituted where, so a translation may reorder them
	// freely.
	table1[242] = "From {0} there are {1}.";
	table1[243] = "Es gibt {1} mal {0}.";
	table1[244] = "No system privileges";
	table1[245] = "Keine Systemprivilegien";
	table1[260] = "Password of the database user";
	table1[261] = "Passwort des Datenbanknutzers";
	table1[268] = "Change driver";
	table1[269] = "Treiber ändern";
	table1[270] = "No roles";
	table1[271] = "Keine Rollen";
	table1[274] = "Error while reading file {0}.";
	table1[275] = "Fehler beim Lesen der Datei {0}.";
	table1[276] = "Username: ";
	table1[277] = "Nutzername:";
	table1[278] = "You need to remove a connection before you may add a new one.";
	table1[279] = "Sie müssen eine Verbindung schließen, bevor Sie eine neue öffnen können.";
	table1[280] = "Function";
	table1[281] = "Funktion";
	table1[284] = "Query timeout";
	table1[285] = "Anfragetimeout";
	table1[288] = "Profile color: ";
	table1[289] = "Profil-Farbe:";
	table1[292] = "Wait for commit ";
	table1[293] = "Warte auf COMMIT";
	table1[294] = "The database {0} is unknown to this connection pool.";
	table1[295] = "Die Datenbank {0} ist dem Verbindungspool nicht bekannt.";
	table1[296] = "Disconnect";
	table1[297] = "Verbindung trennen";
	table1[300] = "Schema";
	table1[301] = "Schema";
	table1[308] = "Query timeout: ";
	table1[309] = "Query Timeout:";
	table1[322] = "UUID of Connection Profile corrupt: {0}";
	table1[323] = "UUID für das Verbindungsprofil ist fehlerhaft: {0}";
	table1[328] = "\"OR\" or {0} expected.";
	table1[329] = "\"OR\" oder {0} erwartet.";
	table1[330] = "Every user has this role";
	table1[331] = "Jeder Nutzer besitzt diese Rolle ";
	table1[332] = "Initialisation of crypto library failed:";
	table1[333] = "Initialisierung der Kryptobibliothek fehlgeschlagen:";
	table1[334] = "Procedure";
	table1[335] = "Prozedur";
	table1[350] = "Clone profile";
	table1[351] = "Kopiere Profil";
	table1[358] = "Scripts";
	table1[359] = "Skripte";
	table1[360] = "Creation date";
	table1[361] = "Erstellungsdatum";
	table1[364] = "Custom connection";
	table1[365] = "Benutzerdefinierte Verbindung";
	table1[368] = "Last update";
	table1[369] = "Letztes Update";
	table1[374] = "Column type";
	table1[375] = "Spaltentyp";
	table1[376] = "Whitespace after \"OR\" expected.";
	table1[377] = "Leerzeichen nach \"OR\" erwartet.";
	table1[378] = "Save";
	table1[379] = "Speichern";
	table1[380] = "Syntax error in file {0}.";
	table1[381] = "Syntaktischer Fehler in der Datei {0}.";
	table1[382] = "Connection";
	table1[383] = "Connection ";
	table1[384] = "Error while aquiring the version of the configuration.";
	table1[385] = "Fehler beim Feststellen der Version der Konfiguration.";
	table1[386] = "Connection lost.";
	table1[387] = "Verbindung verloren.";
	table1[390] = "Connection String: ";
	table1[391] = "Connection String:";
	table1[396] = "Could not disconnect.";
	table1[397] = "Konnte die Verbindung nicht trennen.";
	table1[412] = "Connect at start: ";
	table1[413] = "Verbinde beim Start: ";
	table1[414] = "No connection available.";
	table1[415] = "Keine Verbindung verfügbar.";
	table1[416] = "Owner";
	table1[417] = "Besitzer";
	table1[422] = "Connecting to database";
	table1[423] = "Verbinde zur Datenbank";
	table1[424] = "{0} is of typ {1}.";
	table1[425] = "{0} ist vom Typ {1}.";
	table1[426] = "Color used to highlight editor when connected via this profile";
	table1[427] = "Farbe zum Hervorheben des Editors nach Verbinden über dieses Profil";
	table1[428] = "If set, this profile is used for automatic connect during startup";
	table1[429] = "Soll sich EXAplus beim Start automatisch zu diesem Profil verbinden? ";
	table1[432] = "JDBC Parameter:";
	table1[433] = "JDBC Parameter:";
	table1[434] = "Decryption failed:";
	table1[435] = "Entschlüsselung fehlgeschlagen:";
	table1[450] = "Connection exception while trying to generate DDL";
	table1[451] = "Verbindungsfehler während der DDL Generierung";
	table1[454] = "Column";
	table1[455] = "Spalte";
	table1[456] = "Profile with UUID {0} is no longer available and may therefore not be used for auto connects or as default profile.";
	table1[457] = "Profil mit UUID {0} steht nicht länger zur Verfügung und kann daher nicht für automatische Logins verwendet werden.";
	table1[462] = "Nr. of tables";
	table1[463] = "Anzahl der Tabellen";
	table1[474] = "UUID of Connection Profile {0} missing.";
	table1[475] = "UUID für das Verbindungsprofile {0} fehlt.";
	table1[480] = "Fetch size";
	table1[481] = "Fetch-Größe";
	table1[484] = "Connection state";
	table1[485] = "Verbindungsstatus";
	table1[488] = "Edit profile {0}";
	table1[489] = "Bearbeite Profil {0}";
	table1[492] = "Wait for commit on exit and disconnect from database ";
	table1[493] = "Warte auf COMMIT ON EXIT und Verbindungstrennung";
	table1[494] = "Functions";
	table1[495] = "Funktionen";
	table1[504] = "New profile";
	table1[505] = "Neues Profil";
	table1[508] = "Profile {0} is no longer available and may therefore not be used for auto connects or as default profile.";
	table1[509] = "Das Profil {0} steht nicht länger zur Verfügung und kann daher nicht für automatische Logins verwendet werden.";
	table1[510] = "Failure of database access:";
	table1[511] = "Fehlschlag beim Datenbankzugriff:";
	table1[520] = "Parameter";
	table1[521] = "Parameter";
	table1[522] = "No user has this role";
	table1[523] = "Kein Benutzer hat diese Rolle";
	table1[524] = "Constraints";
	table1[525] = "Constraints";
	table1[530] = "Advanced settings: ";
	table1[531] = "Erweiterte Einstellungen:";
	table1[544] = "No role has this role";
	table1[545] = "Keine Rolle hat diese Rolle";
	table1[548] = "Query Timeout";
	table1[549] = "Query Timeout";
	table1[550] = "Driver";
	table1[551] = "Treiber";
	table1[556] = "Do you want to proceed and close the current connection?";
	table1[557] = "Wollen Sie wirklich die aktuelle Verbindung schließen?";
	table1[566] = "Database schema opened on connection";
	table1[567] = "Datenbankschema geöffnet";
	table1[568] = "Column name";
	table1[569] = "Spaltenname";
	table1[570] = "Opened schema \"{0}\".";
	table1[571] = "Schema \"{0}\" geöffnet.";
	table1[572] = "View";
	table1[573] = "View";
	table1[584] = "Warnings:";
	table1[585] = "Warnungen:";
	table1[588] = "Connected successfully to {0}";
	table1[589] = "Erfolgreich verbunden mit {0}";
	table1[594] = "Exception while disconnecting";
	table1[595] = "Fehler beim Verbindungsabbau.";
	table1[598] = "Finish";
	table1[599] = "Fertig";
	table1[600] = "User";
	table1[601] = "Benutzer";
	table1[602] = "Foreign key";
	table1[603] = "Foreign Key";
	table1[612] = "Comment";
	table1[613] = "Kommentar";
	table1[618] = "Wait to disconnect from database ";
	table1[619] = "Warte auf die Verbindungstrennung";
	table1[634] = "Transaction started, commit on exit";
	table1[635] = "Transaktion gestartet, commit bei Exit";
	table1[638] = "Force close";
	table1[639] = "Verbindungstrennung erzwingen";
	table1[644] = "Current query";
	table1[645] = "Aktuelle Anfrage";
	table1[648] = "Version";
	table1[649] = "Version";
	table1[650] = "Users";
	table1[651] = "Benutzer";
	table1[654] = "Package";
	table1[655] = "Paket";
	table1[656] = "Adapter script";
	table1[657] = "Adapter-Skript";
	table1[658] = "Profile name: ";
	table1[659] = "Profilname:";
	table1[662] = "Error while loading class required for the configuration.";
	table1[663] = "Fehler beim Laden der Klasse die für die Konfiguration benötigt wird.";
	table1[674] = "Text is empty.";
	table1[675] = "Der Text ist leer.";
	table1[676] = "Virtual schema";
	table1[677] = "Virtuelles Schema";
	table1[680] = "There are no {0} in {1}.";
	table1[681] = "Es gibt keine {0} in {1}.";
	table1[684] = "Connect";
	table1[685] = "Verbinden";
	table1[690] = "Part of primary key";
	table1[691] = "Teil des Primary Key";
	table1[694] = "Not null";
	table1[695] = "Not Null";
	table1[696] = "Table {0}";
	table1[697] = "Tabelle {0}";
	table1[706] = "Close current connection?";
	table1[707] = "Aktuelle Verbindung schließen?";
	table1[708] = "Virtual schemas";
	table1[709] = "Virtuelle Schemas";
	table1[710] = "There is still an open connection.";
	table1[711] = "Es existiert bereits eine Verbindung.";
	table1[712] = "Table has no columns.";
	table1[713] = "Tabelle hat keine Spalten.";
	table1[716] = "Granted roles";
	table1[717] = "Gewährte Rollen";
	table1[726] = "Autocommit exit";
	table1[727] = "Autocommit exit";
	table1[728] = "Unknown autocommit mode";
	table1[729] = "Unbekannter Autocommit-Modus";
	table1[730] = "Properties";
	table1[731] = "Eigenschaften";
	table1[732] = "Autocommit {0}";
	table1[733] = "Autocommit {0}";
	table1[734] = "Last refreshed";
	table1[735] = "Zuletzt aktualisiert";
	table1[736] = "Fetch Size";
	table1[737] = "Fetch Size";
	table1[740] = "Result type";
	table1[741] = "Ergebnistyp";
	table1[742] = "Transaction state";
	table1[743] = "Transaktionsstatus";
	table1[746] = "Prev";
	table1[747] = "Zurück";
	table1[748] = "{0} expected.";
	table1[749] = "{0} erwartet.";
	table1[750] = "Information not available";
	table1[751] = "Keine Information verfügbar";
	table1[754] = "Usage of encrypted connection with database";
	table1[755] = "Verwendung einer verschlüsselten Verbindung mit der Datenbank";
	table1[760] = "Name of profile";
	table1[761] = "Profilname:";
	table1[762] = "Connection test succeeded";
	table1[763] = "Verbindungstest war erfolgreich";
	table1[770] = "Username";
	table1[771] = "Nutzername";
	table1[786] = "Select driver";
	table1[787] = "Treiber wählen";
	table1[788] = "Password: ";
	table1[789] = "Passwort:";
	table1[792] = "Views";
	table1[793] = "Views";
	table1[800] = "Yes";
	table1[801] = "Ja";
	table1[802] = "Grantees";
	table1[803] = "Rolleninhaber";
	table1[810] = "Encryption: ";
	table1[811] = "Verschlüsselung: ";
	table1[816] = "JDBC parameters";
	table1[817] = "JDBC Parameter";
	table1[824] = "Connection String";
	table1[825] = "Connection String";
	table1[826] = "Schema identifier must be quoted: {0}";
	table1[827] = "Schema-Bezeichner muss in Anführungszeichen stehen: {0}";
	table1[832] = "View {0}";
	table1[833] = "View {0}";
	table1[838] = "Connection test failed";
	table1[839] = "Verbindungstest fehlgeschlagen";
	table1[850] = "The database {0} is not accessable by {1}.";
	table1[851] = "Die Datenbank {0} kann nicht mittels {1} erreicht werden.";
	table1[852] = "Action";
	table1[853] = "Aktion";
	table1[858] = "Whitespace after \"REPLACE\" expected.";
	table1[859] = "Leerzeichen nach \"REPLACE\" erwartet.";
	table1[860] = "Databases";
	table1[861] = "Datenbanken";
	table1[862] = "No user has this connection";
	table1[863] = "Connection niemandem zugewiesen";
	table1[864] = "Autocommit on";
	table1[865] = "Autocommit an";
	table1[870] = "Name";
	table1[871] = "Name";
	table1[880] = "Connection string";
	table1[881] = "Connection-String";
	table1[884] = "Clone";
	table1[885] = "Klonen";
	table1[900] = "Too many open connection.";
	table1[901] = "Zu viele offene Verbindungen.";
	table1[902] = "Packages";
	table1[903] = "Pakete";
	table1[904] = "Default";
	table1[905] = "Default";
	table1[912] = "Remove profile";
	table1[913] = "Lösche Profil";
	table1[914] = "UUID of Connection Profile missing.";
	table1[915] = "UUID für Verbindungsprofil fehlt.";
	table1[916] = "Autocommit mode: ";
	table1[917] = "Autocommit Modus:";
	table1[924] = "Nr. of views";
	table1[925] = "Anzahl der View";
	table1[926] = "Version of the configuration file is newer then application.";
	table1[927] = "Die Version der Konfigurationsdatei ist neuer als die der Applikation.";
	table1[930] = "Role";
	table1[931] = "Rolle";
	table1[936] = "Table";
	table1[937] = "Tabelle";
	table1[940] = "Add a new profile";
	table1[941] = "Füge neues Profil hinzu";
	table1[942] = "Identity";
	table1[943] = "Identity";
	table1[944] = "Roles";
	table1[945] = "Rollen";
	table1[946] = "Error while loading class required for the configuration of {0} with {1}.";
	table1[947] = "Fehler beim Laden der Klasse für {1} für die Datenbank {0}.";
	table1[954] = "Disconnected.";
	table1[955] = "Verbindung getrennt.";
	table1[964] = "Whitespace after \"FORCE\" expected.";
	table1[965] = "Erwarte Leerzeichen nach \"FORCE\" .";
	table1[966] = "Nr. of scripts";
	table1[967] = "Anzahl der Skripte";
	table1[970] = "Part of foreign key";
	table1[971] = "Teil des Foreign Key";
	table1[976] = "Schemas";
	table1[977] = "Schemas";
	table1[978] = "Remove";
	table1[979] = "Entfernen";
	table1[982] = "Data type";
	table1[983] = "Datentyp";
	table1[984] = "There are too many open connections.";
	table1[985] = "Zu viele offenen Verbindungen.";
	table1[996] = "\"OR\" or \"FORCE\" or {0} expected.";
	table1[997] = "Erwarte \"OR\" oder \"FORCE\" oder {0}.";
	table1[1004] = "Fetchsize: ";
	table1[1005] = "Fetchsize: ";
	table1[1006] = "Transaction started, no autocommit";
	table1[1007] = "Transaktion gestartet, kein Autocommit";
	table1[1008] = "OK";
	table1[1009] = "OK";
	// Publishes the completed table; from here on it is only read.
	table = table1;
    }
    // Open-addressing hash lookup: keys sit at even slots, their translations in the slot after.
    public Object handleGetObject(final String key) throws MissingResourceException {
	// Masking off the sign bit makes the hash non-negative, so the remainders below are never
	// negative and the computed indices never fall below zero.
	int i = key.hashCode() & 0x7FFFFFFF;
	// The % binds tighter than <<, so this is (i % 505) * 2, an even key slot from 0 to 1008; e.g.
	// i = 1012 gives 1012 % 505 = 2 and so idx = 4.
	int idx = i % 505 << 1;
	final String obj = table[idx];
	// An empty home slot means no key with this hash was ever stored here, so the key is absent
	// and the caller falls back to the parent.
	if (obj == null) return null;
	// A match at the even slot returns the translation from the odd slot right after it.
	if (key.equals(obj)) return table[idx+1];
	// Exclusive upper bound of the slot range, equal to the table length.
	final int idx_end = 1010;
	// A second hash from a different modulus picks the probe step, so keys that share a home slot
	// usually follow different paths. The +1 keeps the step from being zero, and the shift keeps
	// it even so each probe lands on a key slot; e.g. i = 1012 gives (1012 % 503 + 1) << 1 = (6 +
	// 1) * 2 = 14, probing 4, 18, 32 and so on.
	int incr = (i % 503 + 1) << 1;
	// Leaves only on a matching key or on an empty key slot, the same two outcomes as the first
	// probe.
	for (;;) {
	    idx += incr;
	    // A single subtraction is enough to wrap: idx is at most 1008 and the step at most 1006,
	    // so the sum stays below 2020; e.g. 1004 + 14 = 1018 wraps to 8.
	    if (idx >= idx_end) idx -= idx_end;
	    final String obj2 = table[idx];
	    // Reaching an empty slot on the probe path ends the search with null, as for the home
	    // slot.
	    if (obj2 == null) return null;
	    if (key.equals(obj2)) return table[idx+1];
	}
    }
    /**
     * Yields only keys held in this table, in slot order rather than insertion order; the parent's
     * keys are not added here.
     */
    public Enumeration getKeys() {
	return new Enumeration() {
	    private int idx = 0;
	    {
		while (idx < 1010 && table[idx] == null)
		    idx += 2;
	    }
	    public boolean hasMoreElements() {
		// idx equals 1010 once every occupied key slot has been passed; it never points at a value
		// slot or at an empty slot below 1010.
		return (idx < 1010);
	    }
	    // Must be called only while hasMoreElements is true, since it reads table[idx] before
	    // advancing.
	    public Object nextElement() {
		final String key = table[idx];
		// Steps two slots at a time past empty key slots, so idx rests either on the next stored
		// key or at 1010.
		do idx += 2; while (idx < 1010 && table[idx] == null);
		return key;
	    }
	};
    }
    /**
     * Returns the inherited parent field that ResourceBundle's lookup uses as the fallback when
     * handleGetObject returns null.
     */
    public ResourceBundle getParent() {
	return parent;
    }
}

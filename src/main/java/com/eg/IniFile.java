package com.eg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Reads and writes the agent's .ini settings files (eg_tests.ini, eg_agents.ini, eg_nick.ini ...).
 *
 * A file is a list of subjects, each started by a line "[subject]" and followed by lines
 * "variable=value". Lines before the first subject, blank lines and comment lines (starting
 * with ';' or '#') are kept as they are and written back unchanged. A line without '=' under a
 * subject counts as a variable with an empty value. The whole file is read when the object is
 * built; changes stay in memory until saveFile() writes the whole file back.
 *
 * Subjects and variables are looked up by their exact name first and then ignoring case, the way
 * Windows reads its .ini files ("User Locale" and "User locale" find the same entry). Names and
 * values are handed out trimmed unless a caller asks for them as written.
 */
public class IniFile {

	/** One line of the file: a variable entry or a line kept as it is. */
	private static class Entry {
		String variable;	// null for a blank or comment line
		String value;
		String raw;			// the line as read; null once the entry was changed

		Entry(String variable, String value, String raw) {
			this.variable = variable;
			this.value = value;
			this.raw = raw;
		}

		String text() {
			if (raw != null) return raw;
			return variable + "=" + value;
		}
	}

	/** A subject with its lines in file order. */
	private static class Subject {
		String name;
		String raw;			// the header line as read
		ArrayList entries = new ArrayList();

		Subject(String name, String raw) {
			this.name = name;
			this.raw = raw;
		}
	}

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

	private String fileName;
	private ArrayList header = new ArrayList();		// lines before the first subject
	private ArrayList subjects = new ArrayList();
	private Charset charset = UTF8;
	private boolean hadBom = false;
	private String lineSeparator = System.getProperty("line.separator");

	/**
	 * Reads the given file. A missing file gives an empty set of subjects; it is written by
	 * saveFile().
	 */
	public IniFile(String fileName) {
		this(fileName, false);
	}

	/**
	 * Reads the given file. With create set, a missing file is created empty at once (with the
	 * folders above it), so that it exists for those who look for it before it is saved.
	 */
	public IniFile(String fileName, boolean create) {
		this.fileName = fileName;
		File f = new File(fileName);
		if (f.isFile()) {
			read(f);
		} else if (create && !f.exists()) {
			try {
				File parent = f.getAbsoluteFile().getParentFile();
				if (parent != null && !parent.exists()) parent.mkdirs();
				f.createNewFile();
			} catch (IOException e) {
				System.out.println("[IniFile] Cannot create " + fileName + ": " + e);
			}
		}
	}

	/*--------------------*/
	/* Reading the file   */
	/*--------------------*/

	private void read(File f) {
		byte[] data;
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) bout.write(buf, 0, n);
			data = bout.toByteArray();
		} catch (IOException e) {
			System.out.println("[IniFile] Cannot read " + fileName + ": " + e);
			return;
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}

		int start = 0;
		if (data.length >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB && (data[2] & 0xff) == 0xBF) {
			start = 3;
			hadBom = true;
		}
		String text;
		try {
			// Files written on Windows may be in the local code page; they are read byte for byte.
			CharsetDecoder dec = UTF8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT);
			CharBuffer cb = dec.decode(ByteBuffer.wrap(data, start, data.length - start));
			text = cb.toString();
			charset = UTF8;
		} catch (CharacterCodingException e) {
			text = new String(data, start, data.length - start, LATIN1);
			charset = LATIN1;
		}
		if (text.indexOf("\r\n") >= 0) lineSeparator = "\r\n";
		else if (text.indexOf('\n') >= 0) lineSeparator = "\n";

		Subject current = null;
		int pos = 0;
		int len = text.length();
		while (pos < len) {
			int eol = pos;
			while (eol < len && text.charAt(eol) != '\n' && text.charAt(eol) != '\r') eol++;
			String line = text.substring(pos, eol);
			if (eol < len && text.charAt(eol) == '\r' && eol + 1 < len && text.charAt(eol + 1) == '\n') pos = eol + 2;
			else pos = eol + 1;

			String t = line.trim();
			if (t.startsWith("[") && t.endsWith("]") && t.length() >= 2) {
				String name = t.substring(1, t.length() - 1).trim();
				Subject s = findSubject(name, true);
				if (s == null) {
					s = new Subject(name, line);
					subjects.add(s);
				}
				current = s;
				continue;
			}
			Entry e;
			if (t.length() == 0 || t.startsWith(";") || t.startsWith("#")) {
				e = new Entry(null, null, line);
			} else {
				int eq = line.indexOf('=');
				if (eq >= 0) e = new Entry(line.substring(0, eq), line.substring(eq + 1), line);
				else e = new Entry(line, "", line);
			}
			if (current == null) header.add(e);
			else current.entries.add(e);
		}
	}

	/*--------------------*/
	/* Lookups            */
	/*--------------------*/

	/** Finds a subject by exact name, then ignoring case (when allowed). */
	private Subject findSubject(String name, boolean exactOnly) {
		if (name == null) return null;
		String n = name.trim();
		for (int i = 0; i < subjects.size(); i++) {
			Subject s = (Subject) subjects.get(i);
			if (s.name.equals(n)) return s;
		}
		if (exactOnly) return null;
		for (int i = 0; i < subjects.size(); i++) {
			Subject s = (Subject) subjects.get(i);
			if (s.name.equalsIgnoreCase(n)) return s;
		}
		return null;
	}

	private Subject findSubject(String name) {
		return findSubject(name, false);
	}

	/** Finds a variable of a subject by exact (trimmed) name, then ignoring case. */
	private Entry findEntry(Subject s, String variable) {
		if (s == null || variable == null) return null;
		String v = variable.trim();
		for (int i = 0; i < s.entries.size(); i++) {
			Entry e = (Entry) s.entries.get(i);
			if (e.variable != null && e.variable.trim().equals(v)) return e;
		}
		for (int i = 0; i < s.entries.size(); i++) {
			Entry e = (Entry) s.entries.get(i);
			if (e.variable != null && e.variable.trim().equalsIgnoreCase(v)) return e;
		}
		return null;
	}

	/**
	 * Returns the value of a variable under a subject, trimmed, or null when the subject or the
	 * variable is not in the file.
	 */
	public synchronized String getValue(String subject, String variable) {
		Entry e = findEntry(findSubject(subject), variable);
		if (e == null) return null;
		return e.value.trim();
	}

	/** Returns the names of all subjects, in file order. */
	public synchronized String[] getSubjects() {
		String[] names = new String[subjects.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((Subject) subjects.get(i)).name;
		}
		return names;
	}

	/**
	 * Returns the variables of a subject in file order; an empty array when the subject is not
	 * in the file.
	 */
	public synchronized String[] getVariables(String subject) {
		Vector v = getVariables(subject, true);
		String[] names = new String[v.size()];
		v.copyInto(names);
		return names;
	}

	/**
	 * Returns the variables of a subject in file order, trimmed or as written; empty when the
	 * subject is not in the file. The values of getAllValues come in the same order.
	 */
	public synchronized Vector getVariables(String subject, boolean trim) {
		return getEntries(subject, false, trim);
	}

	/**
	 * Returns the values of a subject, trimmed, in the order of getVariables; empty when the
	 * subject is not in the file.
	 */
	public synchronized Vector getAllValues(String subject) {
		return getAllValues(subject, true);
	}

	/** Returns the values of a subject, trimmed or as written, in the order of getVariables. */
	public synchronized Vector getAllValues(String subject, boolean trim) {
		return getEntries(subject, true, trim);
	}

	/** The variables, or with values set their values, of a subject in file order. */
	private Vector getEntries(String subject, boolean values, boolean trim) {
		Vector v = new Vector();
		Subject s = findSubject(subject);
		if (s == null) return v;
		for (int i = 0; i < s.entries.size(); i++) {
			Entry e = (Entry) s.entries.get(i);
			if (e.variable == null) continue;
			String text = values ? e.value : e.variable;
			v.add(trim ? text.trim() : text);
		}
		return v;
	}

	/**
	 * Returns the lines under a subject, trimmed, blank lines left out; comment lines are
	 * included as they are. Empty when the subject is not in the file.
	 */
	public synchronized String[] getLinesUnderSubject(String subject) {
		ArrayList list = new ArrayList();
		Subject s = findSubject(subject);
		if (s != null) {
			for (int i = 0; i < s.entries.size(); i++) {
				String t = ((Entry) s.entries.get(i)).text().trim();
				if (t.length() > 0) list.add(t);
			}
		}
		String[] lines = new String[list.size()];
		list.toArray(lines);
		return lines;
	}

	/** Returns all lines of the file as they would be written, subject lines included. */
	public synchronized Vector getLines() {
		Vector v = new Vector();
		for (int i = 0; i < header.size(); i++) {
			v.add(((Entry) header.get(i)).text());
		}
		for (int i = 0; i < subjects.size(); i++) {
			Subject s = (Subject) subjects.get(i);
			v.add(s.raw != null ? s.raw : "[" + s.name + "]");
			for (int j = 0; j < s.entries.size(); j++) {
				v.add(((Entry) s.entries.get(j)).text());
			}
		}
		return v;
	}

	/*--------------------*/
	/* Changes            */
	/*--------------------*/

	private Subject getOrAddSubject(String subject) {
		Subject s = findSubject(subject);
		if (s == null) {
			s = new Subject(subject.trim(), null);
			subjects.add(s);
		}
		return s;
	}

	private void setEntry(Subject s, String variable, String value) {
		if (variable == null) return;
		if (value == null) value = "";
		Entry e = findEntry(s, variable);
		if (e == null) {
			// A new variable goes after the last variable, before any trailing blank lines.
			int at = s.entries.size();
			while (at > 0 && ((Entry) s.entries.get(at - 1)).variable == null
					&& ((Entry) s.entries.get(at - 1)).text().trim().length() == 0) {
				at--;
			}
			s.entries.add(at, new Entry(variable.trim(), value, null));
		} else {
			e.value = value;
			e.variable = e.variable.trim();
			e.raw = null;
		}
	}

	/** Sets a variable under a subject; the subject and the variable are added when missing. */
	public synchronized void setValue(String subject, String variable, String value) {
		if (subject == null || variable == null) return;
		setEntry(getOrAddSubject(subject), variable, value);
	}

	/**
	 * Sets the variables of vars to the values of vals (paired by position) under a subject.
	 * With replace set, the variables the subject had before are dropped first.
	 */
	public synchronized void setValues(String subject, Vector vars, Vector vals, boolean replace) {
		if (subject == null) return;
		Subject s = getOrAddSubject(subject);
		if (replace) {
			for (int i = s.entries.size() - 1; i >= 0; i--) {
				if (((Entry) s.entries.get(i)).variable != null) s.entries.remove(i);
			}
		}
		if (vars == null) return;
		for (int i = 0; i < vars.size(); i++) {
			String value = (vals != null && i < vals.size()) ? (String) vals.get(i) : "";
			setEntry(s, (String) vars.get(i), value);
		}
	}

	/** Adds a subject with the given variables and values (paired by position). */
	public synchronized void addSubject(String subject, Vector vars, Vector vals) {
		setValues(subject, vars, vals, false);
	}

	/** Removes a variable from a subject. */
	public synchronized void deleteValue(String subject, String variable) {
		Subject s = findSubject(subject);
		Entry e = findEntry(s, variable);
		if (e != null) s.entries.remove(e);
	}

	/** Removes the given variables from a subject. */
	public synchronized void deleteValues(String subject, Vector vars) {
		if (vars == null) return;
		for (int i = 0; i < vars.size(); i++) {
			deleteValue(subject, (String) vars.get(i));
		}
	}

	/** Removes a subject and all its lines. */
	public synchronized void deleteSubject(String subject) {
		Subject s = findSubject(subject);
		if (s != null) subjects.remove(s);
	}

	/*--------------------*/
	/* Writing the file   */
	/*--------------------*/

	/** Writes the whole file. */
	public synchronized void saveFile() {
		saveFile(false);
	}

	/**
	 * Writes the whole file. With atomic set, the text is written to a temporary file beside it
	 * which then replaces the file, so that a reader never sees it half written.
	 */
	public synchronized void saveFile(boolean atomic) {
		StringBuffer sb = new StringBuffer();
		String last = null;
		for (int i = 0; i < header.size(); i++) {
			last = ((Entry) header.get(i)).text();
			sb.append(last).append(lineSeparator);
		}
		for (int i = 0; i < subjects.size(); i++) {
			Subject s = (Subject) subjects.get(i);
			// A subject added since the file was read is set off from the lines before it by a
			// blank line.
			if (s.raw == null && last != null && last.trim().length() > 0) sb.append(lineSeparator);
			last = (s.raw != null ? s.raw : "[" + s.name + "]");
			sb.append(last).append(lineSeparator);
			for (int j = 0; j < s.entries.size(); j++) {
				last = ((Entry) s.entries.get(j)).text();
				sb.append(last).append(lineSeparator);
			}
		}
		byte[] data = sb.toString().getBytes(charset);

		File target = new File(fileName);
		File parent = target.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) parent.mkdirs();
		File out = atomic ? new File(fileName + ".tmp") : target;
		OutputStream os = null;
		try {
			os = new FileOutputStream(out);
			if (hadBom) os.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF });
			os.write(data);
			os.flush();
		} catch (IOException e) {
			System.out.println("[IniFile] Cannot write " + out.getPath() + ": " + e);
			return;
		} finally {
			try {
				if (os != null) os.close();
			} catch (IOException e) {
			}
		}
		if (atomic && !EgInstallInfo.fileRename(out, target)) {
			System.out.println("[IniFile] Cannot replace " + fileName + " with " + out.getPath());
		}
	}

	/*--------------------*/
	/* Helpers            */
	/*--------------------*/

	/** Returns the time the file was last changed, 0 when it does not exist. */
	public static long getLastModified(String fileName) {
		return new File(fileName).lastModified();
	}

	/** Returns the size of the file in bytes, 0 when it does not exist. */
	public static long getLastSize(String fileName) {
		return new File(fileName).length();
	}

	/** Replaces every occurrence of from in text by to. */
	public static String replace(String text, String from, String to) {
		if (text == null || from == null || from.length() == 0) return text;
		if (to == null) to = "";
		return text.replace(from, to);
	}
}

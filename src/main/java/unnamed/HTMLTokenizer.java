package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Splits an HTML file into tags and texts, in the order they come. A tag without attributes is
 * given whole ("<tr>", "</td>"); a tag with attributes up to its first "=" ("<td width" for
 * "<td width=50%>"). A text is given trimmed; texts of white space only are left out.
 */
public class HTMLTokenizer
{
	private Vector tokens = new Vector();

	public HTMLTokenizer(String fileName)
	{
		StringBuffer html = new StringBuffer();
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(fileName));
			String line;
			while ((line = br.readLine()) != null) {
				html.append(line).append('\n');
			}
		} catch (Exception e) {
			System.out.println("HTMLTokenizer : cannot read " + fileName + " : " + e.toString());
		} finally {
			try { if (br != null) br.close(); } catch (Exception e) { }
		}
		tokenize(html.toString());
	}

	private void tokenize(String html)
	{
		int pos = 0;
		int len = html.length();
		while (pos < len) {
			int lt = html.indexOf('<', pos);
			if (lt < 0) {
				addText(html.substring(pos));
				break;
			}
			addText(html.substring(pos, lt));
			int gt = html.indexOf('>', lt);
			if (gt < 0) {
				addText(html.substring(lt));
				break;
			}
			String tag = html.substring(lt, gt + 1).replaceAll("\\s+", " ");
			if (tag.startsWith("<!--")) {
				int end = html.indexOf("-->", lt);
				pos = end < 0 ? len : end + 3;
				continue;
			}
			int eq = tag.indexOf('=');
			tokens.addElement(eq > 0 ? tag.substring(0, eq).trim() : tag);
			pos = gt + 1;
		}
	}

	private void addText(String text)
	{
		String t = text.trim();
		if (t.length() > 0) {
			tokens.addElement(t);
		}
	}

	public Enumeration getTokens()
	{
		return tokens.elements();
	}
}

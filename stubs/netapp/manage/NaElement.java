// Stand-in for the NetApp Manage ONTAP SDK (netapp.manage): not served by any registry; an ONTAPI element: a name, text content and child elements.
package netapp.manage;

import java.util.ArrayList;
import java.util.List;

public class NaElement {

	private String name = null;
	private String content = null;
	private ArrayList children = new ArrayList();

	public NaElement(String name) {
		this.name = name;
	}

	public NaElement(String name, String content) {
		this.name = name;
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public void addChildElem(NaElement child) {
		children.add(child);
	}

	public void addNewChild(String name, String content) {
		children.add(new NaElement(name, content));
	}

	public List getChildren() {
		return children;
	}

	public NaElement getChildByName(String name) {
		for (int i = 0; i < children.size(); i++) {
			NaElement child = (NaElement) children.get(i);
			if (child.getName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	public String getChildContent(String name) {
		NaElement child = getChildByName(name);
		if (child == null) {
			return null;
		}
		return child.getContent();
	}

	// A missing or unparsable child gives the default.
	public int getChildIntValue(String name, int defaultValue) {
		String value = getChildContent(name);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public long getChildLongValue(String name, long defaultValue) {
		String value = getChildContent(name);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}

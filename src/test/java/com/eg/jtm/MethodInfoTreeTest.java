package com.eg.jtm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The call tree rows of a transaction's detailed diagnosis (MethodInfo.getTree).
 */
public class MethodInfoTreeTest {

	@Test
	void elevenChildrenKeepTheirOrder() {
		HashMap<Long, MethodInfo> childMap = new HashMap<Long, MethodInfo>();
		MethodInfo root = new MethodInfo("Servlet", "service", "()V", null, "/cart", 0, childMap);
		HashMap props = new HashMap();
		props.put("CHILD_MAP", childMap);
		root.setProperties(props);
		List<String> expected = new ArrayList<String>();
		expected.add("0");
		for (long id = 1; id <= 11; id++) {
			new MethodInfo("Dao", "call" + id, "()V", root, id, childMap);
			root.getChildMinfos().add(id);
			expected.add("0." + (id - 1));
		}
		List<String> keys = new ArrayList<String>();
		for (String row : root.getTree(true).split(Pattern.quote("%*%"))) {
			keys.add(row.substring(0, row.indexOf("#=#")));
		}
		assertEquals(expected, keys);
	}
}

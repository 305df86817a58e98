package com.eg;

import java.lang.reflect.Array;
import java.util.Arrays;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/**
 * Text form of an MBean, for the tests that parse it line by line: the first line is
 * "MBean: <object name>", then one "name=value" line per readable attribute. Array values are
 * written as "[a, b]". Attributes that can't be read are left out.
 */
public class JmxMBeanData
{
	private MBeanServerConnection connection = null;
	private String mode = null;

	/**
	 * mode tells who asks ("agent").
	 */
	public JmxMBeanData(MBeanServerConnection connection, String mode)
	{
		this.connection = connection;
		this.mode = mode;
	}

	/**
	 * The text form of the MBean; "" when the MBean can't be read.
	 */
	public String toString(ObjectName name)
	{
		StringBuffer sb = new StringBuffer();
		if (connection == null || name == null)
			return "";
		try {
			MBeanInfo info = connection.getMBeanInfo(name);
			MBeanAttributeInfo[] attrs = info.getAttributes();
			sb.append("MBean: ").append(name.toString()).append("\n");
			for (int i = 0; i < attrs.length; i++) {
				if (!attrs[i].isReadable())
					continue;
				String attrName = attrs[i].getName();
				try {
					Object value = connection.getAttribute(name, attrName);
					sb.append(attrName).append("=").append(valueToString(value)).append("\n");
				} catch (Exception e) {
					// an attribute that can't be read is left out
				}
			}
		} catch (Exception e) {
			System.out.println("[JmxMBeanData] (" + mode + ") Could not read " + name + " : " + e);
			return "";
		}
		return sb.toString();
	}

	private static String valueToString(Object value)
	{
		if (value == null)
			return "null";
		if (value.getClass().isArray()) {
			if (value instanceof Object[])
				return Arrays.deepToString((Object[]) value);
			StringBuffer sb = new StringBuffer("[");
			int len = Array.getLength(value);
			for (int i = 0; i < len; i++) {
				if (i > 0)
					sb.append(", ");
				sb.append(Array.get(value, i));
			}
			sb.append("]");
			return sb.toString();
		}
		// A value of several lines would break the one-line-per-attribute form.
		return value.toString().replace('\n', ' ').replace('\r', ' ');
	}
}

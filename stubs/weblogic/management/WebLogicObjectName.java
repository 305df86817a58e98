// Stand-in for the WebLogic Server management API (weblogic.management): not served by any registry; a WebLogic MBean name, handed on to javax.management.ObjectName, whose Type key names the MBean type.
package weblogic.management;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class WebLogicObjectName extends ObjectName {

	public WebLogicObjectName(String name) throws MalformedObjectNameException {
		super(name);
	}

	public String getType() {
		return getKeyProperty("Type");
	}
}

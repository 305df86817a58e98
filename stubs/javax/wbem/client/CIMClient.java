// Stand-in for the Sun WBEM Services client API (javax.wbem.client): not served by any registry; no CIM server is rebuilt, so connecting fails with CIMException as when the server can't be reached.
package javax.wbem.client;

import java.util.Enumeration;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;

public class CIMClient {

	private CIMNameSpace nameSpace = null;

	public CIMClient(CIMNameSpace nameSpace, UserPrincipal principal, PasswordCredential credential) throws CIMException {
		this.nameSpace = nameSpace;
		throw new CIMException("CIM_ERR_FAILED: cannot connect to the CIM server " + nameSpace);
	}

	public Enumeration enumerateInstances(CIMObjectPath path, boolean deep, boolean localOnly) throws CIMException {
		throw new CIMException("CIM_ERR_FAILED: not connected to the CIM server " + nameSpace);
	}

	public Enumeration enumerateInstances(CIMObjectPath path, boolean deep, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException {
		throw new CIMException("CIM_ERR_FAILED: not connected to the CIM server " + nameSpace);
	}

	public Enumeration associators(CIMObjectPath path, String assocClass, String resultClass, String role, String resultRole, boolean includeQualifiers, boolean includeClassOrigin, String[] propertyList) throws CIMException {
		throw new CIMException("CIM_ERR_FAILED: not connected to the CIM server " + nameSpace);
	}

	public void close() throws CIMException {
	}
}

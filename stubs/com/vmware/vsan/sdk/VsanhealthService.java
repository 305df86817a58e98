// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; hands out the port of the vSAN health service; the port keeps its request context, and each of its operations fails as JAX-WS does when the vSAN health endpoint cannot be reached.
package com.vmware.vsan.sdk;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.WebServiceException;

public class VsanhealthService {
	public VsanhealthPortType getVsanhealthPort() {
		return newPort();
	}

	public VsanhealthPortType getVsanhealthVimPort() {
		return newPort();
	}

	private static VsanhealthPortType newPort() {
		final Map<String, Object> requestContext = new HashMap<String, Object>();
		final Map<String, Object> responseContext = new HashMap<String, Object>();
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				if (name.equals("getRequestContext")) {
					return requestContext;
				}
				if (name.equals("getResponseContext")) {
					return responseContext;
				}
				if (name.equals("equals")) {
					return Boolean.valueOf(proxy == args[0]);
				}
				if (name.equals("hashCode")) {
					return Integer.valueOf(System.identityHashCode(proxy));
				}
				if (name.equals("toString")) {
					return "VsanhealthPortType port for " + requestContext.get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY);
				}
				// No SOAP engine and no vSAN health service behind this port: the call fails as
				// JAX-WS does when the connection to the endpoint is refused.
				ConnectException ce = new ConnectException(requestContext.get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY)
						+ " cannot be reached (no vSAN health service behind the vSAN SDK stand-in)");
				throw new WebServiceException("HTTP transport error: " + ce, ce);
			}
		};
		return (VsanhealthPortType) Proxy.newProxyInstance(VsanhealthPortType.class.getClassLoader(),
				new Class[] { VsanhealthPortType.class, BindingProvider.class }, handler);
	}
}

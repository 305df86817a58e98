// SKELETON
package com.oracle.ovm.mgr.ws.client;

public class OvmWsClientFactory {
}

// SKELETON
package com.sap.jmx.remote;

public class JmxConnectionFactory {
}

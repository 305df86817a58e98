// SKELETON
package com.sap.jmx;

public class ObjectNameFactory {
}

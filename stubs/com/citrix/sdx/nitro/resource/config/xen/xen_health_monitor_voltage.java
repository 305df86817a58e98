// SKELETON
package com.citrix.sdx.nitro.resource.config.xen;

public class xen_health_monitor_voltage {
}

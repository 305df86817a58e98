// SKELETON
package com.citrix.sdx.nitro.resource.config.xen;

public class xen {
}

// SKELETON
package com.citrix.sdx.nitro.resource.config.ns;

public class ns {
}

// SKELETON
package com.citrix.sdx.nitro.resource.config.mps;

public class sdx_license {
}

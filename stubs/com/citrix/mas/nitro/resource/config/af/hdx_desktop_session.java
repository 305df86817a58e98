// SKELETON
package com.citrix.mas.nitro.resource.config.af;

public class hdx_desktop_session {
}

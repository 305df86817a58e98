// SKELETON
package com.citrix.sdx.nitro.exception;

public class nitro_exception {
}

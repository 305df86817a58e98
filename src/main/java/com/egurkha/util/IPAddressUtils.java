package com.egurkha.util;

public class IPAddressUtils {
}

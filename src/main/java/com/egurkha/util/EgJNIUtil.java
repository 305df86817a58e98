package com.egurkha.util;

public class EgJNIUtil {
}

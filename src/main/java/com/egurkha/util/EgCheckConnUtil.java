package com.egurkha.util;

public class EgCheckConnUtil {
}

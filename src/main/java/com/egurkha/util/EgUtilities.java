package com.egurkha.util;

public class EgUtilities {
}

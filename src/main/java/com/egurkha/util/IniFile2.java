package com.egurkha.util;

public class IniFile2 {
}

package com.eg;

public class IniFile {
}

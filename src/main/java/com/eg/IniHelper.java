package com.eg;

public class IniHelper {
}

package com.eg;

public class EgLangInfo {
}

package com.eg;

public class Base64Coder {
}

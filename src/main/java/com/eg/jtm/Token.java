package com.eg.jtm;

public class Token {
}

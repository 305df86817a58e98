package com.eg.jtm;

public class StringMaker {
}

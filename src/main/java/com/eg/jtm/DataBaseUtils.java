package com.eg.jtm;

public class DataBaseUtils {
}

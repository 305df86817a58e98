package com.eg.jtm;

public class BaseDatabaseInfo {
}

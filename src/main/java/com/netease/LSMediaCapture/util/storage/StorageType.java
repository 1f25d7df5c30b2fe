package com.netease.LSMediaCapture.util.storage;

public enum StorageType {
    TYPE_LOG("log");

    final String dirName;

    StorageType(String dirName) {
        this.dirName = dirName;
    }
}

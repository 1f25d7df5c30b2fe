// Stand-in for the NOS upload SDK (com.netease.cloud.nos.android.exception.InvalidChunkSizeException).
package com.netease.cloud.nos.android.exception;

public class InvalidChunkSizeException extends Exception {
}

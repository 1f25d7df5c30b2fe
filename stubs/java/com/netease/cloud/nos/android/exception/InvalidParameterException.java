// Stand-in for the NOS upload SDK (com.netease.cloud.nos.android.exception.InvalidParameterException).
package com.netease.cloud.nos.android.exception;

public class InvalidParameterException extends Exception {
}

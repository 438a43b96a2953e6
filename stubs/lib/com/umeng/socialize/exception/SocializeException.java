/*
 * Stand-in for com.umeng.socialize.exception.SocializeException (Umeng social SDK): the error type
 * of UMAuthListener.onError; the stand-in never raises it.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}

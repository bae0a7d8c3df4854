/*
 * Holds two error text markers. HttpTask returns ERROR_REQUEST when a request throws, and its
 * deliverResult treats that text as failure.
 */
package com.lordanix.winedealer.request;

/**
 * 错误异常封装
 */
public class ErrorMessages {

	public static String ERROR_INPUT = "error input!";
	public static String ERROR_REQUEST = "request error!";

}

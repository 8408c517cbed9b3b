/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenrario.iphoto.data.remote;

public class BourbonServiceFactory {
}

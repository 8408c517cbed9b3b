/*
 * Empty public class with no fields, constructors or methods of its own.
 */
package com.zenrario.iphoto.data;

public class AdvAdapter {
}

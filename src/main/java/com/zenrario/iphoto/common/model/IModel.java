/*
 * Marker interface with no members, so implementers take on no methods.
 */
package com.zenrario.iphoto.common.model;

public interface IModel {
}

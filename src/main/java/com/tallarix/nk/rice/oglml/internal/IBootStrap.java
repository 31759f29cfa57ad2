/*
 * Marker interface with no members, implemented by BootStrap.
 */
package com.tallarix.nk.rice.oglml.internal;

public interface IBootStrap
{
}

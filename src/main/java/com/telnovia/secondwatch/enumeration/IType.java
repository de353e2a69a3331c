/*
 * Contract for a name() plus a display text(); an enum already inherits name() from Enum.
 */
package com.telnovia.secondwatch.enumeration;

public interface IType {
    public abstract String name();
    public abstract String text();
}

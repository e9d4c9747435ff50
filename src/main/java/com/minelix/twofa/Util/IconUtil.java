/*
 * Null-aware equality: two nulls are equal, otherwise the first object's equals decides.
 */
package com.minelix.twofa.Util;

public final class IconUtil
{
    private IconUtil(){}

    public static boolean equals( Object a, Object b )
    {
        return ( a == null && b == null ) || ( a != null && a.equals( b ) );
    }
}

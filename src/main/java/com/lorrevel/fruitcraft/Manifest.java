/*
 * Exposes one permission name string as a compile-time constant, grouped under a nested class.
 */
package com.lorrevel.fruitcraft;

public final class Manifest
{
	public static final class permission
	{
		public static final java.lang.String C2D_MESSAGE = "com.lorrevel.fruitcraft.permission.C2D_MESSAGE";
	}
}

/*
 * Compile-time flag; being a false constant, DEBUG-guarded branches are dead code.
 */
package com.belvinex;

public final class BuildFlags {
    public static final boolean DEBUG = false;
}

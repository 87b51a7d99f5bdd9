/*
 * A single public switch, true by default, that any code may change.
 */
package cn.uc.gamesdk.core.config.module;

/**
 * Whether the SDK's modules are initialised after the system config arrives.
 */
public class ModuleFlags {
    public static boolean enabled = true;
}

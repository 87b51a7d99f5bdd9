/*
 * init records only the value it is given, and state stays null until the first call.
 */
package cn.uc.gamesdk.core.config.module;

/**
 * Holds the state with which the modules were last initialised.
 */
public class ModuleInitializer {
    public static Integer state;

    public static void init(int newState) {
        state = newState;
    }
}

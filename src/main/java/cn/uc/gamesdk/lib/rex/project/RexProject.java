/*
 * Wraps a folder name, which ProjectManager uses to build file paths.
 */
package cn.uc.gamesdk.lib.rex.project;

/**
 * A UI project: a folder of screens and images under the assets' ucgamesdk/ui/.
 */
public class RexProject {
    private final String name;

    public RexProject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

/*
 * Holds the path of a button's normal background, null until set.
 */
package cn.uc.gamesdk.core.view.widget.config;

public class ButtonConfig {
    public String bgNormalPath;
}

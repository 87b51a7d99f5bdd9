/*
 * A plain width and height holder; both are 0 in a new instance.
 */
package cn.uc.gamesdk.core.view.widget.config;

public class BaseConfig {
    public int width;
    public int height;
}

/*
 * Holds one text value, null until assigned.
 */
package cn.uc.gamesdk.core.view.widget.config;

public class TextConfig {
    public String text;
}

/*
 * A public array slot, null until some code assigns it.
 */
package cn.uc.gamesdk.core.view.widget.exdialog;

import org.json.JSONArray;

public class ExitDialogData {
    public static JSONArray configArray;
}

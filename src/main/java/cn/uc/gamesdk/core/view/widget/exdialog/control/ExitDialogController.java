/*
 * refresh rebuilds buttons from configs. It clears the list first, then adds each item in order,
 * so the list is empty when configs is null.
 */
package cn.uc.gamesdk.core.view.widget.exdialog.control;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the exit dialog's buttons, one per item of its config.
 */
public class ExitDialogController {
    public static JSONArray configs;
    public static final List<JSONObject> buttons = new ArrayList<JSONObject>();

    public static void refresh() {
        buttons.clear();
        if (configs != null) {
            for (int i = 0; i < configs.length(); i++) {
                // optJSONObject gives null for an item that is not an object, so the list can hold
                // nulls. For example, [{...}, 5] gives two entries, the second of them null.
                buttons.add(configs.optJSONObject(i));
            }
        }
    }
}

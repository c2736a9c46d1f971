package app.model;

import android.database.Cursor;

/**
 * One gesture's action: the action name and its data (the package to launch, or empty).
 */
public class ActionItem {

    private String actionName;
    private String actionData;

    public ActionItem(String actionName, String actionData) {
        this.actionName = actionName;
        this.actionData = actionData;
    }

    /**
     * Reads a TABLE_ACTIONS row at the cursor's position.
     */
    public ActionItem(Cursor cursor) {
        this(cursor.getString(cursor.getColumnIndex("ACTION_NAME")),
                cursor.getString(cursor.getColumnIndex("ACTION_DATA")));
    }

    public String getActionName() {
        return actionName;
    }

    public String getActionData() {
        return actionData;
    }
}

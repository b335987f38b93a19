package hec2.fia.action;

import com.rma.util.I18n;

import hec2.fia.util.FiaI18n;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Names the program's actions from the FIA bundle.
 */
public final class FiaActions {

    /**
     * Holds static helpers only and has no instances.
     */
    private FiaActions() {
    }

    /**
     * Gives the action the bundle text of the key as its name and, where the bundle has one, the
     * key's icon.
     */
    public static void setTextAndIcon(Action action, String i18nKey) {
        I18n i18n = FiaI18n.getI18n(i18nKey);
        action.putValue(Action.NAME, i18n.getText());
        Icon icon = i18n.getIcon();
        // When the bundle has no icon, any icon the action already has is kept.
        if (icon != null) {
            action.putValue(Action.SMALL_ICON, icon);
        }
    }
}

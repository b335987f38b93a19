/*
 * Common computation point import action that only gives the inherited import behaviour the fixed
 * menu name "Import...".
 */
package hec2.fia.action;

import hec2.watershed.action.AbstractImportCommonComputationAction;

import javax.swing.Action;

public class ImportCommonComputationPointAction extends AbstractImportCommonComputationAction {

    public ImportCommonComputationPointAction() {
        super("");
        String name = "Import...";
        putValue(Action.NAME, name);
    }
}

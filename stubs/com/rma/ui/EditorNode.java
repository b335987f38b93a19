/* Stand-in for the host framework's tree node with an editor. */
package com.rma.ui;

import com.rma.editors.DataEditor;

public interface EditorNode {
    DataEditor getEditor();
}

/*
 * Tree node for one alternative, whose editing opens an AlternativeEditor filled from the node's
 * manager. The node offers no content nodes and no icon, and it cannot be removed from the project
 * through this node.
 */
package hec2.fia.ui;

import com.rma.client.Browser;
import com.rma.editors.DataEditor;
import com.rma.ui.HasContentNode;
import com.rma.ui.ManagerNode;

import hec2.fia.editors.AlternativeEditor;
import hec2.fia.model.FiaAlternative;
import hec2.fia.util.FiaI18n;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class AlternativeNode extends ManagerNode implements HasContentNode
{
	public AlternativeNode()
	{
		super( "Alternative" );
	}

	public AlternativeNode( Object userObject)
	{
		super( userObject);
	}

    public DataEditor getEditor()
	{
        return null;
    }

    public boolean hasEditor()
	{
        return true;
    }

    public boolean canRemoveFromProject()
	{
        return false;
    }

	/**
	 * The manager must be a FiaAlternative or the cast fails, and its name fills the localized
	 * title. The dialog is packed before fillForm loads the alternative, and it is shown last.
	 */
	public void editManager()
	{
		FiaAlternative alt = ( FiaAlternative ) getManager();
		String title = FiaI18n.getI18n("Fia.AlternativeEditor.title").format( alt.getName() );

        AlternativeEditor ae = new AlternativeEditor( Browser.getBrowserFrame(), false );
		ae.setLocationRelativeTo( Browser.getBrowserFrame() );
        ae.setTitle( title );
        ae.pack();
        ae.fillForm( alt );
        ae.setVisible( true );
	}

	public FiaAlternative getAlternative()
	{
		return (FiaAlternative)getManager();
	}

    public List getContentNodes()
	{
        return new ArrayList();
    }

    public Icon getIcon()
	{
        return null;
    }
}

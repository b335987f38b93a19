/*
 * Read-only table model of the current project's managers of one class, shown by name and
 * description. setManagerClassType replaces the whole row list with that class's manager proxies
 * and then fires a data-changed event; until it is called the table has no rows.
 */
package hec2.fia.wizard;

import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import java.util.List;

import rma.swing.table.AbstractRmaTableModel;

public class ManagerTableModel extends AbstractRmaTableModel
{
   private List managerList = null; 
   
   /**
   Constructor.
   */
   public ManagerTableModel() 
   {
      m_columnNames    = new String[2];
      m_columnNames[0] = "Name";
      m_columnNames[1] = "Description";
   } 

   public void setManagerClassType( Class cls)
   {  
      // Needs an open project. The list is fetched at call time and is not refreshed by this model
      // afterwards.
      Project p = Project.getCurrentProject();

      managerList = p.getManagerProxyListForType(cls);
      
		fireTableDataChanged();
   }
   
   public int getRowCount()
   {
      int size = managerList != null ? managerList.size() : 0;
      return size;
   }
   
   public boolean isCellEditable(int row, int col) 
   {
      boolean result = false;
      return result;
   }
   
   public Object getValueAt(int row, int col) 
   {
      
      // Column and row checks return null for any cell outside the model, so a stray index shows a
      // blank cell rather than failing.
      if ((col < 0) || (col >= getColumnCount()))
      {
         return null;
      }

      if ((row < 0) || (row >= getRowCount())) 
      {
         return null;
      }
      
      Object retval = null;
      ManagerProxy proxy = (ManagerProxy)managerList.get(row);

      if(proxy == null)
      {
         return null;
      }

      switch (col) 
      {
		case 0: retval = proxy.getName();
		break;
      
		case 1: retval = proxy.getDescription();
		break;
      }
      return retval;
   }
}

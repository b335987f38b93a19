/*
 * Builds report columns by reflection from a static table that maps fully qualified class names to
 * multi-line column labels. getInstance creates one shared instance on first use, and clone
 * refuses copies. getVariables loads each named class through the current thread's context class
 * loader and calls its no-argument constructor, while the two label methods read the table's
 * values directly, either as stored or flattened to one line. All lists follow the Hashtable's
 * iteration order, which need not match the order of the put calls.
 */
package hec2.fia.model.comparisonReport;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class ComparisonVariableFactory
{
    private static ComparisonVariableFactory _ref = null;
    /**
     * Each value matches the getLabel text of its class, for example Life\nLoss\nDay\nOver\n65 for
     * LifeLossDayOver65ComparisonVariable, so a label changed in one place must be changed in the
     * other. The (%S) suffix is kept in the label text and stripped by
     * getAvailableColumnLabelsToString.
     */
    private static Hashtable<String, String> _variables = new Hashtable<>();
    /**
     * Every message is logged at FINE, so it stays hidden under the default INFO logging level.
     */
    private static Logger LOGGER = Logger.getLogger(ComparisonVariableFactory.class.getName());

    /**
     * Runs once when the class loads, so the table is full before any instance exists. It holds 29
     * distinct keys; a repeated key would silently replace the earlier label.
     */
    static
    {
        _variables.put("hec2.fia.model.comparisonReport.TotalUrbanDamagesComparisonVariable", "Total\nUrban\nDamages\n(%S)");
        _variables.put("hec2.fia.model.comparisonReport.TotalCropDamagesComparisonVariable", "Total\nCrop\nDamages\n(%S)");
        _variables.put("hec2.fia.model.comparisonReport.TotalDamagesComparisonVariable", "Total\nDamages\n(%S)");
        _variables.put("hec2.fia.model.comparisonReport.TotalAcreageFloodedComparisonVariable", "Total\nAcreage\nFlooded\n(%S)");
        _variables.put("hec2.fia.model.comparisonReport.TotalNumberOfStructuresFloodedComparisonVariable", "Total\nNumber\nof\nStructures\nFlooded");
        _variables.put("hec2.fia.model.comparisonReport.PARDayUnder65ComparisonVariable", "PAR\nDay\nUnder\n65");
        _variables.put("hec2.fia.model.comparisonReport.PARDayOver65ComparisonVariable", "PAR\nDay\nOver\n65");
        _variables.put("hec2.fia.model.comparisonReport.PARNightUnder65ComparisonVariable", "PAR\nNight\nUnder\n65");
        _variables.put("hec2.fia.model.comparisonReport.PARNightOver65ComparisonVariable", "PAR\nNight\nOver\n65");
        _variables.put("hec2.fia.model.comparisonReport.ReceivedWarningDayUnder65ComparisonVariable", "Received\nWarning\nDay\nUnder\n65");
        _variables.put("hec2.fia.model.comparisonReport.ReceivedWarningDayOver65ComparisonVariable", "Received\nWarning\nDay\nOver\n65");
        _variables.put("hec2.fia.model.comparisonReport.ReceivedWarningNightUnder65ComparisonVariable", "Received\nWarning\nNight\nUnder\n65");
        _variables.put("hec2.fia.model.comparisonReport.ReceivedWarningNightOver65ComparisonVariable", "Received\nWarning\nNight\nOver\n65");
        _variables.put("hec2.fia.model.comparisonReport.MobilizedDayUnder65ComparisonVariable", "Mobilized\nDay\nUnder\n65");
        _variables.put("hec2.fia.model.comparisonReport.MobilizedDayOver65ComparisonVariable", "Mobilized\nDay\nOver\n65");
        _variables.put("hec2.fia.model.comparisonReport.MobilizedNightUnder65ComparisonVariable", "Mobilized\nNight\nUnder\n65");
        _variables.put("hec2.fia.model.comparisonReport.MobilizedNightOver65ComparisonVariable", "Mobilized\nNight\nOver\n65");
        _variables.put("hec2.fia.model.comparisonReport.NotMobilizedDayUnder65ComparisonVariable", "Not\nMobilized\nDay\nUnder\n65");
        _variables.put("hec2.fia.model.comparisonReport.NotMobilizedDayOver65ComparisonVariable", "Not\nMobilized\nDay\nOver\n65");
        _variables.put("hec2.fia.model.comparisonReport.NotMobilizedNightUnder65ComparisonVariable", "Not\nMobilized\nNight\nUnder\n65");
        _variables.put("hec2.fia.model.comparisonReport.NotMobilizedNightOver65ComparisonVariable", "Not\nMobilized\nNight\nOver\n65");
        _variables.put("hec2.fia.model.comparisonReport.TotalClearedDayUnder65ComparisonVariable", "Total\nCleared\nDay\nUnder\n65");
        _variables.put("hec2.fia.model.comparisonReport.TotalClearedDayOver65ComparisonVariable", "Total\nCleared\nDay\nOver\n65");
        _variables.put("hec2.fia.model.comparisonReport.TotalClearedNightUnder65ComparisonVariable", "Total\nCleared\nNight\nUnder\n65");
        _variables.put("hec2.fia.model.comparisonReport.TotalClearedNightOver65ComparisonVariable", "Total\nCleared\nNight\nOver\n65");
        _variables.put("hec2.fia.model.comparisonReport.LifeLossDayUnder65ComparisonVariable", "Life\nLoss\nDay\nUnder\n65");
        _variables.put("hec2.fia.model.comparisonReport.LifeLossDayOver65ComparisonVariable", "Life\nLoss\nDay\nOver\n65");
        _variables.put("hec2.fia.model.comparisonReport.LifeLossNightUnder65ComparisonVariable", "Life\nLoss\nNight\nUnder\n65");
        _variables.put("hec2.fia.model.comparisonReport.LifeLossNightOver65ComparisonVariable", "Life\nLoss\nNight\nOver\n65");
    }

    /**
     * All data is static, so the instance only serves as an entry point; it is created on the
     * first call and the same one is returned afterwards.
     */
    public static final ComparisonVariableFactory getInstance()
    {
      if (_ref == null)
          _ref = new ComparisonVariableFactory();
      return _ref;
    }

    // Constructor
    private ComparisonVariableFactory()
    {
    }

    /**
     * Keeps getInstance as the only way to obtain an instance.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }

    /**
     * A class name that cannot be loaded makes the whole method return null and drops any
     * variables already built, while a constructor failure only skips that one entry.
     */
    public List<ComparisonVariable> getVariables()
    {
        List<ComparisonVariable> list = new ArrayList<ComparisonVariable>();
        Iterator<String> itr = _variables.keySet().iterator();
        while (itr.hasNext())
        {
            ComparisonVariable cv = null;
            String comparisonVariableClassName = itr.next();
            Class<?> selectionClass = null;
            if (comparisonVariableClassName != null)
            {
                try
                {
                    // The context class loader must be able to see the comparisonReport classes,
                    // or this lookup fails.
                    selectionClass = Thread.currentThread().getContextClassLoader().loadClass(comparisonVariableClassName);
                }
                catch (ClassNotFoundException cfe)
                {
                    LOGGER.fine("getVariables: failed to load Class for " + comparisonVariableClassName);
                    return null;
                }
                try
                {
                    // Each listed class needs a no-argument constructor; if it is missing or
                    // inaccessible, the exception falls to the generic catch below and the entry
                    // is skipped.
                    Constructor constructor = selectionClass.getDeclaredConstructor();
                    cv = (ComparisonVariable) constructor.newInstance();
                    list.add(cv);
                }
                catch (InvocationTargetException ite)
                {
                    LOGGER.fine("getVariables: failed to create ComparisonVariable for " + comparisonVariableClassName + " Error:" + ite.getTargetException());
                    // Unlike the other failure paths, this also prints the constructor's own
                    // exception to standard error.
                    ite.getTargetException().printStackTrace();
                }
                catch (Exception e)
                {
                    LOGGER.fine("getVariables: failed to create ComparisonVariable for " + comparisonVariableClassName + " Error:" + e);
                }
            }
        }
        // Callers get a read-only view and cannot add or remove columns.
        return Collections.unmodifiableList(list);
    }

    /**
     * Returns the labels exactly as stored, with embedded newlines and any (%S) suffix.
     */
    public List<String> getAvailableColumnLabels()
    {
        List<String> list = new ArrayList<String>();
        Iterator<String> itr = _variables.values().iterator();
        while (itr.hasNext())
        {
            String columnLabel = itr.next();
            list.add(columnLabel);
        }
        return Collections.unmodifiableList(list);
    }
    /**
     * Produces one-line labels for display, for example Total\nDamages\n(%S) becomes
     * Total\nDamages after the first replace and Total Damages after the second.
     */
    public List<String> getAvailableColumnLabelsToString()
    {
        List<String> list = new ArrayList<String>();
        Iterator<String> itr = _variables.values().iterator();
        while (itr.hasNext())
        {
            String columnLabel = itr.next();
            // This must run before the newline replace; if newlines were replaced first, \n(%S)
            // would no longer match and " (%S)" would stay in the label.
            columnLabel = columnLabel.replace("\n(%S)","");
            columnLabel = columnLabel.replace("\n"," ");
            list.add(columnLabel);
        }
        return Collections.unmodifiableList(list);
    }
}

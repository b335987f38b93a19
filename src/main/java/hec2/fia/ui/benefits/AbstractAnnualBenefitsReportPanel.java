/*
 * Base Swing panel that holds one annual project benefits report and a title string; dialogs read
 * the title through getReportTitle and call printReport.
 */
package hec2.fia.ui.benefits;

import hec2.fia.model.AnnualProjectBenefitsReport;

import javax.swing.JPanel;

public class AbstractAnnualBenefitsReportPanel extends JPanel 
{
	protected String m_reportTitle = "";
	protected AnnualProjectBenefitsReport m_reportData = null;
	
	public AbstractAnnualBenefitsReportPanel( AnnualProjectBenefitsReport data )
	{
		m_reportData = data;
	}
	
	public String getReportTitle()
	{
		return m_reportTitle;
	}
	
	public void printReport()
	{
		
	}
	
	public void setReportTitlte( String title )
	{
		m_reportTitle = title;
	}

}

/*
 * Holds the alternative, run and impact area set that the damage report classes read; each setter
 * only stores its argument, and none checks for null.
 */
package hec2.fia.model.reports;

import hec2.fia.model.FiaAlternative;
import hec2.fia.model.FiaRun;
import hec2.fia.model.ImpactAreaSetManager;

/**
 *
 * Base class holding the alternative, run and impact area set for damage reports
 */
public class  BaseAlternativeDamage
{
    protected FiaAlternative _alternative = null;
    protected FiaRun _fRun = null;
    protected ImpactAreaSetManager _impactAreaSet = null;
        
    public void setAlternative(FiaAlternative alternative) {
        _alternative = alternative;
    }    
    public void setRun(FiaRun run) {
        _fRun = run;
    }     
    public void setImpactAreaSet( ImpactAreaSetManager impactAreaSet ){
        _impactAreaSet = impactAreaSet;
    }
}

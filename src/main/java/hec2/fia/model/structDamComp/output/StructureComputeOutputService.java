package hec2.fia.model.structDamComp.output;

import hec2.fia.model.structDamComp.StructDamage;
import hec2.fia.output.OutputService;

/**
 * An output service of the structure damage computes: it receives the damage of each structure.
 * Registered through an OutputServiceFactory that makes it for this type.
 */
public interface StructureComputeOutputService extends OutputService<StructDamage>
{
}

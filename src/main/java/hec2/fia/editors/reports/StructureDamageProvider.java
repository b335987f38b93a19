package hec2.fia.editors.reports;

/**
 * Source of the computed damage of single structures, read by structure id, for the individual
 * structure damage report.
 */
public interface StructureDamageProvider
{
	/** The damage of the structure, null when the results hold none for the id. */
	StructureDamage getStructureDamage(long structureId);

	/** Releases the results storage. */
	void close();

	/** Damage of one structure; values are in the project's units. */
	interface StructureDamage
	{
		String getName();

		float getDepth();

		float getStructureDamage();

		float getContentDamage();

		float getOtherDamage();

		float getCarDamage();

		/**
		 * Read as the results hold it; nothing in this interface ties it to the sum of the four
		 * damages above.
		 */
		float getTotalDamage();
	}
}

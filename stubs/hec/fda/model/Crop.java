/* Stand-in for the flood damage program's crop: only its class name is used, as the object class of the program's CropsManager. */
package hec.fda.model;

public class Crop
{
}

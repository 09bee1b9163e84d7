package sd.discovery;

/**
 * One condition of a subgroup on the attribute with index id (the numeric attributes first, then
 * the ordinal, then the categoric ones): a range [min, max] of Double values, or for a categoric
 * attribute one category, given as the String min and max alike.
 */
public class Attribute 
{
    private int id;
    private Object min;
    private Object max;
    
    public Attribute(int id, Object min, Object max)
    {
        this.id=id;
        this.min=min;
        this.max=max;
    }
    
    public int getId() {
        return id;
    }
    
    public String toString()
    {
        // A String min marks a categoric condition. Both forms are parsed by DiscoveryTest's
        // CONDITION pattern, so it has to change along with them.
        if (min instanceof String)
            return "x"+id+" = "+min;
        return "x"+id+" in ["+min+", "+max+"]";
    }
}

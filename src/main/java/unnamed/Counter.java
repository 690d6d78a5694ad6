/*
 * Each next() call steps count up by one, wrapping to 0 at limit 5: 1, 2, 3, 4, 0.
 */
package unnamed;

public final class Counter {

	private int count;
	private int limit;
	
	public static int DEFAULT_LIMIT = 15;
	
	public Counter(int value )
	{
		this.count = 0;
		this.limit = 5;
	}
	
	public final int next()
	{
		count++;
		if(count == limit)
		{
			count = 0;
		}
		return count;
	}
	
	
}

package com.fenrovik.connectionpool;

public enum AutocommitMode
{
	ON
	{
		public int toInt()
		{
			return 0;
		}		
	},
	OFF
	{
		public int toInt()
		{
			return 1;
		}		
	},
	EXIT
	{
		public int toInt()
		{
			return 2;
		}		
	}
	;
	
	public abstract int toInt();
	
	public static AutocommitMode getDefault()
	{
		return ON;
	}
	
	/**
	 * Unknown values map to OFF, while getDefault gives ON. toInt round-trips for every
	 * constant.
	 */
	public static AutocommitMode getEnumFromInt(int i)
	{
		switch (i){
		case 0:
			return ON;
		case 1:
			return OFF;
		case 2:
			return EXIT;
		default:
		  return OFF;

		}
	}
	
	
}

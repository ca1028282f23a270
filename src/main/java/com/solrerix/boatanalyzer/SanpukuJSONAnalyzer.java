/*
 * Reads unordered three-boat odds from JSON into the base class's 20-slot odds array and maps
 * between slot indices and boat sets. init stores each odds string at the slot getIndex computes
 * from its combination, and getNumFromIndex turns a slot back into the sorted set.
 */
package com.solrerix.boatanalyzer;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class SanpukuJSONAnalyzer extends RateAnalyzerBase
{
	public SanpukuJSONAnalyzer(String url, org.json.JSONObject object)
	{
		super(url, object, 20);
	}
	
	public boolean init()
	{   
		try
		{

			// If maindata, this list or finalodds is missing, the outer catch returns true before
			// any odds are stored, without setting _exist.
			JSONArray data = _src.getJSONObject("maindata").getJSONArray("odds3flist");

			if (_src.getJSONObject("maindata").getInt("finalodds") == 1 )
			{
				// 確定結果になってる。つまり、これ以降見る必要なし
				_isFinalOdds = true;
			}


			for (int i = 0; i < data.length(); ++i )
			{           
				JSONObject object = data.getJSONObject(i);

				try
				{
					String kumi = object.getString("kumi");                  

					// kumi digits may come in any order, since getIndex sorts them; a malformed
					// entry is skipped by the inner catch.
					int idx = getIndex( Integer.parseInt(kumi.substring(0,1))
							, Integer.parseInt(kumi.substring(1,2))
							, Integer.parseInt(kumi.substring(2,3)));
					
					String odds = object.getString("odds");
					
					_ozzu[idx] = odds;
					_exist = true;

				} catch (Exception e1)
				{            
				}
			}

		} catch (Exception e)
		{    		
			// 休場で発売してない場合はここまで
			return true;
		}

		return true;
	}


	@Override
	protected int getIndex()
	{
		return getIndex( _first , _second, _third );
	}

	/**
	 * Ranks the sorted set in ascending order. For example, 2,5,1 sorts to 1,2,5 and gives 5 - 2 -
	 * 1 = 2, the slot getNumFromIndex reports as "125". Sets with repeated boats reach no case and
	 * return 0, e.g. 1,1,2.
	 */
	protected int getIndex( int one, int two, int three )
	{
		ArrayList<Integer> nums = new ArrayList<Integer>();
		nums.add(one);
		nums.add(two);
		nums.add(three);
		
		Collections.sort(nums);
		int ret = 0;

		switch (nums.get(0))
		{
		case 1:
			switch (nums.get(1))
			{
			case 2:
				ret = nums.get(2) - 2 - 1;
				break;
			case 3:
				ret = (nums.get(2) - 4) + 4;
				break;
			case 4:
				ret = (nums.get(2) - 5) + 7;
				break;
			case 5:
				ret = 9;
				break;
			}
			break;
		case 2:
			switch (nums.get(1))
			{
			case 3:
				ret = (nums.get(2) - 4) + 10;
				break;
			case 4:
				ret = (nums.get(2) - 5) + 13;
				break;
			case 5:
				ret = 15;
				break;
			}
			break;
		case 3:
			switch (nums.get(1))
			{
			case 4:
				ret = (nums.get(2) - 5) + 16;
				break;
			case 5:
				ret = 18;
				break;
			}
			break;
		case 4:
			ret = 19;
			break;
		}
		
		return ret;
	}

	
	/**
	 * Inverse of getIndex over 0–19; any other index gives an empty string.
	 */
	public String getNumFromIndex( int idx )
	{
		switch (idx+1)
		{
		case  1: return "123";                 
		case  2: return "124";                
		case  3: return "125";               
		case  4: return "126";                
		case  5: return "134";                
		case  6: return "135";                 
		case  7: return "136";               
		case  8: return "145";              
		case  9: return "146";                
		case 10: return "156";
		case 11: return "234";            
		case 12: return "235";                 
		case 13: return "236";             
		case 14: return "245";             
		case 15: return "246";                
		case 16: return "256";
		case 17: return "345";               
		case 18: return "346";                
		case 19: return "356";               
		case 20: return "456";
		}        
		return "";        
	}
	
}

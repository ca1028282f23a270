/*
 * Reads ordered three-boat odds from JSON into the base class's 120-slot array, one slot per
 * ordered choice of three distinct boats out of six. init stores each odds string at the slot
 * getIndex computes and records whether the payload marked the odds final. From then on,
 * ShouldUpdate reports false. getNumFromIndex maps a slot back to its combination.
 */
package com.solrerix.boatanalyzer;

import org.json.JSONArray;
import org.json.JSONObject;

public class SantanJSONAnalyzer extends RateAnalyzerBase
{
	/**
	 * Declared here, so init and ShouldUpdate in this class use this field rather than the
	 * same-named field the base class holds.
	 */
	private boolean _isFinalOdds    = false;
	public SantanJSONAnalyzer(String url, JSONObject object)
	{
		// 20 * 6 is 120, the count of ordered triples 6 × 5 × 4.
		super(url, object, 20 * 6);
	}                      

	@Override
	public boolean ShouldUpdate()
	{
		return !_isFinalOdds;
	}
	
	public boolean init()
	{   
		try
		{
			// A missing maindata, list or finalodds key sends control to the outer catch before
			// any odds are stored, and the flag stays false.
			JSONArray data = _src.getJSONObject("maindata").getJSONArray("odds3tlist");
			
			if ( _src.getJSONObject("maindata").getInt("finalodds") == 1)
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
					
					// Digit order matters here: "132" and "123" land in different slots.
					int idx = getIndex( Integer.parseInt(kumi.substring(0,1))
							          , Integer.parseInt(kumi.substring(1,2))
							          , Integer.parseInt(kumi.substring(2,3)));
					String odds = object.getString("odds");
					
					// A later entry with the same kumi overwrites an earlier one.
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
	 * Each first boat owns a block of 20, and each second boat a block of 4 inside it. Subtracting
	 * 4 when one < two skips the slot the first boat would take as second, and the third boat's
	 * offset drops by one for each smaller boat already used. Example 1-3-2: 0 + 8 - 4 = 4, then
	 * idx2 = 1, reduced to 0 because 1 < 2, total 4, which getNumFromIndex reports as "132".
	 * Expects three distinct boats 1–6; repeats can collide with other slots.
	 */
	protected int getIndex( int one, int two, int three )
	{
		int idx = ( one - 1 ) * 20;
		idx += ( two  - 1 ) * 4;

		if (one < two )
		{
			idx = idx - 4;
		}
		
		int idx2 = three - 1;
		if (one < three )
		{
			--idx2;
		}
		if (two < three ) --idx2;
		idx += idx2;

		return idx;
	}

	
	/**
	 * Inverse of getIndex over 0–119, listing ordered triples by first, then second, then third
	 * boat; other indices give an empty string.
	 */
	public String getNumFromIndex( int idx )
	{

		switch (idx+1)
		{
		case  1: return "123";                 
		case  2: return "124";                
		case  3: return "125";               
		case  4: return "126";                
		case  5: return "132";                
		case  6: return "134";                 
		case  7: return "135";               
		case  8: return "136";              
		case  9: return "142";                
		case 10: return "143";             
		case 11: return "145";                 
		case 12: return "146";             
		case 13: return "152";             
		case 14: return "153";               
		case 15: return "154";                
		case 16: return "156";
		case 17: return "162";               
		case 18: return "163";                
		case 19: return "164";               
		case 20: return "165";
		case 21: return "213";               
		case 22: return "214";                
		case 23: return "215";               
		case 24: return "216";                
		case 25: return "231";                
		case 26: return "234";                 
		case 27: return "235";               
		case 28: return "236";              
		case 29: return "241";                
		case 30: return "243";             
		case 31: return "245";                 
		case 32: return "246";             
		case 33: return "251";             
		case 34: return "253";               
		case 35: return "254";                
		case 36: return "256";
		case 37: return "261";               
		case 38: return "263";                
		case 39: return "264";               
		case 40: return "265";
		case 41: return "312";               
		case 42: return "314";                
		case 43: return "315";               
		case 44: return "316";                
		case 45: return "321";                
		case 46: return "324";                 
		case 47: return "325";               
		case 48: return "326";              
		case 49: return "341";                
		case 50: return "342";             
		case 51: return "345";                 
		case 52: return "346";             
		case 53: return "351";             
		case 54: return "352";               
		case 55: return "354";                
		case 56: return "356";
		case 57: return "361";               
		case 58: return "362";                
		case 59: return "364";               
		case 60: return "365";
		case 61: return "412";               
		case 62: return "413";                
		case 63: return "415";               
		case 64: return "416";                
		case 65: return "421";                
		case 66: return "423";                 
		case 67: return "425";               
		case 68: return "426";              
		case 69: return "431";                
		case 70: return "432";             
		case 71: return "435";                 
		case 72: return "436";             
		case 73: return "451";             
		case 74: return "452";               
		case 75: return "453";                
		case 76: return "456";
		case 77: return "461";               
		case 78: return "462";                
		case 79: return "463";               
		case 80: return "465";
		case 81: return "512";               
		case 82: return "513";                
		case 83: return "514";               
		case 84: return "516";                
		case 85: return "521";                
		case 86: return "523";                 
		case 87: return "524";               
		case 88: return "526";              
		case 89: return "531";                
		case 90: return "532";             
		case 91: return "534";                 
		case 92: return "536";             
		case 93: return "541";             
		case 94: return "542";               
		case 95: return "543";                
		case 96: return "546";
		case 97: return "561";               
		case 98: return "562";                
		case 99: return "563";               
		case 100: return "564";
		case 101: return "612";               
		case 102: return "613";                
		case 103: return "614";               
		case 104: return "615";                
		case 105: return "621";                
		case 106: return "623";                 
		case 107: return "624";               
		case 108: return "625";              
		case 109: return "631";                
		case 110: return "632";             
		case 111: return "634";                 
		case 112: return "635";             
		case 113: return "641";             
		case 114: return "642";               
		case 115: return "643";                
		case 116: return "645";
		case 117: return "651";               
		case 118: return "652";                
		case 119: return "653";               
		case 120: return "654";
		}        
		return "";        
	}
	
}

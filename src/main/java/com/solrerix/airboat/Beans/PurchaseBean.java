/*
 * Carries one purchase line as public fields, with every string starting empty, and exposes them
 * through the IBean getters. A bean can be built blank, as a placeholder through the boolean
 * constructor, or as a field-by-field copy of another bean.
 */
package com.solrerix.airboat.Beans;

public class PurchaseBean extends IBean {
	public String _tmpId = "";
	
	/**
	 * Marks a placeholder row, which adapters render empty.
	 */
	public boolean _isNull = false;
	public int _way = 0;
	
	public String _type = "";
	
	public String _buyNum = "";
	
	public String _ozzu = "";
	
	public String _popur = "";
	
	public String _expect = "";
	
	public String _mark = "";
	
	public String _money = "";
	
	public boolean _selected = false;
	
	/**
	 * Copies each field from po, which must be non-null; the strings are shared references, not
	 * duplicated.
	 */
	public PurchaseBean(PurchaseBean po) {
		_tmpId = po._tmpId;
		_isNull = po._isNull;
		_way = po._way;
		_type = po._type;
		_buyNum = po._buyNum;
		_ozzu = po._ozzu;
		_popur = po._popur;
		_expect = po._expect;
		_mark = po._mark;
		_money = po._money;
		_selected = po._selected;
	}
	
	public PurchaseBean(boolean null_line) {
		_isNull = null_line;
	}
	
	public PurchaseBean() {
		
	}

	@Override
	public String getBuyNum() {
		return _buyNum;
	}

	@Override
	public String getMark() {
		return _mark;
	}

	@Override
	public String getPop() {
		return _popur;
	}

	@Override
	public String getOzzu() {
		return _ozzu;
	}

	@Override
	public int getWay() {
		return _way;
	}

	@Override
	public String getMoney() {
		return _money;
	}

	@Override
	public String getExpect() {
		return _expect;
	}
}

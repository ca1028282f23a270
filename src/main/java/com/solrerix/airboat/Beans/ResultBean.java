/*
 * Holds one result line with numeric boat numbers, a stake and a won amount, and adapts them to
 * the IBean getters, as strings where needed. A zero in _number2 or _number3 stands for an absent
 * boat, as the result adaptor reads it.
 */
package com.solrerix.airboat.Beans;

public class ResultBean extends IBean {
	public boolean _isNull = false;
	
	public int _purchaseId = 0;
	
	public int _way = 0;
	
	public int _number1 = 0;
	
	public int _number2 = 0;
	
	public int _number3 = 0;
	
	public long _money = 0;
	
	public long _got = 0;
	
	public String _memo = "";

    public boolean _isExpect = false;
	
	/**
	 * Delegates to setData.
	 */
	public ResultBean(ResultBean po) {
		setData(po);
	}
	
	public ResultBean(boolean null_line) {
		_isNull = null_line;
	}
	
	public ResultBean() {
		
	}
	
	/**
	 * Copies every field, _isExpect included.
	 */
	public void setData(ResultBean po) {
		_isNull = po._isNull;
		_purchaseId = po._purchaseId;
		_way = po._way;
		_got = po._got;
		_number1 = po._number1;
		_number2 = po._number2;
		_number3 = po._number3;
		_money = po._money;
		_memo = po._memo;
		_isExpect = po._isExpect;
	}

	@Override
	public String getBuyNum() {
		// Concatenates the three numbers with no separator, so boats 1, 2 and 0 give "120", and a
		// two-digit value would run into its neighbours.
		return String.valueOf(_number1) + String.valueOf(_number2) + String.valueOf(_number3);
	}

	@Override
	public String getMark() {
		return _memo;
	}

	@Override
	public int getWay() {
		return _way;
	}

	@Override
	public String getMoney() {
		return String.valueOf(_money);
	}

	@Override
	public long getWon() {
		return _got;
	}
}

/*
 * Serializable record of one bank ledger row: deposit or withdrawal amount, date text and
 * resulting balance, with _isNull marking a placeholder.
 */
package com.solrerix.airboat.Beans;

import java.io.Serializable;

public class BankBean implements Serializable
{	
	public BankBean()
	{}
	
	public BankBean( boolean b )
	{
		_isNull = b;
	}

	public boolean _isNull = false;
	public long _howmuchWithDraw = 0;
	public long _howmuchDeposit = 0;
	public String _date = "";
	public long _money = 0; // そのときの残高
}

/*
 * Moves play money between the bank and the betting balance. Both buttons call move, which reads
 * the amount, refuses zero, negative or unreadable input with a toast, writes a negative record on
 * the side paid from and a positive one on the side paid to, and then redraws both balances
 * through updateMain.
 */
package com.solrerix.airboat;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrerix.airboat.DB.BalanceDao;
import com.solrerix.airboat.DB.BankDao;

import java.text.NumberFormat;

/**
 * The air bank: borrowing moves play money from the bank to the betting balance, repaying moves
 * it back. Bank withdrawals are stored negative and deposits positive.
 */
public class WithdrawActivity extends ActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("エア銀行");
		setContentView(R.layout.withdraw);

		((Button) findViewById(R.id.button_borrow)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				move(true);
			}
		});
		((Button) findViewById(R.id.button_repay)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				move(false);
			}
		});
	}

	private void move(boolean borrow) {
		// A parse failure leaves money at 0, so text that is not a number, or is too large for a
		// long, gets the same toast as 0.
		long money = 0;
		try {
			money = Long.parseLong(((EditText) findViewById(R.id.money_all)).getText().toString());
		} catch (NumberFormatException e) {
		}
		if (money <= 0) {
			Toast.makeText(this, "金額を入力してください", Toast.LENGTH_SHORT).show();
			return;
		}
		BankDao bank = new BankDao(this);
		BalanceDao balance = new BalanceDao(this);
		if (borrow) {
			// Borrowing 5000 writes -5000 through the bank's withdraw and +5000 through the
			// balance's deposit; repaying writes the opposite signs.
			bank._money = -money;
			bank.withdraw();
			balance._money = money;
			balance.deposit();
		} else {
			balance._money = -money;
			balance.withDraw();
			bank._money = money;
			bank.deposit();
		}
		updateMain();
	}

	@Override
	protected void updateMain() {
		((TextView) findViewById(R.id.money_current)).setText(
				NumberFormat.getNumberInstance().format(new BalanceDao(this).getCurrentBalance()) + "円");
		((TextView) findViewById(R.id.money_bank)).setText(
				NumberFormat.getNumberInstance().format(new BankDao(this).getCurrentBalance()) + "円");
	}
}

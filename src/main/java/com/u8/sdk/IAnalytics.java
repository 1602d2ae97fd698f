/*
 * Analytics plug-in contract. isSupportMethod tells whether a named method is available. The other
 * methods report login, payment, level, purchase, item use, bonus and task events.
 */
package com.u8.sdk;

public interface IAnalytics {

	boolean isSupportMethod(String methodName);

	void login(String user);

	/**
	 * amount is a money value as a double; virtualCurrencyAmount is a separate integer count.
	 */
	void pay(double amount, int virtualCurrencyAmount);

	void levelup(int level);

	void logout();

	void buy(String item, int itemAmount, double itemPrice);

	void use(String item, int itemAmount, double itemPrice);

	void bonus(String item, int itemAmount, double itemPrice, int triggerType);

	void startLevel(String levelName);

	void finishLevel(String levelName);

	void failLevel(String levelName);

	void startTask(String taskId, String taskName);

	void finishTask(String taskId);

	void failTask(String taskId);
}

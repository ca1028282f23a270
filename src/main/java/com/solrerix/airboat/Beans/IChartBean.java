/*
 * Chart point contract: plotted value, running base balance and tooltip text.
 */
package com.solrerix.airboat.Beans;

public interface IChartBean {
	public float getY();
	public void setBaseMoney( long base );
	public String getTooltip();
}

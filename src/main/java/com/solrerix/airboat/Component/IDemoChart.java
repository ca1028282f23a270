package com.solrerix.airboat.Component;

import android.content.Context;
import android.content.Intent;

/**
 * Interface a chart type implements.
 */
public interface IDemoChart {

  /**
   * Keys under which a chart's name and description are stored.
   */
  String NAME = "name";
  String DESC = "desc";

  /**
   * Returns the Intent used to display the chart.
   */
  Intent execute(Context context);

  /**
   * Returns the name of the chart.
   */
  String getName();

  /**
   * Returns a description of the chart.
   */
  String getDesc();

}

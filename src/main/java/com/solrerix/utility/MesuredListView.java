/*
 * A ListView that, when its parent does not fix its height exactly, sets its height to the sum of
 * its item heights plus one divider per item. At most 999 items are measured, and an AT_MOST limit
 * still caps the result.
 */
package com.solrerix.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class MesuredListView extends ListView {

    /**
     * Caps how many items a single measure pass inflates and measures.
     */
    private static final int MAX_SIZE = 999;

    public MesuredListView(Context context, AttributeSet as) {
        super(context, as);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int mActualHeight = 0;
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            if (heightMode != MeasureSpec.EXACTLY) {

                // Height is the sum of all item heights plus dividers
                ListAdapter listAdapter = getAdapter();
                if (listAdapter != null && !listAdapter.isEmpty()) {
                    int listPosition = 0;
                    for (listPosition = 0; listPosition < listAdapter.getCount() && listPosition < MAX_SIZE; listPosition++) {
                        // Passing null as the convertView inflates a new item for every position
                        // on every measure pass.
                        View listItem = listAdapter.getView(listPosition, null, this);
                        if(listItem instanceof ViewGroup) {
                            // Wrap-content params are set before measuring so that the item
                            // reports its natural height.
                            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            listItem.setLayoutParams(params);
                        }
                        listItem.measure(widthMeasureSpec, heightMeasureSpec);
                        mActualHeight += listItem.getMeasuredHeight();

                    }

                    // One divider is added per measured item; for example, 3 items of 100 px with
                    // 2 px dividers give 306.
                    mActualHeight += ((listPosition) * getDividerHeight());
                }
                if (heightMode == MeasureSpec.AT_MOST && mActualHeight > heightSize) {
                    mActualHeight = heightSize;
                }

            } else {
                // With EXACTLY, the height chosen by super.onMeasure is kept.
                mActualHeight = getMeasuredHeight();
            }
            setMeasuredDimension(getMeasuredWidth(), mActualHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Sorts an ArrayAdapter of IBean items by one of several keys, in ascending or descending order.
 * Each key has a small comparator that turns a bean into a long, while BaseComparator handles
 * nulls, falls back to 0 when a value fails to parse, and flips the direction. Each sortBy method
 * builds the matching comparator, calls setDsc when asked, and passes it to ArrayAdapter.sort. The
 * comparators are inner classes, so a Sorter instance is needed to create them.
 */
package com.solrerix.utility;

import android.widget.ArrayAdapter;

import com.solrerix.airboat.Beans.IBean;

import java.util.Comparator;

public class Sorter {

    /**
     * Each key has an Asc and a Dsc value, plus none.
     */
    public enum eSort {
        none, popAsc, popDsc, numAsc, numDsc, expectAsc, expectDsc, moneyAsc, moneyDsc, oddsAsc, oddsDsc, markAsc
        , markDsc, typeAsc, typeDsc, wonAsc, wonDsc, dateAsc, dateDsc, balanceAsc, balanceDsc, placeAsc, placeDsc
        , hitAsc, hitDsc
    }

    /**
     * Nulls come first in ascending order and last in descending order. A value that fails to
     * parse compares as 0, on either side.
     */
    public abstract static class BaseComparator implements Comparator<IBean> {

        /**
         * Set to 1 for ascending and -1 for descending, and multiplied into every result,
         * including the null cases; nothing sets it back to ascending on the same instance.
         */
        private int _isASC = 1;

        public void setDsc() { _isASC = -1; }

        public int compare(IBean lhs, IBean rhs) {
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs == null) {
                return -1 * _isASC;
            } else if (rhs == null) {
                return 1 * _isASC;
            }

            long left = 0;
            long right = 0;
            try {
                left = getValue(lhs);
            } catch (Exception ex) {
            }
            try {
                right = getValue(rhs);
            } catch (Exception ex) {
            }
            // Long.compare avoids the overflow that subtracting two longs could cause. For
            // example, if lhs fails to parse and rhs is -5, comparing 0 with -5 gives 1, so the
            // failed bean sorts after it in ascending order.
            return Long.compare(left, right) * _isASC;
        }

        /**
         * Implementations may throw; compare catches any exception and treats the value as 0.
         */
        abstract long getValue(IBean bean);
    }

    public class ExpectComparator extends BaseComparator {

        long getValue(IBean bean)
        {
            return Long.parseLong(bean.getExpect());
        }
    }

    public class MoneyComparator extends BaseComparator {
        long getValue(IBean bean)
        {
            return Long.parseLong(bean.getMoney());
        }
    }

    public class TypeComparator extends BaseComparator {
        long getValue(IBean bean)
        {
            // This key and the others below that return a getter directly do no parsing.
            return bean.getWay();
        }
    }

    public class OzzuComparator extends BaseComparator {
        long getValue(IBean bean)
        {
            // Scaled by ten and then truncated, so "2.35" gives 23, and values that differ only
            // after the first decimal compare as equal.
            return (long)(Float.parseFloat(bean.getOzzu()) * 10);
        }
    }

    public class PopComparator extends BaseComparator {
        long getValue(IBean bean)
        {
            return Long.parseLong(bean.getPop());
        }
    }

    public class MarkComparator extends BaseComparator {
        long getValue(IBean bean)
        {
            // The order follows the index AppUtility.getMarkIndex returns for the mark, not the
            // mark text itself.
            return AppUtility.getMarkIndex(bean.getMark());
        }
    }

    public class BuyNameComparator extends BaseComparator {
        long getValue(IBean bean)
        {
            // Dashes are removed and the digits read as one number, so "1-2-3" becomes 123 and
            // sorts after "1-2", which becomes 12.
            return Long.parseLong(bean.getBuyNum().replace("-", ""));
        }
    }

    public class WonComparator extends BaseComparator {
        long getValue(IBean bean)
        {
            return bean.getWon();
        }
    }

    public class DateComparator extends BaseComparator {
        long getValue(IBean bean)
        {
            return bean.getDate();
        }
    }

    public class BalanceComparator extends BaseComparator {
        long getValue(IBean bean)
        {
            return bean.getBalance();
        }
    }

    public class PlaceComparator extends BaseComparator {
        long getValue(IBean bean)
        {
            return bean.getPlaceRound();
        }
    }

    public class HitNumComparator extends BaseComparator {
        long getValue(IBean bean)
        {
            return bean.getHitNum();
        }
    }

    /**
     * A null adapter is ignored; every sortBy method below repeats these same three steps with its
     * own comparator.
     */
    public void sortByExpect(ArrayAdapter<IBean> adapter, boolean isDsc)
    {
        if (adapter == null) return;
        ExpectComparator comparator = new ExpectComparator();
        if (isDsc) {comparator.setDsc();}
        // ArrayAdapter.sort reorders the adapter's items in place and notifies observers when
        // notify-on-change is enabled.
        adapter.sort(comparator);
    }

    public void sortByMoney(ArrayAdapter<IBean> adapter, boolean isDsc)
    {
        if (adapter == null) return;
        MoneyComparator comparator = new MoneyComparator();
        if (isDsc) {comparator.setDsc();}
        adapter.sort(comparator);
    }

    public void sortByType(ArrayAdapter<IBean> adapter, boolean isDsc)
    {
        if (adapter == null) return;
        TypeComparator comparator = new TypeComparator();
        if (isDsc) {comparator.setDsc();}
        adapter.sort(comparator);
    }

    public void sortByOzzu(ArrayAdapter<IBean> adapter, boolean isDsc)
    {
        if (adapter == null) return;
        OzzuComparator comparator = new OzzuComparator();
        if (isDsc) {comparator.setDsc();}
        adapter.sort(comparator);
    }

    public void sortByPop(ArrayAdapter<IBean> adapter, boolean isDsc)
    {
        if (adapter == null) return;
        PopComparator comparator = new PopComparator();
        if (isDsc) {comparator.setDsc();}
        adapter.sort(comparator);
    }

    public void sortByMark(ArrayAdapter<IBean> adapter, boolean isDsc)
    {
        if (adapter == null) return;
        MarkComparator comparator = new MarkComparator();
        if (isDsc) {comparator.setDsc();}
        adapter.sort(comparator);
    }

    public void sortByBuyNum(ArrayAdapter<IBean> adapter, boolean isDsc)
    {
        if (adapter == null) return;
        BuyNameComparator comparator = new BuyNameComparator();
        if (isDsc) {comparator.setDsc();}
        adapter.sort(comparator);
    }

    public void sortByWon(ArrayAdapter<IBean> adapter, boolean isDsc)
    {
        if (adapter == null) return;
        WonComparator comparator = new WonComparator();
        if (isDsc) {comparator.setDsc();}
        adapter.sort(comparator);
    }

    public void sortByDate(ArrayAdapter<IBean> adapter, boolean isDsc)
    {
        if (adapter == null) return;
        DateComparator comparator = new DateComparator();
        if (isDsc) {comparator.setDsc();}
        adapter.sort(comparator);
    }

    public void sortByBalance(ArrayAdapter<IBean> adapter, boolean isDsc)
    {
        if (adapter == null) return;
        BalanceComparator comparator = new BalanceComparator();
        if (isDsc) {comparator.setDsc();}
        adapter.sort(comparator);
    }

    public void sortByPlace(ArrayAdapter<IBean> adapter, boolean isDsc)
    {
        if (adapter == null) return;
        PlaceComparator comparator = new PlaceComparator();
        if (isDsc) {comparator.setDsc();}
        adapter.sort(comparator);
    }

    /**
     * Ties keep their existing relative order, because ArrayAdapter.sort uses Collections.sort,
     * which is stable.
     */
    public void sortByHitNum(ArrayAdapter<IBean> adapter, boolean isDsc)
    {
        if (adapter == null) return;
        HitNumComparator comparator = new HitNumComparator();
        if (isDsc) {comparator.setDsc();}
        adapter.sort(comparator);
    }

}

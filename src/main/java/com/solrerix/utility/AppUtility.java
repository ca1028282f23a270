/*
 * Static helpers shared across the app, plus four public static flags that act as process-wide
 * state with no locking. The string helpers cut text out between marker strings, and the date
 * helpers treat dates as yyyyMMdd integers or strings and compare them with the device clock.
 * Several parallel tables map place ids 1 to 24 to names, two-digit codes and external links, and
 * convert bet types and mark symbols in both directions. Other helpers color TextViews by a number
 * from 1 to 6, list bet combinations, work out payouts from odds strings, and store a tag list
 * through FavoriteRacerDao. makeTaglist writes tags as a "[a],[b]" string and getTaglist splits
 * that format back, so the two must change together.
 */
package com.solrerix.utility;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrerix.airboat.Beans.RacerBean;
import com.solrerix.airboat.Beans.TagBean;
import com.solrerix.airboat.DB.FavoriteRacerDao;
import com.solrerix.airboat.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AppUtility {
    /**
     * Process-wide mutable static; no method in this class reads or writes it, so its meaning is
     * set by the code that uses it.
     */
    public static boolean IsClosing;
    /**
     * Process-wide mutable static int, defaulting to 0; nothing in this class touches it.
     */
    public static int ToGoTo;
    /**
     * Starts false and changes only through setAdInitialized; because it is static, it lasts as
     * long as the process and is shared by every screen.
     */
    public static boolean _adInit = false;
    /**
     * Starts true, so the ad is treated as available until setNendAdAvailable(false) is called.
     */
    public static boolean _nendOn = true;

    /**
     * 指定文字列で囲まれた中の文字列を返す
     *
     * @param str
     * @param start
     * @param end
     * @return
     */
    public static String getSubString(String str, String start, String end) {
        // Both markers are looked up from the beginning of str, so end must first occur after
        // start; for "a<b>c" with "<" and ">" the result is "b", while for "x]a[b]" with "[" and
        // "]" the end index 1 comes before the begin index 4 and substring throws
        // StringIndexOutOfBoundsException.
        return str.substring(str.indexOf(start) + start.length(), str.indexOf(end));
    }

    /**
     * 指定文字列で囲まれた中の文字列を返す
     *
     * @param str
     * @param start
     * @param end
     * @param adjustStart
     * @param adjustEnd
     * @return
     */
    public static String getSubString(String str, String start, String end, int adjustStart, int adjustEnd) {
        // Narrows the captured span by adjustStart characters at the front and adjustEnd at the
        // back; for "key=[abc];" with "=" and ";" and both adjustments 1, begin is 3+1+1=5 and end
        // is 9-1=8, giving "abc".
        return str.substring(str.indexOf(start) + start.length() + adjustStart, str.indexOf(end) - adjustEnd);
    }

    /**
     * 指定文字の後ろの文字列を返す
     *
     * @param str
     * @param start
     * @return
     */
    public static String getSubString(String str, String start) {
        // Returns everything after the first occurrence of start, for example "b:c" for "a:b:c"
        // with ":".
        return str.substring(str.indexOf(start) + start.length());
    }

    /**
     * 指定文字の位置+countから指定文字の位置までの文字列を返す
     *
     * @param str
     * @param start
     * @param count
     * @return
     */
    public static String getSubString(String str, String start, int count) {
        // The span starts count characters away from start's position and ends at that position,
        // so count must be zero or negative: 0 gives "", and -2 gives the two characters just
        // before start.
        return str.substring(str.indexOf(start) + count, str.indexOf(start));
    }

    /**
     * 指定文字の前の文字列を返す
     *
     * @param str
     * @param start
     * @return
     */
    public static String getSubStringBack(String str, String start) {
        // Returns the text before the first occurrence of start; if start is absent, indexOf gives
        // -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
        return str.substring(0, str.indexOf(start));
    }

    /**
     * 指定文字列で囲まれた中の文字列を返す
     *
     * @param str
     * @param start
     * @param end
     * @param adjustStart
     * @param isFromEnd
     * @return
     */
    public static String getSubString(String str, String start, String end, int adjustStart, boolean isFromEnd) {
        // true adds adjustStart to the begin index, skipping characters after start; false
        // subtracts it from the end index, dropping characters before end.
        if (isFromEnd) {
            return str.substring(str.indexOf(start) + start.length() + adjustStart, str.indexOf(end));
        } else {
            return str.substring(str.indexOf(start) + start.length(), str.indexOf(end) - adjustStart);
        }
    }

    /***
     * Listviewの高さ合算調整
     *
     */
    public static <T> void setListViewHeightBasedOnChildren(ListView listView, ArrayAdapter<T> adapter) {
        // Raw-typed alias of the same adapter; it only serves the count and getView calls below.
        ArrayAdapter listAdapter = adapter;

        // The width limit is the list's current width, so this should run after the ListView has
        // been laid out; before that, getWidth() is 0 and the items are measured with an AT_MOST 0
        // width.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing null as the convertView makes the adapter build a new row for every item, so
            // cost grows with the item count and no recycled view is reused.
            view = listAdapter.getView(i, null, listView);
            // The height is UNSPECIFIED so that each row reports its full natural height, not a
            // height clipped by the list.
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The sum of row heights plus one divider between each pair of rows; three rows of 40px
        // with a 2px divider give 120 + 2*2 = 124. getLayoutParams() must be non-null, so the list
        // needs layout params from its parent.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        // Setting the params changes the stored height, and requestLayout makes the new height
        // take effect on the next layout pass.
        listView.requestLayout();
    }

    /**
     * 年、月、日からyyyyMMdd形式のタイムスタンプを生成する
     *
     * @param year
     * @param month
     * @param day
     * @return yyyyMMdd
     */
    public static int makeTimeStamp(int year, int month, int day) {
        String dateStr = String.valueOf(day);
        // One-digit values get a leading zero so that every part has a fixed width; the month is
        // padded the same way below.
        dateStr = dateStr.length() == 1 ? "0" + dateStr : dateStr;

        String monthStr = String.valueOf(month);
        monthStr = monthStr.length() == 1 ? "0" + monthStr : monthStr;

        String targetDate = String.valueOf(year) + monthStr + dateStr;
        // The result equals year*10000 + month*100 + day for a four-digit year. It is parsed as an
        // int, so the number keeps its 8-digit width only while the year has four digits.
        return Integer.parseInt(targetDate);
    }

    /**
     * 日付20180112(yyyyMMdd)から、日付2018/01/12形式の文字列を取得する。
     *
     * @return
     */
    public static String getDateStrOf(int day) {
        String strDate = String.valueOf(day);
        // Only 8-digit values are formatted; anything else, including 0 or a value with a short
        // year, returns the empty string.
        if (strDate.length() != 8) {
            return "";
        }

        return String.format("%s/%s/%s",
                AppUtility.getYearOfDate(strDate),
                AppUtility.getMonthOfDate(strDate),
                AppUtility.getDayOfDate(strDate));
    }

    /**
     * 日付201801(yyyyMM)から、日付2018/01形式の文字列を取得する。
     *
     * @return
     */
    public static String getMonthStrOf(int month) {
        String strDate = String.valueOf(month);
        if (strDate.length() != 6) {
            return "";
        }
        // Appends a dummy day so the string meets the 8-character check in getYearOfDate and
        // getMonthOfDate; the "00" itself is never output.
        strDate += "00";

        return String.format("%s/%s",
                AppUtility.getYearOfDate(strDate),
                AppUtility.getMonthOfDate(strDate));
    }

    /**
     * タイムスタンプ(20180121)から年度を取得する
     *
     * @param timestamp
     * @return
     */
    public static int getYearOfTimeStampUpper(int timestamp) {
        String strTimesStamp = String.valueOf(timestamp);
        // No length check: the first four digits are read as the year, and an int with fewer than
        // four digits makes substring throw.
        return Integer.parseInt(strTimesStamp.substring(0, 4));
    }

    /**
     * タイムスタンプ(20180121)から月を取得する
     *
     * @param timestamp
     * @return
     */
    public static int getMonthOfTimeStampUpper(int timestamp) {
        String strTimesStamp = String.valueOf(timestamp);
        // Digits 5 and 6 of the decimal form are the month; the value needs at least six digits.
        return Integer.parseInt(strTimesStamp.substring(4, 6));
    }

    /**
     * タイムスタンプ(20180121)から年度を取得する
     *
     * @param dateStr
     * @return
     */
    public static String getYearOfDate(String dateStr) {
        // Every string helper below this returns "" (or false) for input that is not exactly 8
        // characters long, so callers can pass values they have not checked.
        if (dateStr.length() != 8) {
            return "";
        }
        return dateStr.substring(0, 4);
    }

    /**
     * タイムスタンプ(20180121)から月を取得する
     *
     * @param dateStr
     * @return
     */
    public static String getMonthOfDate(String dateStr) {
        if (dateStr.length() != 8) {
            return "";
        }
        return dateStr.substring(4, 6);
    }

    /**
     * 日付20180121から日付の月日（月/日)を取得する
     *
     * @param dateStr
     * @return
     */
    public static String getMonthDateOfDate(String dateStr) {
        if (dateStr.length() != 8) {
            return "";
        }
        int month = Integer.parseInt(getMonthOfDate(dateStr));
        // Parsing to int drops leading zeros, so a month "01" and day "05" become "1/5" and not
        // "01/05".
        int day = Integer.parseInt(getDayOfDate(dateStr)); //0を取り除く
        return String.format("%d/%d", month, day);
    }

    /**
     * タイムスタンプ(20180121)の年月を取得する
     *
     * @param dateStr
     * @return
     */
    public static String getYearMonthOfDate(String dateStr) {
        if (dateStr.length() != 8) {
            return "";
        }
        // The first six characters are the yyyyMM part.
        return dateStr.substring(0, 6);
    }

    /**
     * タイムスタンプ(20180121)の日を取得する
     *
     * @param dateStr
     * @return
     */
    public static String getDayOfDate(String dateStr) {
        if (dateStr.length() != 8) {
            return "";
        }
        return dateStr.substring(6, 8);
    }

    /**
     * タイムスタンプ(20180121)から日を取得する
     *
     * @param timestamp
     * @return
     */
    public static int getDayOfTimeStampUpper(int timestamp) {
        String strTimesStamp = String.valueOf(timestamp);
        // Digits 7 and 8 are the day; an int with fewer than eight digits makes substring throw.
        return Integer.parseInt(strTimesStamp.substring(6, 8));
    }

    /**
     * タイムスタンプ(20180121)か本日かどうかを判断する
     *
     * @param dateStr
     * @return
     */
    public static boolean IsToday(String dateStr) {
        // The length is checked but the content is not; eight characters that are not all digits
        // make parseInt throw NumberFormatException.
        if (dateStr.length() != 8) {
            return false;
        }
        return IsToday(Integer.parseInt(dateStr));
    }

    /**
     * タイムスタンプ(20180121)か本日かどうかを判断する
     *
     * @param timestamp
     * @return
     */
    public static boolean IsToday(final int timestamp) {
        Date date = new Date();
        // A new formatter is made on each call, so no formatter state is shared between threads;
        // it formats with the default time zone, so "today" follows the device setting.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Today is rendered as a yyyyMMdd integer and compared for exact equality with the
        // argument.
        return Integer.parseInt(sdf.format(date)) == timestamp;
    }

    /**
     * タイムスタンプと時間(18:10 → 1810)で、指定日の指定時間が経過しているかどうかを判断する。
     *
     * @param timestamp    タイムスタンプ(20180214)
     * @param hourMinutes 時間(1810)
     * @return
     */
    public static boolean IsBeforeDeadline(final int timestamp, final int hourMinutes) {
        // The deadline applies only on the given day: with hourMinutes 1810, a clock at 18:05
        // gives 1805 <= 1810, which is true; at 18:11 it is false. Any other day, past or future,
        // always returns false.
        if (IsToday(timestamp)) {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
            // "HHmm" is a 24-hour clock, so the integer rises through the day from 0 to 2359, and
            // an inclusive compare means the deadline minute itself still counts as before.
            return Integer.parseInt(sdf.format(date)) <= hourMinutes;
        }
        return false;
    }

    /**
     * 生中継のURLを取得する。
     *
     * @return
     */
    public static String getLiveVideoURL(int place) {
        // The default template is filled with the place id by String.format.
        String defUrl = StringTable.MOVIE_LIVE_URL;
        // Place ids 7, 9, 4 and 12 return fixed addresses; every other id, including ids outside 1
        // to 24, goes through the default template.
        if (place == 7) {
            return "https://www.gamagori-kyotei.com/asp/gamagori/sp/kyogi/moviehtml/movie_live.htm";
        } else if (place == 9) {
            return "https://www.boatrace-tsu.com/asp/tsu/sp/kyogi/movie_live.asp?jyo=09";
        } else if (place == 4) {
            return "https://jlcapi.jlc.ne.jp/sp_bb/Streamer/GetBoatraceLive.php?RaceStudiumNo=04";
        } else if (place == 12) {
            return "https://boatrace.webcdn.stream.ne.jp/www08/boatrace/player/hls2/live_player_rp.html?lid=stadium12&amp;ap=on&amp;vl=50&amp;pos=new_bb";
        }
        return String.format(defUrl, place);
    }

    /**
     * タイムスタンプ(20180121)か本日、または未来の日付かどうかを判断する
     *
     * @param dateStr
     * @return
     */
    public static boolean IsTodayOrFuture(String dateStr) {
        // The same length gate as IsToday; the int overload does the comparison.
        if (dateStr.length() != 8) {
            return false;
        }
        return IsTodayOrFuture(Integer.parseInt(dateStr));
    }

    /**
     * タイムスタンプ(20180121)が本日、または未来の日付かどうかを判断する
     *
     * @param timestamp
     * @return
     */
    public static boolean IsTodayOrFuture(final int timestamp) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // yyyyMMdd integers sort in the same order as the dates, so today <= timestamp means the
        // date is today or later; with equal values the result is true.
        return Integer.parseInt(sdf.format(date)) <= timestamp;
    }

    /**
     * 現在時間が8:00より前、または22:00より後の場合はtrueを返す。それ以外はfalseを返す。
     *
     * @return
     */
    public static boolean IsMidnight() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        int min = Integer.parseInt(sdf.format(date));
        // Both bounds are strict: 07:59 gives 759 and returns true, 08:00 and 22:00 return false,
        // and 22:01 returns true.
        return 800 > min || 2200 < min;
    }

    /**
     * タイムスタンプ(20180221)が未来の日付かどうかを判断する
     *
     * @param timestamp
     * @return
     */
    public static boolean IsFuture(final int timestamp) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // A strict compare, so today itself is not in the future.
        return Integer.parseInt(sdf.format(date)) < timestamp;
    }

    /**
     * 番組表のURLから場名を取得する
     *
     * @param url
     * @return
     */
    public static String getPlaceFromMBRACE_URL_PROGRAM(final String url) {
        // An empty URL returns "" at once; a null URL would throw on isEmpty before this guard.
        if (url.isEmpty()) {
            return "";
        }

        String[] arysUrl = url.split("/");
        try {
            // That segment is read as a place id and mapped to its name; a missing segment or
            // non-numeric text throws, which the catch turns into "". An unknown id gives "" from
            // getPlace.
            return getPlace(Integer.parseInt(arysUrl[6]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 番組表のURLかどうか判断する
     *
     * @param url
     * @return
     */
    public static boolean isUrlOfMBRACE_URL_PROGRAM(final String url) {
        // A plain, case-sensitive substring test anywhere in the URL; it does not check host or
        // position.
        return url.contains("od2/B");
    }

    /**
     * 本日のレースリストのURLかどうか判断する
     *
     * @param url
     * @return
     */
    public static boolean isUrlOfMBRACE_URL_TODAY_RSLT(final String url) {
        // Case-sensitive "ON" anywhere in the URL, so this is a much looser match than the two
        // checks next to it.
        return (url.contains("ON"));
    }

    /**
     * レース結果リストのURLかどうか判断する
     *
     * @param url
     * @return
     */
    public static boolean isUrlOfMBRACE_URL_RSLT(final String url) {
        // A plain substring test, like the one for the program URL but with a different marker.
        return url.contains("od2/K");
    }

    /**
     * 広告の初期化済みフラグを設定する。
     *
     * @param initialized
     */
    public static void setAdInitialized(boolean initialized) {
        // There is no synchronization, so writes from another thread may not be seen at once.
        _adInit = initialized;
    }

    /**
     * 広告の初期化済みフラグを取得する。
     *
     * @return
     */
    public static boolean getAdInitialized() {
        return _adInit;
    }

    /**
     * nend広告が有効かどうかの設定を行う。
     *
     * @param on
     */
    public static void setNendAdAvailable(boolean on) {
        // Only the flag is stored here; this class does not use it to show or hide anything.
        _nendOn = on;
    }

    /**
     * nend広告が有効かどうかを返す。
     *
     * @return
     */
    public static boolean isNendAdAvailable() {
        return _nendOn;
    }

    /**
     * Pxで割り当てられた高さなりをDPに変換する
     *
     * @param context
     * @param px
     * @return
     */
    public static int convertPxToDp(Context context, int px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Divides by the display density; for example, 5px at density 2.0 gives 2.5.
        float dp = px / metrics.density;
        // Adding 0.5 before the int cast rounds to the nearest whole number for non-negative
        // values, so 2.5 becomes 3; for negative input the cast truncates toward zero.
        return (int) (dp + 0.5);
    }

    /**
     * Dpで割り当てられた高さなりをPXに変換する
     *
     * @param context
     * @param dp
     * @return
     */
    public static int convertDpToPx(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Multiplies by the density; 3dp at density 1.5 gives 4.5, which the 0.5 offset then
        // rounds up to 5.
        float px = dp * metrics.density ;
        return (int) (px + 0.5);
    }

    /**
     * レース結果のURLを"/"で分割し、6番目と8番目の要素を連結して返す。
     */
    public static String getDateOfUrlOfMBRACE_URL_RSLT(final String url) {
        // An empty URL returns "" without splitting.
        if (url.isEmpty()) {
            return "";
        }

        String[] arysUrl = url.split("/");
        try {
            // Joins split elements 5 and 7, with ".html" removed from the latter; a URL with fewer
            // than eight elements throws ArrayIndexOutOfBoundsException, which the catch turns
            // into "".
            return arysUrl[5] + arysUrl[7].replace(".html", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 指定した印の次の印を取得する
     *
     * @param mark
     * @return
     */
    public static String getNextMark(String mark) {
        // The marks advance in a fixed cycle: empty, then ◎, ○, △, ×, ★ and back to empty. Any
        // string outside the cycle also yields empty, so repeated taps restart the cycle.
        if (mark.equals("")) {
            return "◎";
        } else if (mark.equals("◎")) {
            return "○";
        } else if (mark.equals("○")) {
            return "△";
        } else if (mark.equals("△")) {
            return "×";
        } else if (mark.equals("×")) {
            return "★";
        } else if (mark.equals("★")) {
            return "";
        } else {
            return "";
        }
    }

    /**
     * 指定したTextViewの背景色を変更。
     *
     * @param context
     * @param textView
     * @param number
     */
    public static void setColorBackground(Context context, TextView textView, int number) {
        // Numbers 1 to 6 each select their own framed drawable; 1 and 5 use black text, the others
        // white, and any other number gets the same look as 1.
        switch (number) {
            case 1:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_number1));
                textView.setTextColor(Color.BLACK);
                break;
            case 2:
                textView.setBackground((context.getResources().getDrawable(R.drawable.background_number2)));
                textView.setTextColor(Color.WHITE);
                break;
            case 3:
                textView.setBackground((context.getResources().getDrawable(R.drawable.background_number3)));
                textView.setTextColor(Color.WHITE);
                break;
            case 4:
                textView.setBackground((context.getResources().getDrawable(R.drawable.background_number4)));
                textView.setTextColor(Color.WHITE);
                break;
            case 5:
                textView.setBackground((context.getResources().getDrawable(R.drawable.background_number5)));
                textView.setTextColor(Color.BLACK);
                break;
            case 6:
                textView.setBackground((context.getResources().getDrawable(R.drawable.background_number6)));
                textView.setTextColor(Color.WHITE);
                break;
            default:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_number1));
                textView.setTextColor(Color.BLACK);
                break;
        }
    }

    /**
     * 指定したTextViewの背景色を変更。
     *
     * @param context
     * @param textView
     * @param number
     */
    public static void setColorBackgroundLight(Context context, TextView textView, int number) {
        // The light variant uses black text for every number, with light drawables for 2 to 6 and
        // the number-1 drawable for 1 and for anything else.
        switch (number) {
            case 1:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_number1));
                textView.setTextColor(Color.BLACK);
                break;
            case 2:
                textView.setBackground((context.getResources().getDrawable(R.drawable.race_two_light)));
                textView.setTextColor(Color.BLACK);
                break;
            case 3:
                textView.setBackground((context.getResources().getDrawable(R.drawable.race_three_light)));
                textView.setTextColor(Color.BLACK);
                break;
            case 4:
                textView.setBackground((context.getResources().getDrawable(R.drawable.race_four_light)));
                textView.setTextColor(Color.BLACK);
                break;
            case 5:
                textView.setBackground((context.getResources().getDrawable(R.drawable.race_five_light)));
                textView.setTextColor(Color.BLACK);
                break;
            case 6:
                textView.setBackground((context.getResources().getDrawable(R.drawable.race_six_light)));
                textView.setTextColor(Color.BLACK);
                break;
            default:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_number1));
                textView.setTextColor(Color.BLACK);
                break;
        }
    }

    /**
     * 指定したTextViewの背景色を変更。
     *
     * @param context
     * @param view
     * @param number
     */
    public static void setColorBackgroundNoFrame(Context context, TextView view, int number) {
        // The same choice of text color as setColorBackground, but with the frameless versions of
        // the drawables.
        switch (number) {
            case 1:
                view.setBackground(context.getResources().getDrawable(R.drawable.background_number1_noframe));
                view.setTextColor(Color.BLACK);
                break;
            case 2:
                view.setBackground((context.getResources().getDrawable(R.drawable.background_number2_noframe)));
                view.setTextColor(Color.WHITE);
                break;
            case 3:
                view.setBackground((context.getResources().getDrawable(R.drawable.background_number3_noframe)));
                view.setTextColor(Color.WHITE);
                break;
            case 4:
                view.setBackground((context.getResources().getDrawable(R.drawable.background_number4_noframe)));
                view.setTextColor(Color.WHITE);
                break;
            case 5:
                view.setBackground((context.getResources().getDrawable(R.drawable.background_number5_noframe)));
                view.setTextColor(Color.BLACK);
                break;
            case 6:
                view.setBackground((context.getResources().getDrawable(R.drawable.background_number6_noframe)));
                view.setTextColor(Color.WHITE);
                break;
            default:
                view.setBackground(context.getResources().getDrawable(R.drawable.background_number1_noframe));
                view.setTextColor(Color.BLACK);
                break;
        }
    }

    /**
     * 指定したTextViewの背景色を変更。
     *
     * @param context
     * @param textView
     * @param number
     */
    public static void setColorBackgroundLightNoFrame(Context context, TextView textView, int number) {
        // Light drawables for 2 to 6 and black text throughout; a number outside 1 to 6 falls back
        // to the framed background_number1 drawable.
        switch (number) {
            case 1:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_number1_noframe));
                textView.setTextColor(Color.BLACK);
                break;
            case 2:
                textView.setBackground((context.getResources().getDrawable(R.drawable.race_two_light)));
                textView.setTextColor(Color.BLACK);
                break;
            case 3:
                textView.setBackground((context.getResources().getDrawable(R.drawable.race_three_light)));
                textView.setTextColor(Color.BLACK);
                break;
            case 4:
                textView.setBackground((context.getResources().getDrawable(R.drawable.race_four_light)));
                textView.setTextColor(Color.BLACK);
                break;
            case 5:
                textView.setBackground((context.getResources().getDrawable(R.drawable.race_five_light)));
                textView.setTextColor(Color.BLACK);
                break;
            case 6:
                textView.setBackground((context.getResources().getDrawable(R.drawable.race_six_light)));
                textView.setTextColor(Color.BLACK);
                break;
            default:
                textView.setBackground(context.getResources().getDrawable(R.drawable.background_number1));
                textView.setTextColor(Color.BLACK);
                break;
        }
    }

    public static void setColorBackgroundWon(Context context, View cell) {
        // Uses the same drawable that the light helpers use for number 4.
        cell.setBackground((context.getResources().getDrawable(R.drawable.race_four_light)));
    }

    public static void setColorBackgroundNormal(Context context, View cell) {
        // Uses the frameless number-1 drawable, the one setColorBackgroundNoFrame uses for 1.
        cell.setBackground((context.getResources().getDrawable(R.drawable.background_number1_noframe)));
    }

    /**
     * Paints a flat background color rather than a drawable; number 1 returns with the view
     * unchanged, and numbers outside 1 to 6 get white text on a white background.
     */
    public static void setColor(TextView textView, int number) {
        switch (number) {
            case 1:
                break;
            case 2:
                textView.setBackgroundColor(Color.parseColor("#777777"));
                textView.setTextColor(Color.WHITE);
                break;
            case 3:
                textView.setBackgroundColor(Color.parseColor("#EB3C5E"));
                textView.setTextColor(Color.WHITE);
                break;
            case 4:
                textView.setBackgroundColor(Color.parseColor("#4D97EF"));
                textView.setTextColor(Color.WHITE);
                break;
            case 5:
                textView.setBackgroundColor(Color.parseColor("#F6E058"));
                textView.setTextColor(Color.BLACK);
                break;
            case 6:
                textView.setBackgroundColor(Color.parseColor("#55BC42"));
                textView.setTextColor(Color.WHITE);
                break;
            default:
                textView.setBackgroundColor(Color.WHITE);
                textView.setTextColor(Color.WHITE);
                break;
        }
    }

    public static String getPlaceIdStr(String placeName) {
        // The name is trimmed and then matched exactly against the 24 venue names; the same names
        // and order are used by getPlaceId and getPlace.
        placeName = placeName.trim();

        if (placeName.equals("桐生")) {
            return "01";
        } else if (placeName.equals("戸田")) {
            return "02";
        } else if (placeName.equals("江戸川")) {
            return "03";
        } else if (placeName.equals("平和島")) {
            return "04";
        } else if (placeName.equals("多摩川")) {
            return "05";
        } else if (placeName.equals("浜名湖")) {
            return "06";
        } else if (placeName.equals("蒲郡")) {
            return "07";
        } else if (placeName.equals("常滑")) {
            return "08";
        } else if (placeName.equals("津")) {
            return "09";
        } else if (placeName.equals("三国")) {
            return "10";
        } else if (placeName.equals("びわこ")) {
            return "11";
        } else if (placeName.equals("住之江")) {
            return "12";
        } else if (placeName.equals("尼崎")) {
            return "13";
        } else if (placeName.equals("鳴門")) {
            return "14";
        } else if (placeName.equals("丸亀")) {
            return "15";
        } else if (placeName.equals("児島")) {
            return "16";
        } else if (placeName.equals("宮島")) {
            return "17";
        } else if (placeName.equals("徳山")) {
            return "18";
        } else if (placeName.equals("下関")) {
            return "19";
        } else if (placeName.equals("若松")) {
            return "20";
        } else if (placeName.equals("芦屋")) {
            return "21";
        } else if (placeName.equals("福岡")) {
            return "22";
        } else if (placeName.equals("唐津")) {
            return "23";
        } else if (placeName.equals("大村")) {
            return "24";
        }

        // An unmatched name gives ""; matched names give a zero-padded two-digit id, for example
        // "07" for id 7.
        return "";
    }

    /**
     * 名前と日付からTwitter検索用のURLを返す
     *
     * @param racerName
     * @return
     */
    public static String getTwitterLink(String racerName, String date) {
        // Race number 0 makes the three-argument version build the general query, not the
        // racer-plus-race query.
        return getTwitterLink(racerName, date, 0);
    }


    /**
     * 選手名からTwitter検索用のURLを返す
     *
     * @param racerName
     * @return
     */
    public static String getTwitterRacer(final String racerName) {
        // Puts the name into the racer search template as it is; the name is not URL-encoded here.
        return String.format(StringTable.TWITTER_URL_RACER, racerName);
    }

    /**
     * 名前、日付、レース番号からTwitter検索用のURLを返す
     *
     * @param racerName
     * @return
     */
    public static String getTwitterLink(final String racerName, final String date, final int raceNo) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            // The date must parse as yyyyMMdd; if it does not, ParseException is caught and "" is
            // returned.
            Date targetDate = sdf.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(targetDate);

            Date workDate = cal.getTime();

            // 指定した日付を返す
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            // The given day, reformatted with dashes for the search template.
            String todayStr = sdf2.format(workDate);

            // 翌日を取得
            cal.add(Calendar.DAY_OF_MONTH, 1);
            // Calendar.add rolls over month and year ends, so the next day after a month's last
            // day is the first of the next month.
            String tomorrowStr = sdf2.format(cal.getTime());

            String forRace = "";
            // A nonzero race number gives "name nR" (for example, race 5 gives the name followed
            // by " 5R"); zero gives a fixed keyword followed by the name.
            if (raceNo != 0) {
                forRace = racerName + " " + raceNo + "R";
            } else {
                forRace = "競艇 " + racerName;
            }
            // The template takes three values in order: the query text, the day, and the next day.
            return String.format(StringTable.TWITTER_URL, forRace, todayStr, tomorrowStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * プレイス名からプレイスIDを返す
     *
     * @param placeName
     * @return
     */
    public static int getPlaceId(String placeName) {
        placeName = placeName.trim();

        // Returns the same ids as getPlaceIdStr, but as an int.
        if (placeName.equals("桐生")) {
            return 1;
        } else if (placeName.equals("戸田")) {
            return 2;
        } else if (placeName.equals("江戸川")) {
            return 3;
        } else if (placeName.equals("平和島")) {
            return 4;
        } else if (placeName.equals("多摩川")) {
            return 5;
        } else if (placeName.equals("浜名湖")) {
            return 6;
        } else if (placeName.equals("蒲郡")) {
            return 7;
        } else if (placeName.equals("常滑")) {
            return 8;
        } else if (placeName.equals("津")) {
            return 9;
        } else if (placeName.equals("三国")) {
            return 10;
        } else if (placeName.equals("びわこ")) {
            return 11;
        } else if (placeName.equals("住之江")) {
            return 12;
        } else if (placeName.equals("尼崎")) {
            return 13;
        } else if (placeName.equals("鳴門")) {
            return 14;
        } else if (placeName.equals("丸亀")) {
            return 15;
        } else if (placeName.equals("児島")) {
            return 16;
        } else if (placeName.equals("宮島")) {
            return 17;
        } else if (placeName.equals("徳山")) {
            return 18;
        } else if (placeName.equals("下関")) {
            return 19;
        } else if (placeName.equals("若松")) {
            return 20;
        } else if (placeName.equals("芦屋")) {
            return 21;
        } else if (placeName.equals("福岡")) {
            return 22;
        } else if (placeName.equals("唐津")) {
            return 23;
        } else if (placeName.equals("大村")) {
            return 24;
        }

        // An unmatched name gives -1, not 0.
        return -1;
    }

    /**
     * 指定した印に対する数字を返す
     *
     * @param mark
     * @return
     */
    public static int getMarkIndex(String mark) {
        // The inverse of getMark: the five marks give 1 to 5, and anything else, including empty,
        // gives 0.
        if (mark.equals("◎")) {
            return 1;
        } else if (mark.equals("○")) {
            return 2;
        } else if (mark.equals("△")) {
            return 3;
        } else if (mark.equals("×")) {
            return 4;
        } else if (mark.equals("★")) {
            return 5;
        }
        return 0;
    }

    /**
     * 賭け式を数値化。
     *
     * @param way
     * @return
     */
    public static int getWay(String way) {
        // Bet-type names map to 1 to 7; the last name checked maps to 5, so the numbering does not
        // follow the order of the checks. getWay(int) reverses this table.
        if (way.equals("三連単")) {
            return 1;
        } else if (way.equals("三連複")) {
            return 2;
        } else if (way.equals("二連単")) {
            return 3;
        } else if (way.equals("二連複")) {
            return 4;
        } else if (way.equals("単勝")) {
            return 6;
        } else if (way.equals("複勝")) {
            return 7;
        } else if (way.equals("拡連複")) {
            return 5;
        }
        return 0; //なし
    }

    /**
     * 賭け式を数値化。
     *
     * @param way
     * @return
     */
    public static int getWayOnNum(String way) {
        // trim removes only half-width whitespace and replace removes only half-width spaces, so a
        // full-width space inside the text still blocks a match; the names use full-width digits,
        // unlike getWay.
        way = way.trim().replace(" ", "");
        if (way.equals("３連単")) {
            return 1;
        } else if (way.equals("３連複")) {
            return 2;
        } else if (way.equals("２連単")) {
            return 3;
        } else if (way.equals("２連複")) {
            return 4;
        } else if (way.equals("単勝")) {
            return 6;
        } else if (way.equals("複勝")) {
            return 7;
        } else if (way.equals("拡連複")) {
            return 5;
        }
        return 0; //なし
    }

    /**
     * Lists every ordered selection of distinct numbers from nums as digit strings: pairs for the
     * three two-place buttons, triples for all others. When isTripleTtan is set, all longer
     * orderings up to six entries are added too. Results for the unordered buttons are then
     * collapsed to one string per set.
     */
    public static ArrayList<String> getBuyableBettingStr(final int buttonId, final Integer[] nums, boolean isTripleTtan) {
        // Any button not listed here, including unknown ids, uses three places.
        int step = 3;
        switch (buttonId) {
            case R.id.button_2tan:
                step = 2;
                break;
            case R.id.button_2puku:
                step = 2;
                break;
            case R.id.button_kakuren:
                step = 2;
                break;
        }
        if (nums.length < step) {
            // Returns null, not an empty list, when fewer numbers are given than places are
            // needed; callers must check for null.
            return null;
        }

        ArrayList<String> buyPatterns = new ArrayList<String>();
        for (int i = 0; i < nums.length; i++) {
            StringBuilder sb1 = new StringBuilder();
            sb1.append(nums[i]);
            for (int j = 0; j < nums.length; j++) {
                StringBuilder sb2 = new StringBuilder(sb1);
                // Numbers are skipped by value, so duplicate values in nums act as one entry but
                // still add extra identical combinations.
                if (nums[i].equals(nums[j])) { //同じ選手は賭けない
                    continue;
                }
                sb2.append(nums[j]);
                if (2 == step) {
                    // For two places, nums {1,2,3} give 12, 13, 21, 23, 31, 32: six ordered pairs.
                    buyPatterns.add(sb2.toString());
                } else {
                    for (int k = 0; k < nums.length; k++) {
                        StringBuilder sb3 = new StringBuilder(sb2);
                        if (nums[i].equals(nums[k]) || nums[j].equals(nums[k])) { //同じ選手は賭けない
                            continue;
                        }

                        sb3.append(nums[k]);
                        // For three places, nums {1,2,3} give six ordered triples, from 123 to
                        // 321.
                        buyPatterns.add(sb3.toString());

                        // With the flag, each triple is also extended by every unused number, then
                        // again and again, so four numbers add 24 four-digit strings after their
                        // triples.
                        if (isTripleTtan) { //3連単Boxなら、もう1ループ
                            for (int l = 0; l < nums.length; l++) {
                                StringBuilder sb4 = new StringBuilder(sb3);
                                if (nums[i].equals(nums[l]) || nums[j].equals(nums[l]) || nums[k].equals(nums[l])) { //同じ選手は賭けない
                                    continue;
                                }

                                sb4.append(nums[l]);
                                buyPatterns.add(sb4.toString());

                                if (isTripleTtan) { //3連単Boxなら、もう1ループ
                                    for (int m = 0; m < nums.length; m++) {
                                        StringBuilder sb5 = new StringBuilder(sb4);
                                        if (nums[i].equals(nums[m]) || nums[j].equals(nums[m]) || nums[k].equals(nums[m])
                                                || nums[l].equals(nums[m])) { //同じ選手は賭けない
                                            continue;
                                        }

                                        sb5.append(nums[m]);
                                        buyPatterns.add(sb5.toString());

                                        if (isTripleTtan) { //3連単Boxなら、もう1ループ
                                            for (int n = 0; n < nums.length; n++) {
                                                StringBuilder sb6 = new StringBuilder(sb5);
                                                if (nums[i].equals(nums[n]) || nums[j].equals(nums[n]) || nums[k].equals(nums[n])
                                                        || nums[l].equals(nums[n]) || nums[m].equals(nums[n])) { //同じ選手は賭けない
                                                    continue;
                                                }

                                                sb6.append(nums[n]);
                                                buyPatterns.add(sb6.toString());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        //ソートする
        if (buttonId == R.id.button_2puku
                || buttonId == R.id.button_3puku
                || buttonId == R.id.button_kakuren) {

            //1. Stringを構成するくじ（選手）番号を昇順で並び替える
            buyPatterns = sortBuy(buyPatterns);

            //2. くじ（選手）番号を昇順でListをソートする
            Collections.sort(buyPatterns); //昇順

            //3. 後半につながる番号の多いものをイチバン上に
            Collections.sort(buyPatterns, new BuyListLongerComparator()); //文字列が長いほうが先頭になる

            //4. 重複を削除
            distinct(buyPatterns);
        }

        // For the unordered buttons the list has been sorted digit-wise, sorted in ascending
        // order, moved longest first and had adjacent duplicates removed, so the six triples of
        // {1,2,3} become the single entry "123".
        return buyPatterns;
    }

    /**
     * ２連複のような賭け方で、Listのそれぞれの賭け方をともに昇順で並び替える。
     *
     * @param buyPatterns
     * @return
     */
    protected static ArrayList<String> sortBuy(ArrayList<String> buyPatterns) {
        // Builds a new list; the input list is left as it is.
        ArrayList<String> res = new ArrayList<String>();

        for (int i = 0; i < buyPatterns.size(); i++) {
            ArrayList<Integer> nums = new ArrayList<Integer>();
            String s = buyPatterns.get(i);
            for (int j = 0; j < s.length(); j++) { //1文字づつ抽出する
                // Each character is read as one digit, so the numbers must be single digits 0 to
                // 9; any other character throws NumberFormatException.
                nums.add(Integer.parseInt(s.substring(j, j + 1)));
            }
            // Sorting the digits makes every ordering of the same set equal, so "321" and "213"
            // both become "123".
            Collections.sort(nums); //昇順に並び替え

            StringBuilder resSb = new StringBuilder(); //ソートされた文字列
            for (int j = 0; j < nums.size(); j++) {
                resSb.append(nums.get(j));
            }
            res.add(resSb.toString());
        }

        return res;
    }

    /**
     * Listの直前の値だけを比較し、同じものを除外。
     *
     * @param buyPattern
     */
    protected static void distinct(ArrayList<String> buyPattern) {
        // Runs from the end so that a removal shifts only entries already checked. Only neighbours
        // are compared, so duplicates are removed only when a sort has placed them next to each
        // other.
        for (int i = buyPattern.size() - 1; i > 0; i--) {
            if (buyPattern.get(i).equals(buyPattern.get(i - 1))) {
                buyPattern.remove(i);
            }
        }
    }

    /**
     * 全角スペース2つを1つにする
     * @param str
     * @return
     */
    public static String shortenSpace(final String str) {
        // A single pass without overlap: a run of three full-width spaces becomes two, and a run
        // of four becomes two.
        if (str.contains("　　")) {
            return str.replace("　　", "　");
        }
        return str;
    }

    /**
     * 長い文字と短い文字をソートするためのComparator。
     */
    public static class BuyListLongerComparator implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            // Longer strings sort first, and equal lengths compare as 0. Collections.sort is
            // stable, so strings of equal length keep the ascending order from the earlier sort.
            if (o1.length() < o2.length()) {
                return 1;
            } else if (o1.length() == o2.length()) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * DPをPixelに変換。
     *
     * @param dp
     * @param context
     * @return
     */
    public static float convertDp2Px(float dp, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Unlike convertDpToPx, the result is a float and is not rounded.
        return dp * scale;
    }

    /**
     * Pixelをdpに変換。
     *
     * @param pixel
     * @param context
     * @return
     */
    public static float convertPx2Dp(int pixel, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Unlike convertPxToDp, the result is a float and is not rounded.
        return pixel / scale;
    }

    /**
     * 当たり額の色を変更する。
     * プラスは青、マイナスは赤、0は黒
     */
    public static void setMoneyColor(TextView view, long num) {
        // Positive values show blue, negative values red, and zero black.
        if (num > 0) {
            view.setTextColor(Color.BLUE);
        } else if (num < 0) {
            view.setTextColor(Color.RED);
        } else {
            view.setTextColor(Color.BLACK);
        }
    }

    /**
     * 期待値を算出する。
     *
     * @param odds
     * @param yen
     * @return
     */
    public static int getExpect(String odds, int yen) {
        int oddsInt = 0;
        int radix = 1;
        // Only odds that contain a dot and are not "0.0" are parsed; any other input leaves the
        // multiplier at 0, so the result is -yen.
        if (!odds.equals("0.0") && odds.contains(".")) {
            radix = 10;
            String odds2 = odds.replace(".", "");
            try {
                // Removing the dot turns one-decimal odds into tenths, for example "2.5" into 25;
                // a parse failure leaves 0.
                oddsInt = Integer.parseInt(odds2); //10倍される
            } catch (Exception e) {
                //NOP
            }
        }

        // With odds "2.5" and 100 yen: 25*100/10 - 100 = 150. Integer division drops any fraction
        // of a yen.
        return oddsInt * yen / radix - yen;
    }

    /**
     * Moves the current time by min minutes (negative values move it back) and then sets seconds
     * and milliseconds to zero.
     */
    public static Date getDateAddMinAfterWithoutSec(final int min) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.MINUTE, min);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Gives the current minute with seconds and milliseconds set to zero, so two calls within the
     * same minute return equal Dates.
     */
    public static Date getDateWithoutSec() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * タグリストをお気に入り用のDBにセットする。
     *
     * @param context
     * @param tags
     */
    public static void setTaglist(Context context, String[] tags) {
        try {
            FavoriteRacerDao dao = new FavoriteRacerDao(context);
            // The tag list is kept in the favorites table under the StringTable.TAG_LIST key as
            // its racer id, with the joined tags stored in the name field.
            dao._racerId = StringTable.TAG_LIST;
            // delete runs before the empty check, so an empty array leaves no stored tag list.
            dao.delete();

            if (tags.length == 0) {
                return;
            }

            dao._racerName = makeTaglist(tags);
            // insert runs only after delete, so a later getTaglist finds one entry. Any exception,
            // including a null array, is caught and only printed.
            dao.insert();
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * タグのリストを[〇〇],[××]という形式に変換する。
     * @param tags
     * @return
     */
    public static String makeTaglist(ArrayList<TagBean> tags) {
        if (tags == null) {
            return "";
        }

        ArrayList<String> taggedStrings = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            // Only tags whose _check flag is set are kept, in list order.
            if (tags.get(i)._check) {
                taggedStrings.add(tags.get(i)._tagName);
            }
        }
        // The cast makes the List<String> overload the target of this call.
        return makeTaglist((List<String>) taggedStrings);
    }

    public static String makeTaglist(List<String> tags) {
        if (tags == null) {
            return "";
        }
        // Copies the list into an array and uses the array overload, so all three overloads
        // produce the same format.
        return makeTaglist(tags.toArray(new String[tags.size()]));
    }

    /**
     * タグのリストを[〇〇],[××]という形式に変換する。
     * @param tags
     * @return
     */
    public static String makeTaglist(String[] tags) {
        String saveString = "";
        if (tags == null) {
            return "";
        }
        for (int i = 0; i < tags.length; i++) {
            // {"a","b"} becomes "[a],[b]", and an empty array becomes "". Tags are not escaped, so
            // a tag containing a comma or bracket does not come back unchanged from getTaglist.
            saveString += "[" + tags[i] + "]";
            if (i + 1 != tags.length) {
                saveString += ",";
            }
        }
        return saveString;
    }

    /**
     * お気に入り用のDBからタグリストを取得する。
     */
    public static String[] getTaglist(Context context) {
        FavoriteRacerDao dao = new FavoriteRacerDao(context);
        // load fills dao._these, which the loop below scans.
        dao.load();

        ArrayList<String> ret = new ArrayList<>();
        for (int i = 0; i < dao._these.size(); i++) {
            RacerBean bean = new RacerBean();

            // Only the first entry whose id matches the tag-list key is used; its stored string is
            // split back into tags.
            if (dao._these.get(i)._racerId == StringTable.TAG_LIST) {
                String[] works = dao._these.get(i)._racerName.split(","); //[〇〇],[××]という形式で登録しているはず
                for (int j = 0; j < works.length; j++) {
                    // Brackets are removed everywhere in each piece, not just at its ends.
                    works[j] = works[j].replace("[", "").replace("]", "");
                }
                return works;
            }
        }

        // Returns null when no tag list is stored, which differs from the empty array a caller
        // might expect.
        return null;
    }

    /**
     * タグのリストを分割する
     * @param tagListStr
     * @return
     */
    public static ArrayList<String> getTaglist(final String tagListStr) {
        // The same parsing as getTaglist(Context), on a given string; an empty string yields a
        // list holding one empty string, because "".split(",") returns [""].
        String[] tagArys = tagListStr.split(",");

        ArrayList<String> ary = new ArrayList<>();

        for (int i = 0; i < tagArys.length; i++) {
            ary.add(tagArys[i].replace("[", "").replace("]", ""));
        }
        return ary;
    }

    public static long getExpect(final String strOddsEtoT, long _bet, final long _betCost) {
        long etot = 0;
        try {
            String odds = strOddsEtoT;
            if (odds.contains("-")) {
                // Range odds such as "1.2-3.4" are reduced to the lower bound "1.2".
                String[] oddsManys = odds.split("-");
                odds = oddsManys[0];
            }
            int radix = 1;
            if (odds.contains(".")) {
                radix = 10;
                odds = odds.replace(".", "");
            }

            // "1.2" becomes 12 with radix 10, so a bet of 500 gives 12*500/10 = 600; the
            // int-times-long product is computed as a long.
            etot = Integer.parseInt(odds) * _bet / radix;
        } catch (Exception e) {
            //not care
        }

        // With the example above and a cost of 100, the result is 500. If parsing fails, etot
        // stays 0 and the result is -cost.
        return etot - _betCost; //必ず実働が生じるので、実働を減らしておく。
    }

    public static long getMoneyMoreTotal(final String strOddsEtoT, long bet, final long cost) {
        // With no usable odds, the bet is returned unchanged.
        if (!isOddsExist(strOddsEtoT)) {
            return bet;
        }

        long out = 0;

        out = getExpect(strOddsEtoT, bet, cost);
        // If the first estimate is already non-negative, the bet is returned unchanged.
        if (out >= 0) {
        } else {
            // Odds of "1.0" (and the zero forms) also return the bet unchanged, because no rise in
            // the bet could change their result.
            if (strOddsEtoT.isEmpty() || strOddsEtoT.equals("1.0") || strOddsEtoT.equals("0") || strOddsEtoT.equals("0.0")) {
            } else {

                //何件100ならプラスになる
                int loop = 0;

                do {
                    ++loop;
                    bet += 100;

                    out = getExpect(strOddsEtoT, bet, cost);
                    // Inside the loop the bet is subtracted once more, so each pass requires
                    // payout minus cost minus bet to be non-negative. With odds "1.5", bet 100 and
                    // cost 200, the passes try 200, 300 and 400 and stop at 400, where
                    // 600-200-400=0.
                    out = out - bet;
                    if (out >= 0) {
                        break;
                    }
                } while (100 >= loop); //100件以上がループした場合は無視
            }
        }

        return bet;
    }

    public static boolean isOddsExist(final String strOddsEtoT) {
        // Empty, "0" and "0.0" count as no odds; other strings, including "0.00" or text, count as
        // odds.
        return (!(strOddsEtoT.isEmpty() || strOddsEtoT.equals("0") || strOddsEtoT.equals("0.0")));
    }


    /**
     * DBの番号をHtmlの記号に変換。
     *
     * @param way
     * @return
     */
    public static int convertWayFromDBToHtml(int way) {
        // Recodes the bet-type numbers used by getWay into another numbering: 5 to 7, 6 to 1, 7 to
        // 2, 1 to 5, 2 to 6, while 3 and 4 stay the same; any other value gives 0.
        if (way == 5) {
            return 7;
        }
        if (way == 6) {
            return 1;
        }
        if (way == 7) {
            return 2;
        }
        if (way == 3) {
            return 3;
        }
        if (way == 4) {
            return 4;
        }
        if (way == 1) {
            return 5;
        }
        if (way == 2) {
            return 6;
        }

        return 0;
    }

    public static String getInstagram(final int place) {
        // Only some place ids have an entry, and ids without one (for example 3, 4, 6, 7, 8 and
        // 14) give "".
        if (place == 1) {
            return "https://www.instagram.com/boatracekiryu/";
        } else if (place == 2) {
            return "https://www.instagram.com/boatrace_toda/?_fsi=1suLF4Pg";
        } else if (place == 5) {
            return "https://www.instagram.com/boatrace.tamagawa/";
        } else if (place == 9) {
            return "https://www.instagram.com/br_tsu09/";
        } else if (place == 10) {
            return "https://www.instagram.com/br_mikuni/?hl=ja";
        } else if (place == 11) {
            return "https://www.instagram.com/boatrace_biwako/";
        } else if (place == 12) {
            return "https://www.instagram.com/boatrace_suminoe/";
        } else if (place == 13) {
            return "https://www.instagram.com/ama_boatrace/";
        } else if (place == 15) {
            return "https://www.instagram.com/smile_girls_official/?hl=ja";
        } else if (place == 16) {
            return "https://www.instagram.com/brkojima/";
        } else if (place == 17) {
            return "https://www.instagram.com/boatrace_miyajima/";
        } else if (place == 18) {
            return "https://www.instagram.com/boatrace.tokuyama/?hl=ja";
        } else if (place == 19) {
            return "https://www.instagram.com/boatrace.shimonoseki/?hl=ja";
        } else if (place == 20) {
            return "https://www.instagram.com/boatrace_wakamatsu/";
        } else if (place == 21) {
            return "https://www.instagram.com/boatrace_ashiya/";
        } else if (place == 22) {
            return "https://www.instagram.com/boatrace_fukuoka/";
        } else if (place == 23) {
            return "https://www.instagram.com/boatracekaratsu/";
        } else if (place == 24) {
            return "https://www.instagram.com/boat.race.omura/?hl=ja";
        }

        return "";
    }

    public static String getMark(final int index) {
        // The inverse of getMarkIndex(String): 1 to 5 give the five marks, and any other value
        // gives "".
        if (index == 1) {
            return "◎";
        } else if (index == 2) {
            return "○";
        } else if (index == 3) {
            return "△";
        } else if (index == 4) {
            return "×";
        } else if (index == 5) {
            return "★";
        } else {
            return "";
        }
    }

    public static String getMarkIndex(final int index) {
        // The same body as getMark; this overload takes an int, while getMarkIndex(String) returns
        // an int.
        if (index == 1) {
            return "◎";
        } else if (index == 2) {
            return "○";
        } else if (index == 3) {
            return "△";
        } else if (index == 4) {
            return "×";
        } else if (index == 5) {
            return "★";
        } else {
            return "";
        }
    }

    public static String getPlace(final int place) {
        String ret = "";
        // Ids 1 to 24 follow the same venue order as getPlaceId; any other id leaves ret as "".
        switch (place) {
            case 1:
                ret = "桐生";
                break;
            case 2:
                ret = "戸田";
                break;
            case 3:
                ret = "江戸川";
                break;
            case 4:
                ret = "平和島";
                break;
            case 5:
                ret = "多摩川";
                break;
            case 6:
                ret = "浜名湖";
                break;
            case 7:
                ret = "蒲郡";
                break;
            case 8:
                ret = "常滑";
                break;
            case 9:
                ret = "津";
                break;
            case 10:
                ret = "三国";
                break;
            case 11:
                ret = "びわこ";
                break;
            case 12:
                ret = "住之江";
                break;
            case 13:
                ret = "尼崎";
                break;
            case 14:
                ret = "鳴門";
                break;
            case 15:
                ret = "丸亀";
                break;
            case 16:
                ret = "児島";
                break;
            case 17:
                ret = "宮島";
                break;
            case 18:
                ret = "徳山";
                break;
            case 19:
                ret = "下関";
                break;
            case 20:
                ret = "若松";
                break;
            case 21:
                ret = "芦屋";
                break;
            case 22:
                ret = "福岡";
                break;
            case 23:
                ret = "唐津";
                break;
            case 24:
                ret = "大村";
                break;

        }

        return ret;
    }

    public static String getPlaceLink(int place) {
        String ret = "";
        // One site address per place id 1 to 24; other ids give "".
        switch (place) {
            case 1:
                ret = "http://www.kiryu-kyotei.com/sp/";
                break;
            case 2:
                ret = "https://www.boatrace-toda.jp/";
                break;
            case 3:
                ret = "https://www.boatrace-edogawa.com/sp/";
                break;
            case 4:
                ret = "https://www.heiwajima.gr.jp/sp/";
                break;
            case 5:
                ret = "https://www.boatrace-tamagawa.com/sp/";
                break;
            case 6:
                ret = "http://www.boatrace-hamanako.jp/sp/";
                break;
            case 7:
                ret = "https://www.gamagori-kyotei.com/sp/";
                break;
            case 8:
                ret = "https://www.boatrace-tokoname.jp/";
                break;
            case 9:
                ret = "https://www.boatrace-tsu.com/sp/";
                break;
            case 10:
                ret = "http://www.boatrace-mikuni.jp/sp/";
                break;
            case 11:
                ret = "https://www.boatrace-biwako.jp/sp/";
                break;
            case 12:
                ret = "https://www.boatrace-suminoe.jp/sp/";
                break;
            case 13:
                ret = "https://www.boatrace-amagasaki.jp/sp/";
                break;
            case 14:
                ret = "https://www.n14.jp/sp/";
                break;
            case 15:
                ret = "https://www.marugameboat.jp/sp/";
                break;
            case 16:
                ret = "https://www.kojimaboat.jp/sp/";
                break;
            case 17:
                ret = "https://www.boatrace-miyajima.com/";
                break;
            case 18:
                ret = "https://www.boatrace-tokuyama.jp/sp/";
                break;
            case 19:
                ret = "https://www.shimonoseki.gr.jp/sp/";
                break;
            case 20:
                ret = "https://www.wmb.jp/";
                break;
            case 21:
                ret = "https://www.boatrace-ashiya.com/sp/";
                break;
            case 22:
                ret = "https://www.boatrace-fukuoka.com/sp/";
                break;
            case 23:
                ret = "https://www.boatrace-karatsu.jp/sp/";
                break;
            case 24:
                ret = "https://omurakyotei.jp/";
                break;

        }

        return ret;
    }

    public static String getTwitterOfficial(int place) {
        String ret = "";
        // One account address per place id 1 to 24; other ids give "".
        switch (place) {
            case 1:
                ret = "https://twitter.com/dorakiryu01";
                break;
            case 2:
                ret = "https://twitter.com/boatracetoda";
                break;
            case 3:
                ret = "https://twitter.com/03edogawa";
                break;
            case 4:
                ret = "https://twitter.com/pstarheiwajima";
                break;
            case 5:
                ret = "https://twitter.com/tamagaw70816228";
                break;
            case 6:
                ret = "https://twitter.com/hamanakoswacky";
                break;
            case 7:
                ret = "https://twitter.com/totomaru_07";
                break;
            case 8:
                ret = "https://twitter.com/tokotan";
                break;
            case 9:
                ret = "https://twitter.com/br_tsu_09";
                break;
            case 10:
                ret = "https://twitter.com/br_mikuni";
                break;
            case 11:
                ret = "https://twitter.com/br_biwako";
                break;
            case 12:
                ret = "https://twitter.com/b6_suminoe";
                break;
            case 13:
                ret = "https://twitter.com/AMABOATRACE";
                break;
            case 14:
                ret = "https://twitter.com/boatrace_naruto";
                break;
            case 15:
                ret = "https://twitter.com/smilekun15";
                break;
            case 16:
                ret = "https://twitter.com/BRkojima_16";
                break;
            case 17:
                ret = "https://twitter.com/br_miyajima";
                break;
            case 18:
                ret = "https://twitter.com/BR_tokuyama";
                break;
            case 19:
                ret = "https://twitter.com/shimonosekiboat";
                break;
            case 20:
                ret = "https://twitter.com/pine_wmb";
                break;
            case 21:
                ret = "https://twitter.com/BoatraceAshiya";
                break;
            case 22:
                ret = "https://twitter.com/fukuokaboatrace";
                break;
            case 23:
                ret = "https://twitter.com/boatrace_karaat";
                break;
            case 24:
                ret = "https://twitter.com/omuraboat";
                break;

        }

        return ret;
    }

    public static String getYoutube(final int place) {
        // The checks are not in numeric order, but every id from 1 to 24 has an entry; other ids
        // give "".
        if (place == 1) {
            return "https://www.youtube.com/user/boatracejpkiryu/featured";
        } else if (place == 2) {
            return "https://www.youtube.com/channel/UCoLCf3aVRMSukwetHfn1p1A";
        } else if (place == 5) {
            return "https://www.youtube.com/channel/UC4lvZQUptR8m5VDSu49xCGQ";
        } else if (place == 9) {
            return "https://www.youtube.com/channel/UCEUXzh5FRxDneaLvv0YdEfQ";
        } else if (place == 10) {
            return "https://www.youtube.com/channel/UCu-yP6WJQ0zcx5nmWhxvJEg";
        } else if (place == 11) {
            return "https://www.youtube.com/channel/UCLbcsJqsT5Qa1axpYcOBpmg";
        } else if (place == 7) {
            return "https://www.youtube.com/channel/UCZhuyNQgLORLjgl8hlA7uHw";
        } else if (place == 15) {
            return "https://www.youtube.com/channel/UC2CWDMG18mpBGXkI9KHdACQ";
        } else if (place == 4) {
            return "https://www.youtube.com/channel/UCGExstl4XKMun5eY9V0zlSg";
        } else if (place == 12) {
            return "https://www.youtube.com/channel/UCW3AReETO-oDmEoE-m3i7dQ";
        } else if (place == 24) {
            return "https://www.youtube.com/user/OmuraKyotei";
        } else if (place == 13) {
            return "https://www.youtube.com/channel/UC-vpH4QQKPwsqsbESOfNgZQ";
        } else if (place == 16) {
            return "https://www.youtube.com/user/boatracekojima";
        } else if (place == 14) {
            return "https://www.youtube.com/channel/UCd8rJfg7p8qsASOEIIwAinQ";
        } else if (place == 8) {
            return "https://www.youtube.com/c/tokotan08";
        } else if (place == 17) {
            return "https://www.youtube.com/channel/UCxvYC6PPCsy2_p0tGuvIv5w";
        } else if (place == 23) {
            return "https://www.youtube.com/user/boatracekaratsu";
        } else if (place == 19) {
            return "https://www.youtube.com/channel/UCl-7IwVjJHzWUhqxz7hwY1w";
        } else if (place == 20) {
            return "https://www.youtube.com/channel/UCll--OtE3eJpzb4uwX8MX9A";
        } else if (place == 18) {
            return "https://www.youtube.com/channel/UCqyq1Dav7D5ztEl_ierxsjw";
        } else if (place == 21) {
            return "https://www.youtube.com/channel/UC5BunThJ_eBJq5gz-DOaRLw";
        } else if (place == 22) {
            return "https://www.youtube.com/user/boatracejpfukuoka";
        } else if (place == 3) {
            return "https://www.youtube.com/channel/UCpNAwETM_vPV2Skumzc_KMA";
        } else if (place == 6) {
            return "https://www.youtube.com/channel/UCGZig6i5JrZ33jjW2GG6Bzw";
        }

        return "";
    }

    public static String getWay(int way) {

        String ret = "";
        // The inverse of getWay(String); 0 and unknown codes both give "".
        switch (way) {
            case 0:
                ret = "";
                break;
            case 1:
                ret = "三連単";
                break;
            case 2:
                ret = "三連複";
                break;
            case 3:
                ret = "二連単";
                break;
            case 4:
                ret = "二連複";
                break;
            case 5:
                ret = "拡連複";
                break;
            case 6:
                ret = "単勝";
                break;
            case 7:
                ret = "複勝";
                break;
        }
        return ret;
    }


}

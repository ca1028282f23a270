/*
 * Holds the app's shared constants as static public fields, so other code reads them by class name
 * without creating an instance. The int keys and codes mark settings, ad display states, count
 * states, bet types, commit kinds and page fetch groups. The string names label database tables
 * and columns. The URL templates are filled through String.format, so each caller must pass
 * arguments in the order and of the types their placeholders require. The class has no methods,
 * and no field depends on any other.
 */
package com.solrerix.utility;

public class StringTable {
    /**
     * These eight setting keys are distinct ints, from 99992 to 99999, so no two settings share a
     * key; 99995 and 99996 are out of order against the lines they sit on.
     */
    static public int FIRST_LAUNCH = 99999;             //初回起動か否か
    static public int AUTO_CHECK = 99998;               //自動チェックか否か
    static public int SHOW_TODAY = 99997;              //本日表示か否か
    static public int DEFAULT_WAY = 99995;              //レース場、券種のデフォルト値を保存するか否か
    static public int DEFAULT_HOW = 99996;              //デフォルトの賭け方
    static public int REMOVE_AUTO = 99994;              //自動クリアー
    static public int TAG_LIST = 99993;              //テーブルリスト
    static public int ORDER_DEADLINE = 99992;              //並び順
    /**
     * Each ON/OFF pair gives the two label texts for one toggle, so a caller shows one or the
     * other depending on the setting's current value.
     */
    static public String REMOVE_AUTO_ON = "閲覧時クリア:オン";
    static public String REMOVE_AUTO_OFF = "閲覧時クリア:オフ";
    static public String ORDER_DEADLINE_ON = "並び:締切順";
    static public String ORDER_DEADLINE_OFF = "並び:購入順";
    /**
     * The three ad display states take the values 0, 1 and 2.
     */
    static public int SHOW_STATE_DEFAULT = 0;           //広告表示状態
    static public int SHOW_STATE_LATER = 1;             //広告表示状態
    static public int SHOW_STATE_SHOULD_SHOW = 2;       //広告表示状態

    /**
     * Codes 1 to 4 combine checked and result: won codes are even (2, 4) and lost codes are odd
     * (1, 3), while 0 means not yet counted.
     */
    static public int COUNT_NONE = 0;                   //カウント未実施
    static public int COUNT_NOT_CHECKED_LOST = 1;       //カウント済み、未チェック、負け
    static public int COUNT_NOT_CHECKED_WON = 2;        //カウント済み、未チェック、勝ち
    static public int COUNT_CHECKED_LOST = 3;           //カウント済み、チェック済み、負け
    static public int COUNT_CHECKED_WON = 4;            //カウント済み、チェック済み、勝ち

    /**
     * Bet type codes run from 1 to 7 with no gaps, and none of them is 0.
     */
    static public int SANREN = 1;                       //３連単
    static public int SANPUKU = 2;                      //３連複
    static public int NIREN = 3;                        //２連単
    static public int NIPUKU = 4;                       //２連複
    static public int KAKUREN = 5;                      //拡連複
    static public int TAN = 6;                          //単勝
    static public int FUKU = 7;                         //複勝

    /**
     * These are key or column names for bank records, stored as plain text.
     */
    static public String BANK_ID = "BankID";            //ＢＡＮＫＩＤ
    static public String MONEY = "Money";               //金額
    static public String MEMO = "Memo";                 //メモ
    static public String MEMO2 = "Memo2";               //メモ２

    /**
     * COMMIT_TYPE names the field, and the COMMIT_ codes 1 to 4 below are the values it holds.
     */
    static public String BALANCE_ID = "BalanceID";      //収支ＩＤ
    static public String COMMIT_TYPE = "CommitType";    //状態
    static public int COMMIT_WITHDRAW = 1;              //引き出し
    static public int COMMIT_WIN = 2;                   //勝ち
    static public int COMMIT_DEPOSIT = 3;               //入れ金
    static public int COMMIT_PURCHASE = 4;              //購入
    static public String COUNTED = "Counted";           //チェック状態
    static public String LINK = "Link";                 //リンクＩＤ
    static public String GOT = "Got";                   //払い戻し

    /**
     * These are field names for a purchase record; DATE and DEADLINE are separate fields, and
     * ORDER_DEADLINE's labels choose between sorting by deadline and by purchase order.
     */
    static public String PURCHASE_ID = "PurchaseID";    //購入ＩＤ
    static public String WAY_ID = "WayID";              //レース場ＩＤ
    static public String PLACE_ID = "PlaceID";          //レース場
    static public String ROUND = "Round";               //レース回
    static public String HOW_ID = "HowID";              //券種ＩＤ
    static public String DATE = "Date";                 //購入日時
    static public String DEADLINE = "DeadLine";         //締切日時

    static public String RACEINFO_ID = "RaceId";        //ＲａｃｅＩＤ
    static public String NUMBER1 = "Number1";           //１着番号
    static public String NUMBER2 = "Number2";           //２着番号
    static public String NUMBER3 = "Number3";           //３着番号
    /**
     * The upper and lower names bound a registration time range.
     */
    static public String TIME_STAMP_UPPER = "TimeStampUpper"; //登録日時上限
    static public String TIME_STAMP_LOWER = "TimeStampLower"; //登録日時下限
    static public String RACER_ID = "RacerId";          //選手ＩＤ
    static public String RACER_NAME = "RacerName";      //選手名

    static public String MBRACE_URL = "https://www.mbrace.or.jp/od/O/Nindex.html";
    /**
     * Both placeholders are %02d, so they need integers; String.format with 5 and 12 gives the
     * path ending 05/ON12.html.
     */
    static public String MBRACE_URL_FOR_RF = "https://www.mbrace.or.jp/od/O/%02d/ON%02d.html";
    static public String BOAT_RACE_URL = "https://www.boatrace.jp/";
    static public String BOAT_RACE_URL_HP = "https://www.boatrace.jp/owsp/sp/site/index.html";
    /**
     * These templates use %s for race number, venue and day, so callers must pass strings already
     * in the form the page expects, because no zero-padding happens here.
     */
    static public String BOAT_RACE_URL_RACE = "https://www.boatrace.jp/owpc/pc/race/racelist?rno=%s&jcd=%s&hd=%s";
    static public String BOAT_RACE_URL_RACE_HP = "https://www.boatrace.jp/owsp/sp/race/racelist?rno=%s&jcd=%s&hd=%s";
    static public String BOAT_RACE_URL_BEFORE_INFO = "https://www.boatrace.jp/owsp/sp/race/beforeinfo?rno=%s&jcd=%s&hd=%s";
    /**
     * Here race and venue are %02d, so they must be integers; a String argument makes
     * String.format throw IllegalFormatConversionException.
     */
    static public String BOAT_RACE_URL_RACE_RSLT = "https://www.boatrace.jp/owsp/sp/race/raceresult?rno=%02d&jcd=%02d&hd=%s";
    static public String BOAT_RACE_URL_BPM = "https://www.boatrace.jp/owpc/pc/race/raceindex?jcd=%s&hd=%s";
    static public String BOAT_RACE_URL_BPM_HP = "https://www.boatrace.jp/owsp/sp/race/raceindex?jcd=%s&hd=%s";
    static public String BOAT_RACE_URL_RACER_SEARCH = "https://www.boatrace.jp/owpc/pc/data/racersearch/index";
    /**
     * This template has no placeholder and ends with the query key, so the racer number is
     * appended by concatenation rather than by format.
     */
    static public String BOAT_RACE_URL_RACER_SEARCH_PROFILE = "https://www.boatrace.jp/owsp/sp/data/racersearch/profile?toban=";

    static public String MBRACE_DETAIL_URL = "https://www.boatrace.jp/owsp/sp/spdata?hd=%s&type=top";

    /**
     * The arguments are a string, a two-digit zero-padded integer, and a string, in that order.
     */
    static public String MBRACE_URL_PROGRAM = "https://www1.mbrace.or.jp/od2/B/%s/%02d/%s.html";
    static public String MBRACE_URL_RSLT = "https://www1.mbrace.or.jp/od2/K/%s/%02d/%s.html";
    static public String MBRACE_URL_RACE_RSLT = "https://www.boatrace.jp/owsp/sp/spdata?hd=%s&jcd=%02d&rno=%02d&type=raceresult";

    /**
     * The live template takes only the venue, while the replay and exhibition templates take
     * venue, race and then the day as a string.
     */
    static public String MOVIE_LIVE_URL = "https://livebb.jlc.ne.jp/bb_top/sp_bb/streamer/streamer.php?jo=%02d&m=1";
    static public String MOVIE_REPLAY_URL = "https://livebb.jlc.ne.jp/bb_top/sp_bb/streamer/streamer.php?jo=%02d&race=%02d&date=%s&m=1";
    static public String MOVIE_TENJI_URL = "https://livebb.jlc.ne.jp/bb_top/sp_bb/streamer/streamer.php?tenji=1&jo=%02d&race=%02d&date=%s&m=1";
    static public String BOAT_RACE_INSTAGRAM = "https://www.instagram.com/boat_race_pr/?fbclid=IwAR0iJGFX-L3pbqbjvCVLBISwl6fBQUCMyE7LvkGrCHF2GjpDbjk97UA36xU";
    static public String BOAT_RACE_YOUTUBE = "https://www.youtube.com/channel/UC4zGMicoES8FZwkhiXXZThg";
    static public String BOAT_RACE_TWITTER_OFFICIAL = "https://twitter.com/Lets_BOATRACE";

    /**
     * The three %s slots are filled in order with the search text, the start day and the end day;
     * the template itself contains spaces.
     */
    static public String TWITTER_URL = "https://mobile.twitter.com/search?q=%s since:%s_00:00:00_JST until:%s_00:00:00_JST&src=typed_query&f=live";
    /**
     * This takes a single %s, the search text.
     */
    static public String TWITTER_URL_RACER = "https://mobile.twitter.com/search?q=%s &src=typed_query&f=live";

    /**
     * Every template below starts with the day as %s, followed by the venue as %02d; all except
     * the race list then take the race number as %02d, and their type parameter picks which data
     * set is returned.
     */
    static public String MBRACE_RACELIST_URL = "https://www.boatrace.jp/owsp/sp/spdata?hd=%s&jcd=%02d&type=racelist";
    static public String MBRACE_OZZU_KAKUREN_JSON_URL = "https://www.boatrace.jp/owsp/sp/spdata?hd=%s&jcd=%02d&rno=%02d&type=odds2fk";
    static public String MBRACE_OZZU_NITAN_NIPUKU_JSON_URL = "https://www.boatrace.jp/owsp/sp/spdata?hd=%s&jcd=%02d&rno=%02d&type=odds2t";
    static public String MBRACE_OZZU_SANTAN_JSON_URL = "https://www.boatrace.jp/owsp/sp/spdata?hd=%s&jcd=%02d&rno=%02d&type=odds3t";
    static public String MBRACE_OZZU_SANPUKU_JSON_URL = "https://www.boatrace.jp/owsp/sp/spdata?hd=%s&jcd=%02d&rno=%02d&type=odds3f";
    static public String MBRACE_OZZU_TAN_PUKU_JSON_URL = "https://www.boatrace.jp/owsp/sp/spdata?hd=%s&jcd=%02d&rno=%02d&type=oddstf";
    static public String MBRACE_COMPUTER_BEFORE_INFO_URL = "https://www.boatrace.jp/owsp/sp/spdata?hd=%s&jcd=%02d&rno=%02d&type=beforeinfo";
    static public String MBRACE_COMPUTER_FORCAST_URL = "https://www.boatrace.jp/owsp/sp/spdata?hd=%s&jcd=%02d&rno=%02d&type=computer_forecast";

    static public String MEDIA_ID = "YOUR_MEDIA_ID";
    static public String PUBLISHER_ID = "YOUR_PUBLISHER_ID";
    static public String SPOT_ID_NEND = "YOUR_NEND_SPOT_ID";
    static public String SPOT_ID = "YOUR_SPOT_ID";

    static public String API_KEY = "YOUR_API_KEY";

    static public String BANNAR_ID = "YOUR_BANNER_AD_UNIT_ID";
    static public String BANNAR_ID2 = "YOUR_BANNER_AD_UNIT_ID2";

    /**
     * This is the message shown to the user when a network request fails.
     */
    static public String NETWORK_ERROR = "ネットワークが不安定です。接続状態をご確認ください。";

    //テーブル
    static public String USER_Id = "UserId";
    /**
     * These are the table names used for data storage.
     */
    static public String TABLE_NAME_DATA = "data";
    static public String TABLE_NAME_PURCHASE = "purchaseInfo";
    static public String TABLE_NAME_PURCHASE_DETAIL = "purchaseInfoDetail";
    static public String TABLE_NAME_BANK= "bank";
    static public String TABLE_NAME_BALANCE = "balance";
    static public String TABLE_NAME_BALANCE_RELATION = "balanceRelation";
    static public String TABLE_NAME_RACEINFO = "raceInfo";
    static public String TABLE_NAME_FAVORITE_RACER = "favoriteRacer";

    //テーブルカラム
    static public String YOBI1 = "Yobi1";
    /**
     * RACER1 to RACER6 give six parallel columns, one for each entry.
     */
    static public String YOBI2 = "Yobi2";
    static public String RACER1 = "Racer1";
    static public String RACER2 = "Racer2";
    static public String RACER3 = "Racer3";
    static public String RACER4 = "Racer4";
    static public String RACER5 = "Racer5";
    static public String RACER6 = "Racer6";
    static public String WINNING_WAY = "winningWay";

    //HTML取得
    static public int HTML_GRUOP_BP = 1;
    /**
     * Page fetch group ids run from 1 to 18, each unique, so one id selects one kind of page to
     * fetch.
     */
    static public int HTML_GRUOP_BPM = 2;
    static public int HTML_GRUOP_BR = 3;
    static public int HTML_GRUOP_DEME = 4;
    static public int HTML_GRUOP_RESULT = 5;
    static public int HTML_GRUOP_TP = 6;
    static public int HTML_GRUOP_RS = 7;
    static public int HTML_GRUOP_3TAN = 8;
    static public int HTML_GRUOP_2TAN = 9;
    static public int HTML_GRUOP_3PUKU = 10;
    static public int HTML_GRUOP_2PUKU = 11;
    static public int HTML_GRUOP_KAKUREN = 12;
    static public int HTML_GRUOP_TAN = 13;
    static public int HTML_GRUOP_FUKU = 14;
    static public int HTML_GRUOP_RS_PAST = 15;
    static public int HTML_GRUOP_RD = 16;
    static public int HTML_GRUOP_FORCAST = 17;
    static public int HTML_GRUOP_BEFORE_INFO = 18;
}

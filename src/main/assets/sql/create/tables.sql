create table purchaseInfo(PurchaseID integer primary key, RaceId integer, UserId integer default 1, Memo text, Memo2 text, TimeStampUpper integer, TimeStampLower integer, Counted integer default 0)
/
create table purchaseInfoDetail(PurchaseID integer, WayID integer, Number1 integer, Number2 integer, Number3 integer, Money integer, Got integer default 0, Memo text default '', TimeStampUpper integer, TimeStampLower integer)
/
create table raceInfo(RaceId integer primary key, PlaceID integer, Round integer, Date integer, DeadLine integer, Link text, Racer1 integer, Racer2 integer, Racer3 integer, Racer4 integer, Racer5 integer, Racer6 integer, winningWay text)
/
create table balance(BalanceID integer primary key, CommitType integer, Money integer, TimeStampUpper integer, TimeStampLower integer)
/
create table balanceRelation(PurchaseID integer, BalanceID integer)
/
create table bank(BankID integer primary key, CommitType integer, Money integer, TimeStampUpper integer, TimeStampLower integer)
/
create table favoriteRacer(RacerId integer, RacerName text)

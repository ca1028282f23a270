drop table if exists purchaseInfo
/
drop table if exists purchaseInfoDetail
/
drop table if exists raceInfo
/
drop table if exists balance
/
drop table if exists balanceRelation
/
drop table if exists bank
/
drop table if exists favoriteRacer
